// Stand-in for the rich text editor's media store (com.onegravity.rteditor, android-rteditor, not
// served). The stand-in takes no images or other media, so it stores nothing.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTMediaFactoryImpl {

    public RTMediaFactoryImpl(Context context, boolean externalStorage) {
    }
}

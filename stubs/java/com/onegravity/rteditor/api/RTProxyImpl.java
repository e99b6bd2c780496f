// Stand-in for the rich text editor's link to its activity (com.onegravity.rteditor,
// android-rteditor, not served). The stand-in opens no dialogs or pickers, so it needs nothing.
package com.onegravity.rteditor.api;

import android.app.Activity;

public class RTProxyImpl {

    public RTProxyImpl(Activity activity) {
    }
}

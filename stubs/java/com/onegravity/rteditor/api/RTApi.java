// Stand-in for the rich text editor's configuration (com.onegravity.rteditor, android-rteditor, not
// served). Media and dialogs are left out of the stand-in, so nothing here is used yet.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTApi {

    public RTApi(Context context, RTProxyImpl proxy, RTMediaFactoryImpl mediaFactory) {
    }
}

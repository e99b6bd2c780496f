/*
 * Static Android helpers that build a Base64 Basic-auth token from a fixed credential string, add
 * an http scheme to bare URLs, pin or release an activity's screen orientation, and check for an
 * active network. The methods share no state, and unlockOrientation undoes the request that
 * lockOrientation makes.
 */
package net.elrara.eoffice.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.Display;
import android.view.Surface;

public class AppUtils {

    /**
     * NO_WRAP keeps the encoded token on one line so it can be used as a header value, and
     * getBytes uses the platform default charset.
     */
    public static String getBasicAuthHeader() {
        String credentials = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET";
        return Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }

    public static String ensureHttpPrefix(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }
        return url;
    }

    @SuppressLint("NewApi")
    public static void lockOrientation(Activity act) {
        Display display = act.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        // Maps the current rotation to the matching fixed orientation so the screen stays as it is
        // now. A rotation value outside the four cases leaves the request unchanged.
        switch (rotation) {
            case Surface.ROTATION_0:
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_270:
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network gives null and so false, while a network that is still connecting
        // counts as available.
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void unlockOrientation(Activity activity) { // Unlocks Screen Rotation
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

}

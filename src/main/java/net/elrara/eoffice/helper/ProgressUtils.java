package net.elrara.eoffice.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ProgressUtils {

    /**
     * While the progress view shows, the window takes no touches.
     */
    public static void showProgress(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static void hideProgress(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * The view may be null (no focused view); the window's own view then stands in for it.
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens the address in a browser. http:// is added when the address has no scheme.
     */
    public static void openUrl(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.ensureHttpPrefix(address)));
        context.startActivity(intent);
    }
}

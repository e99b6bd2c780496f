/*
 * Produces a context whose resources use a chosen language, so strings and layout direction follow
 * that locale. wrapWithLocale sets the locale on the configuration using the setter that matches
 * the API level. It then either derives a new configuration context or updates the existing
 * resources in place.
 */
package net.elrara.eoffice.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapWithLocale(Context context, String language) {
        Configuration newConfig = context.getResources().getConfiguration();
        // An empty language leaves the context as it is, and a null one throws
        // NullPointerException.
        if (!language.equals("")) {
            Locale locale = new Locale(language);
            // This changes the JVM-wide default locale, which also affects formatting anywhere
            // else in the process.
            Locale.setDefault(locale);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                setLocaleApi24(newConfig, locale);
            } else {
                setLocaleLegacy(newConfig, locale);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Layout direction follows the locale, so a right-to-left language such as fa
                // mirrors the layouts.
                newConfig.setLayoutDirection(locale);

                context = context.createConfigurationContext(newConfig);
            } else {
                // Before API 17 there is no createConfigurationContext, so the base context's
                // resources are changed in place.
                context.getResources().updateConfiguration(newConfig, context.getResources().getDisplayMetrics());
            }
        }

        return new LocaleContextWrapper(context);
    }

    @SuppressWarnings("deprecation")
    public static void setLocaleLegacy(Configuration config, Locale locale) {
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setLocaleApi24(Configuration config, Locale locale) {
        config.setLocale(locale);
    }
}

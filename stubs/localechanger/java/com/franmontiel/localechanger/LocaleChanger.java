/*
 * Stand-in for the LocaleChanger library (com.franmontiel.localechanger), which no registry
 * reachable here serves: a small replacement with only the members the app calls, written from
 * those calls. It keeps the chosen locale as the default; ActivityRecreationHelper applies it to
 * the activity's resources when it recreates the activity.
 */
package com.franmontiel.localechanger;

import java.util.Locale;

public class LocaleChanger {

    private LocaleChanger() {
    }

    /**
     * Only the default locale changes here; the library also stores the chosen locale.
     */
    public static void setLocale(Locale locale) {
        Locale.setDefault(locale);
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }
}

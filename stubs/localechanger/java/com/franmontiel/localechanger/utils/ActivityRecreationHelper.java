/*
 * Stand-in for the LocaleChanger library's ActivityRecreationHelper (see LocaleChanger.java in
 * this folder): sets the chosen locale on the app's and the activity's resources, then recreates
 * the activity so its screen is drawn again in that locale.
 */
package com.franmontiel.localechanger.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.franmontiel.localechanger.LocaleChanger;

public class ActivityRecreationHelper {

    private ActivityRecreationHelper() {
    }

    public static void recreate(Activity activity, boolean animate) {
        apply(activity.getApplicationContext().getResources());
        apply(activity.getResources());
        activity.recreate();
        if (!animate) {
            activity.overridePendingTransition(0, 0);
        }
    }

    private static void apply(Resources resources) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(LocaleChanger.getLocale());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}

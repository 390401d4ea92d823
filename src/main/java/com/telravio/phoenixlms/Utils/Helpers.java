/*
 * Stores and reads the payment link in the private user preferences, checks whether the Chrome
 * package is installed, and converts dp to pixels with the system display density.
 */
package com.telravio.phoenixlms.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * Preference file names and small helpers shared by the screens.
 */
public class Helpers {
    public static final String SHARED_PREF = "phoenixlms_user";
    public static final String SHARED_mycourse = "phoenixlms_mycourse";

    public static void setPaymentLink(String paymentLink, Context context) {
        context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit().putString("payment_link", paymentLink).apply();
    }

    /**
     * Returns an empty string when no link has been saved, and WalletActivityOne treats that as
     * having no payment page.
     */
    public static String getPaymentLink(Context context) {
        return context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).getString("payment_link", "");
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is what yields false.
     */
    public static boolean isChromeInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.chrome", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Math.round takes the nearest pixel, so 3 dp at density 2.75 gives 8.25 and rounds to 8.
     */
    public static int convertDpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

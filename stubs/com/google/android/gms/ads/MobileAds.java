/* Stand-in de Google Mobile Ads (non servi ici) : n'initialise rien. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}

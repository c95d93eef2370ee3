/* Stand-in du partage Facebook (non servi ici) : n'ouvre rien, garde le dernier contenu montré. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static ShareLinkContent lastShown;

    public static void show(Activity activity, ShareLinkContent content) {
        lastShown = content;
    }
}

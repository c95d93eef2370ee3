/* Stand-in de Google Mobile Ads (non servi ici) : une demande de publicité vide. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

/*
 * Loads each Oswald typeface from the app's assets on its first request and keeps it in a static
 * field, so later calls, whatever Context they pass, return that same Typeface; the three getters
 * cache independently of one another.
 */
package fr.solrovo.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Les polices Oswald des assets, chargées une seule fois.
 */
public class VGFonts {

	private static Typeface oswaldBold, oswaldRegular, oswaldLight;

	public static Typeface getOswaldBold(Context context) {
		if (oswaldBold == null) {
			oswaldBold = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Bold.ttf");
		}
		return oswaldBold;
	}

	public static Typeface getOswaldRegular(Context context) {
		if (oswaldRegular == null) {
			oswaldRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Regular.ttf");
		}
		return oswaldRegular;
	}

	public static Typeface getOswaldLight(Context context) {
		if (oswaldLight == null) {
			oswaldLight = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Light.ttf");
		}
		return oswaldLight;
	}
}

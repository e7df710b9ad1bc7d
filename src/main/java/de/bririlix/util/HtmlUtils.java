/*
 * Fills the colour placeholder of HTML templates with the app's text colour.
 */
package de.bririlix.util;

import android.content.Context;

/**
 * The HTML the app's web views show.
 */
public final class HtmlUtils {
    private HtmlUtils() {
    }

    /** The page with its texts in the app's colours: the templates' "%TEXT_COLOR%" becomes R.color.tvapp_text. */
    public static String processHtml(Context context, String html) {
        // The mask drops the alpha byte, so an opaque colour 0xFF333333 is written as #333333.
        return html.replace("%TEXT_COLOR%", String.format("#%06X", 0xFFFFFF & context.getResources().getColor(de.bririlix.R.color.tvapp_text)));
    }
}

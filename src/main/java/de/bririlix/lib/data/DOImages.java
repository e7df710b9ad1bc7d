/*
 * Maps the size keys to image URLs and picks one, either the largest available or the one matching
 * the width it must fill.
 */
package de.bririlix.lib.data;

import java.util.HashMap;

public class DOImages extends HashMap<String, String> {
    public static final String KEY_SIZE_1 = "size1";
    public static final String KEY_SIZE_2 = "size2";
    public static final String KEY_SIZE_3 = "size3";
    public static final String KEY_SIZE_4 = "size4";

    private static final long serialVersionUID = -5761730163864899762L;

    /**
     * Tries size4 down to size1 and returns null when none of them is present.
     */
    public String getBestQualityImageUrl() {
        String imageUrl = get(KEY_SIZE_4);
        if (imageUrl == null) {
            imageUrl = get(KEY_SIZE_3);
            if (imageUrl == null) {
                imageUrl = get(KEY_SIZE_2);
                if (imageUrl == null) {
                    imageUrl = get(KEY_SIZE_1);
                }
            }
        }

        return imageUrl;
    }

    public String getUrlForImage(int width) {
        String url = null;

        // The bands are inclusive: width 300 takes size2, and above 952 no band applies, so url
        // stays null.
        if (width <= 130) {
            url = get(KEY_SIZE_1);
        } else if (width <= 320) {
            url = get(KEY_SIZE_2);
        } else if (width <= 476) {
            url = get(KEY_SIZE_3);
        } else if (width <= 952) {
            url = get(KEY_SIZE_4);
        }

        // fallback
        if (url == null) {
            // A missing band key also lands here, and it takes the largest image, not the nearest
            // one.
            return getBestQualityImageUrl();
        }

        return url;
    }
}

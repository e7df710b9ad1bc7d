package de.bririlix.fragments.main;

import android.os.Bundle;

import de.bririlix.fragments.ContentFragment;
import de.bririlix.types.MediaTippsCategory;

/**
 * The day's tips of one category; a deep link names the category under "tip".
 */
public class TipsFragment extends ContentFragment {

    /** Implemented by the screens that host the tips. */
    public interface TipsListener {
    }

    public static TipsFragment newInstance(Bundle arguments) {
        TipsFragment fragment = new TipsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public MediaTippsCategory getCategory() {
        return category(getArguments(), "tip");
    }

    static MediaTippsCategory category(Bundle arguments, String key) {
        String title = arguments == null ? null : arguments.getString(key);
        for (MediaTippsCategory category : MediaTippsCategory.values()) {
            if (category.getTitle().equals(title)) {
                return category;
            }
        }
        return MediaTippsCategory.SPIELFILME;
    }
}

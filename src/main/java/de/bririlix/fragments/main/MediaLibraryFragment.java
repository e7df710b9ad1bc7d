package de.bririlix.fragments.main;

import android.os.Bundle;

import de.bririlix.fragments.ContentFragment;
import de.bririlix.types.MediaTippsCategory;

/**
 * The media library of one category; a deep link names the category under "medialib".
 */
public class MediaLibraryFragment extends ContentFragment {

    public static MediaLibraryFragment newInstance(Bundle arguments) {
        MediaLibraryFragment fragment = new MediaLibraryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public MediaTippsCategory getCategory() {
        return TipsFragment.category(getArguments(), "medialib");
    }
}

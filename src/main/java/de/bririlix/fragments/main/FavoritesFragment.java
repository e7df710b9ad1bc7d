package de.bririlix.fragments.main;

import de.bririlix.fragments.ContentFragment;

/**
 * The user's remembered broadcasts.
 */
public class FavoritesFragment extends ContentFragment {

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }
}

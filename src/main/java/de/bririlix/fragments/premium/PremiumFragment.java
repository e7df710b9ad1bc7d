package de.bririlix.fragments.premium;

import de.bririlix.fragments.ContentFragment;

/**
 * The premium offer.
 */
public class PremiumFragment extends ContentFragment {

    public static PremiumFragment newInstance() {
        return new PremiumFragment();
    }
}

package de.bririlix.fragments.premium;

import de.bririlix.fragments.ContentFragment;

/**
 * The premium offer.
 */
public class PremiumAlternativeFragment extends ContentFragment {

    public static PremiumAlternativeFragment newInstance() {
        return new PremiumAlternativeFragment();
    }
}

package de.bririlix.fragments.main;

import de.bririlix.fragments.ContentFragment;
import de.bririlix.types.SocialType;

/**
 * The broadcasts most talked about.
 */
public class SocialRankingFragment extends ContentFragment {

    public SocialType getSocialType() {
        return SocialType.OVERALL;
    }
}

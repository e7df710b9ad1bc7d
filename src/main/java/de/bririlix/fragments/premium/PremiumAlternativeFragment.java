/*
 * Narrows the premium offer to the primary products, keeping the rest of PremiumFragment's
 * loading, listing and buying.
 */
package de.bririlix.fragments.premium;

import de.bririlix.lib.data.clientservice.DOCSProducts;

import java.util.ArrayList;
import java.util.List;

/**
 * The premium offer of the alternative premium flow: the primary product only.
 */
public class PremiumAlternativeFragment extends PremiumFragment {

    public static PremiumAlternativeFragment newInstance() {
        return new PremiumAlternativeFragment();
    }

    @Override
    protected List<DOCSProducts.Product> getShownProducts(List<DOCSProducts.Product> available) {
        // Keeps the given order; with no primary product the list is empty and no buy buttons
        // appear.
        List<DOCSProducts.Product> primary = new ArrayList<>();
        for (DOCSProducts.Product product : available) {
            if (product.isPrimaryProduct()) {
                primary.add(product);
            }
        }
        return primary;
    }
}

/*
 * Wraps one client service product for the premium offer; the product is fixed at construction and
 * returned as held.
 */
package de.bririlix.core;

import de.bririlix.lib.data.clientservice.DOCSProducts;

/**
 * A premium product on offer, as the client service lists it.
 */
public class PremiumProduct {
    private final DOCSProducts.Product product;

    public PremiumProduct(DOCSProducts.Product product) {
        this.product = product;
    }

    public DOCSProducts.Product getProduct() {
        return product;
    }
}

package de.bririlix.core;

/**
 * A premium product on offer.
 */
public class PremiumProduct {
}

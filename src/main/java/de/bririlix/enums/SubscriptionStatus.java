/*
 * Subscription state with exactly two values: inactive or active.
 */
package de.bririlix.enums;

public enum SubscriptionStatus {
    INACTIVE,
    ACTIVE
}

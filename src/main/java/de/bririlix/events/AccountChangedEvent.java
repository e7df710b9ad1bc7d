package de.bririlix.events;

/**
 * Posted when the logged-in user's account data has changed.
 */
public class AccountChangedEvent {
}

/*
 * Immutable event holding one boolean, fixed in the constructor and never changed afterwards.
 */
package de.bririlix.events;

/**
 * Posted when the selection of "my channels" has been stored.
 */
public class MyChannelsChangedEvent {
    private final boolean mChanged;

    public MyChannelsChangedEvent(boolean changed) {
        mChanged = changed;
    }
}

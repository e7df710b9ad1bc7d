package de.bririlix.events;

/**
 * Posted when the user has logged in or out.
 */
public class LoginStateEvent {
}

package de.bririlix.lib.util;

/**
 * The user can log in in several ways, so whether someone is logged in is not a simple boolean value.
 */
public enum LoginState {
    /**
     * Only NORMAL means idle; each login path has its own in-progress and success state.
     */
    NORMAL,
    LOGGING_IN,
    LOGGING_IN_GOOGLE,
    LOGGING_IN_AMAZON,
    SUCCESS,
    SUCCESS_GOOGLE,
    SUCCESS_AMAZON
}

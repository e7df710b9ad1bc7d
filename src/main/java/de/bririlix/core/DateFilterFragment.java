/*
 * Lets a host pass the chosen day to whichever section is showing.
 */
package de.bririlix.core;

import java.util.Calendar;

/**
 * A section that shows one day, set from the action bar's date picker.
 */
public interface DateFilterFragment {
    void setDate(Calendar date);
}

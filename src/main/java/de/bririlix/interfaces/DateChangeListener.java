/*
 * Callback that receives the newly chosen day as a Calendar value.
 */
package de.bririlix.interfaces;

import java.util.Calendar;

/**
 * Told when the user picks another day.
 */
public interface DateChangeListener {
    void onDateChanged(Calendar newDate);
}

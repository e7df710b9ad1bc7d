/*
 * Lets lists handle ads of any source through their headline and type.
 */
package de.bririlix.data;

/** An ad shown in a list: its headline and its kind (OutbrainAd: 5). */
public interface Ad {
    String getHeadLine();

    int getType();
}

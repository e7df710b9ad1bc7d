/*
 * Two plain constants, CINEMA and SOCIAL, carrying no extra data.
 */
package de.bririlix.types;

public enum TabsType {
    CINEMA,
    SOCIAL
}

package de.bririlix.ads;

/**
 * The ads' part of the app's injection, which the app hands to the ad views that ask for it (the sticky ad); they call
 * none of its members.
 */
public final class AdComponent {
}

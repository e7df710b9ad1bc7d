package de.bririlix.fragments;

/**
 * The search results, pushed over the current section.
 */
public class SearchFragment extends ContentFragment {
}

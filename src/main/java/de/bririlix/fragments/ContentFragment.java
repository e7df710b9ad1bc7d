package de.bririlix.fragments;

import android.support.v4.app.Fragment;

/**
 * A section shown in the home screen's content frame.
 */
public abstract class ContentFragment extends Fragment {

    /** Called from the activity's onStop, before the fragment's own. */
    public void onActivityStop() {
    }
}

/*
 * Turns the action bar's home button into a back press, and guards fragment back-stack pops so
 * that an empty stack reports NOT_POPPED. The home button is enabled in onCreate according to
 * isHomeEnabled, which subclasses override to hide it.
 */
package de.bririlix;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's activities: the action bar's home button and the fragment back stack.
 */
public abstract class BackStackHelper extends AppCompatActivity {

    /** Whether a back call took a fragment off the back stack. */
    public enum BackStackState {
        NOT_POPPED, POPPED
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activities whose theme has no action bar get null here, hence the check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeEnabled());
        }
    }

    /** Whether the action bar shows the home button, which acts as back. */
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes through onBackPressed, so any back handling a subclass adds applies to it
            // as well.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Pops the back stack down to the named entry (all of it for null) if it has entries. */
    protected BackStackState popFragmentBackStack(String name, int flags) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() == 0) {
            return BackStackState.NOT_POPPED;
        }
        // The pop is asynchronous; with POP_BACK_STACK_INCLUSIVE the named entry goes too, and
        // POPPED is returned even if no entry has that name.
        fragmentManager.popBackStack(name, flags);
        return BackStackState.POPPED;
    }
}

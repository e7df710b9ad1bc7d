package de.bririlix.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.bririlix.tasks.SocialEventTask;

/**
 * The imprint or the privacy statement.
 */
public class LegalContentDialog extends DialogFragment {

    public static LegalContentDialog newInstance(SocialEventTask.ContentType contentType, boolean showBackButton) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("content_type", contentType);
        LegalContentDialog dialog = new LegalContentDialog();
        dialog.setArguments(arguments);
        return dialog;
    }
}

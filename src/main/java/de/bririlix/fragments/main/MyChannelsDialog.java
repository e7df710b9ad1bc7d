/*
 * Lists DataManager's available channels with check boxes set from each channel's selection. Each
 * tap changes the channel's selection in DataManager at once and records it in changed. Apply
 * empties changed and posts an OperateMyChannelsEvent. onDismiss runs on every close and calls
 * updateChannelSelectionStatus again for whatever is still in changed.
 */
package de.bririlix.fragments.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.bririlix.R;
import de.bririlix.data.DOChannel;
import de.bririlix.data.DataManager;
import de.bririlix.events.OperateMyChannelsEvent;
import de.cellular.lib.backend.events.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses "my channels" among the available channels; the last chosen one can't be taken out. The choice is stored
 * when applied, and undone when the dialog is cancelled.
 */
public class MyChannelsDialog extends DialogFragment {
    /**
     * Holds the channels toggled since the dialog opened. A channel toggled twice is removed
     * again, since the second toggle puts it back as it was.
     */
    private final List<DOChannel> changed = new ArrayList<>();

    public static MyChannelsDialog newInstance() {
        return new MyChannelsDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DataManager dataManager = DataManager.getInstance(getContext());
        // The same list feeds the names, the check states and the click handler, so the click's
        // which index points into it.
        final List<DOChannel> channels = dataManager.getAvailableChannelsList();
        String[] names = new String[channels.size()];
        boolean[] selected = new boolean[channels.size()];
        for (int i = 0; i < channels.size(); i++) {
            names[i] = channels.get(i).getName();
            selected[i] = channels.get(i).isSelected();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menu_my_channels)
                .setMultiChoiceItems(names, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        DOChannel channel = channels.get(which);
                        // Unchecking while isLastChannel holds sets the box back and leaves both
                        // DataManager and changed untouched.
                        if (!isChecked && dataManager.isLastChannel()) {
                            ((AlertDialog) dialog).getListView().setItemChecked(which, true);
                            return;
                        }
                        dataManager.updateChannelSelectionStatus(channel);
                        // remove returns true when the channel was already recorded, for example
                        // checked and then unchecked, so it is dropped; otherwise it is added.
                        if (!changed.remove(channel)) {
                            changed.add(channel);
                        }
                    }
                })
                .setPositiveButton(R.string.my_channels_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Emptying changed first means that onDismiss, which follows the button,
                        // undoes nothing.
                        changed.clear();
                        EventBus.getInstance().post(new OperateMyChannelsEvent(null));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DataManager dataManager = DataManager.getInstance(getContext());
        for (DOChannel channel : changed) {
            dataManager.updateChannelSelectionStatus(channel);
        }
        changed.clear();
        super.onDismiss(dialog);
    }
}

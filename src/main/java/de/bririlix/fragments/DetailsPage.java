package de.bririlix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.bririlix.R;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.tracking.TrackingConstants.GoogleTrackEvent;
import de.bririlix.types.DetailsType;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The details of one broadcast, shown over the section it was opened from.
 */
public class DetailsPage extends Fragment {
    private static final String ARG_BROADCAST = "broadcast";

    public static DetailsPage newInstance(DOBroadcastEntity broadcast, DetailsType type, GoogleTrackEvent metaTrackingEvent) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_BROADCAST, broadcast);
        DetailsPage page = new DetailsPage();
        page.setArguments(arguments);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details, container, false);
        DOBroadcastEntity broadcast = (DOBroadcastEntity) getArguments().getSerializable(ARG_BROADCAST);
        SimpleDateFormat time = new SimpleDateFormat("EE dd.MM. HH:mm", Locale.GERMANY);
        ((TextView) view.findViewById(R.id.details_tv_title)).setText(broadcast.getTitle());
        ((TextView) view.findViewById(R.id.details_tv_info)).setText(
                broadcast.getBroadcasterName() + " | " + time.format(broadcast.getTimestart()) + " | " + broadcast.getGenre());
        return view;
    }
}

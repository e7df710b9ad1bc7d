package de.bririlix.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a bundle of events send to the RecoEngine
 */
public class RecoEventBundleBody {
    @SerializedName("time") private final long mTimestampInSeconds;
    @SerializedName("events") private final List<RecoEventBody> mEvents;

    /**
     * The events list is stored as given, without a copy, so later changes to it show up in the
     * serialized body.
     */
    public RecoEventBundleBody(long timestampInSeconds, List<RecoEventBody> events) {
        mTimestampInSeconds = timestampInSeconds;
        mEvents = events;
    }
}

package de.bririlix.lib.rest.data;

import com.google.gson.annotations.SerializedName;

import bririlix.tvslibrary.R;

public class RecordingInfo {

	@SerializedName("storageCapacityInHours") private int storageCapacityInHours;
	@SerializedName("storageUsedInHours") private int storageUsedInHours;
	/**
	 * Same usage in seconds, for finer display than the hours field.
	 */
	@SerializedName("storageUsedInSeconds") private int storageUsedInSeconds;
	@SerializedName("storageAvailableText") private String storageAvailableText;
	@SerializedName("graceTimeInDays") private int graceTimeInDays;
	@SerializedName("storageState") private StorageState storageState;


    /**
	 * whole cloud-space in hours available for the user
     */
	public int getStorageCapacityInHours() {
		return storageCapacityInHours;
	}

    /**
	 * currently used cloud-space in hours
     */
	public int getStorageUsedInHours() {
		return storageUsedInHours;
	}

    /**
	 * currently used cloud-space in seconds
     */
	public int getStorageUsedInSeconds() {
		return storageUsedInSeconds;
	}

	/**
	 * grace time
	 */
	public int getGraceTimeInDays() {
		return graceTimeInDays;
	}

	/**
	 * grace time status
     */
	public boolean hasGraceTime() {
		// Only more than one day counts; a value of exactly 1 returns false.
		return graceTimeInDays > 1;
	}

	/**
	 * Cloud-Storage left as text
	 * @return Text
	 */
	public String getStorageAvailableText() {
		return storageAvailableText;
	}

	/**
	 * Returns a color resource id, not a color value; a missing or unmatched state falls back to
	 * the OK color.
	 */
	public int getStateColorResId() {
		if (storageState != null) {
			switch (storageState) {
				case OK:
					return R.color.recording_state_ok;
				case WARNING:
					return R.color.recording_state_warning;
				case CRITICAL:
					return R.color.recording_state_critical;
				case LOCKED:
					return R.color.recording_state_locked;
				default:
			}
		}
		return R.color.recording_state_ok;
	}

    /**
     * This Enum represents the state of the available Cloud-Storage.
	 */
    public enum StorageState {
		/**
		 * Serialized names match the server strings; an unknown string leaves storageState null.
		 */
		@SerializedName("OK")
		OK,
		@SerializedName("WARNING")
		WARNING,
		@SerializedName("CRITICAL")
		CRITICAL,
		@SerializedName("LOCKED")
		LOCKED
    }
}

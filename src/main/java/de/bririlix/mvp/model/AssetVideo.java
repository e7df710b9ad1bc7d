/*
 * Gson-mapped, read-only video record holding a title, an ad-blocking flag and its streams, each
 * filled from the JSON key named on its field.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssetVideo implements Serializable {
	@SerializedName("title")
	private String mTitle;

	@SerializedName("blockAds")
	private boolean mBlockAds;

	@SerializedName("streams")
	private List<Stream> mStreams;

	public boolean getBlockAds() {
		return mBlockAds;
	}

	public List<Stream> getStreams() {
		return mStreams;
	}

	public String getTitle() {
		return mTitle;
	}
}

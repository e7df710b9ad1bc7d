/*
 * Describes one cluster of teasers read by Gson from JSON, plus a position pair and a dates list
 * that are only set through setters. Subclasses build local clusters in code by passing elements
 * to setElements and overriding getClusterType. Equality and hashing use only type, title,
 * teaser-loading URL and size, so two clusters with different elements, dates or positions still
 * compare equal.
 */
package de.bririlix.mvp.model;

import androidx.core.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cluster {
	/**
	 * Only this exact, case-sensitive value makes isBigSize true; a null size gives false.
	 */
	private static final String SIZE_BIG = "big";

	@SerializedName("type")
	private ClusterType mClusterType;

	private Pair<Integer, Integer> mClusterPosition;

	@SerializedName("title")
	private String mTitle;

	/**
	 * Gson fills this from either the "teasers" or the "teaser" key.
	 */
	@SerializedName(value = "teasers", alternate = "teaser")
	private List<ClusterElement> mElements;

	@SerializedName("showDateSelection")
	private boolean mShowDateSelection;

	@SerializedName("loadTeasersUrl")
	private String mLoadTeasersUrl;

	@SerializedName("size")
	private String mSize;

	private List<Long> mDates;

	@Override
	public boolean equals(Object object) {
		if(this == object) {
			return true;
		} else if(object == null || getClass() != object.getClass()) {
			return false;
		} else {
			Cluster cluster = (Cluster) object;
			// Goes through getClusterType, so a subclass override such as a fixed LOCAL type takes
			// part in the comparison.
			if(getClusterType() != cluster.getClusterType()) {
				return false;
			}
			if(getTitle() != null ? !getTitle().equals(cluster.getTitle()) : cluster.getTitle() != null) {
				return false;
			}
			if(getLoadTeasersUrl() != null ? !getLoadTeasersUrl().equals(cluster.getLoadTeasersUrl()) : cluster.getLoadTeasersUrl() !=
				null) {
				return false;
			}
			return mSize != null ? mSize.equals(cluster.mSize) : cluster.mSize == null;
		}
	}

	public Pair<Integer, Integer> getClusterPosition() {
		return mClusterPosition;
	}

	public ClusterType getClusterType() {
		return mClusterType;
	}

	public List<Long> getDates() {
		return mDates;
	}

	public List<ClusterElement> getElements() {
		return mElements;
	}

	public String getLoadTeasersUrl() {
		return mLoadTeasersUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	@Override
	public int hashCode() {
		// Hashes the same four values that equals compares, combined with the usual 31 multiplier,
		// so equal clusters get equal hash codes.
		int result = getClusterType() != null ? getClusterType().hashCode() : 0;
		result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
		result = 31 * result + (getLoadTeasersUrl() != null ? getLoadTeasersUrl().hashCode() : 0);
		result = 31 * result + (mSize != null ? mSize.hashCode() : 0);
		return result;
	}

	public boolean isBigSize() {
		return SIZE_BIG.equals(mSize);
	}

	/**
	 * Stores both indices together; getClusterPosition returns null until this is called.
	 */
	public void setClusterPosition(int position, int absolutePosition) {
		mClusterPosition = new Pair<>(position, absolutePosition);
	}

	public void setClusterType(ClusterType clusterType) {
		mClusterType = clusterType;
	}

	public void setDates(List<Long> dates) {
		mDates = dates;
	}

	public void setElements(List<ClusterElement> elements) {
		this.mElements = elements;
	}

	public void setLoadTeasersUrl(String loadTeasersUrl) {
		this.mLoadTeasersUrl = loadTeasersUrl;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public boolean showDateSelection() {
		return mShowDateSelection;
	}

	@Override
	public String toString() {
		return super.toString() + " - cluster values: " + mClusterType + " " + mTitle + " " + mSize + " " + mElements;
	}
}

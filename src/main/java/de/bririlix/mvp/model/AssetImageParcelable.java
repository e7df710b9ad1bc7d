/*
 * Carries a list of string-to-string maps through an Android Parcel. writeToParcel flattens it as
 * a list count, then for each map its entry count followed by alternating key and value strings.
 * The Parcel constructor, reached through CREATOR, reads them back in exactly that order, so the
 * two methods must change together.
 */
package de.bririlix.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetImageParcelable implements Parcelable {
	private List<Map<String, String>> mImages;

	public AssetImageParcelable(List<Map<String, String>> images) {
		this.mImages = images;
	}

	public List<Map<String, String>> getImages() {
		return mImages;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null list is written as count 0, the same as an empty one.
		dest.writeInt(mImages != null ? mImages.size() : 0);
		if(mImages != null) {
			for(Map<String, String> entry : mImages) {
				dest.writeInt(entry.size());
				for(Map.Entry<String, String> e : entry.entrySet()) {
					dest.writeString(e.getKey());
					dest.writeString(e.getValue());
				}
			}
		}
	}

	protected AssetImageParcelable(Parcel in) {
		int size = in.readInt();
		// Stays null when the count is 0, so both an empty list and a null list come back as null.
		mImages = null;
		if(size > 0) {
			mImages = new ArrayList<>();
			for(int i = 0; i < size; i++) {
				int entrysize = in.readInt();
				Map<String, String> entry = new HashMap<>();
				for(int j = 0; j < entrysize; j++) {
					String key = in.readString();
					String value = in.readString();
					entry.put(key, value);
				}
				mImages.add(entry);
			}
		}
	}

	public static final Creator<AssetImageParcelable> CREATOR = new Creator<AssetImageParcelable>() {
		@Override
		public AssetImageParcelable createFromParcel(Parcel in) {
			return new AssetImageParcelable(in);
		}

		@Override
		public AssetImageParcelable[] newArray(int size) {
			return new AssetImageParcelable[size];
		}
	};
}

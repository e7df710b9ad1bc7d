/*
 * Cluster element carrying a title and a hint text, set once in the constructor.
 */
package de.bririlix.mvp.model;

public class ClusterElementNoResults implements ClusterElement {
	private String mTitle;
	private String mHint;

	public ClusterElementNoResults(String title, String hint) {
		mTitle = title;
		mHint = hint;
	}

	public String getHint() {
		return mHint;
	}

	public String getTitle() {
		return mTitle;
	}
}

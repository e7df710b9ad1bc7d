/*
 * Exposes an account name and a selection flag through getters only.
 */
package de.bririlix.data.list;

public class GoogleSelectListItem {

	private String mAccountName;
	private boolean mSelected;

	public boolean isSelected() {
		return mSelected;
	}

	public String getAccountName() {
		return mAccountName;
	}
}

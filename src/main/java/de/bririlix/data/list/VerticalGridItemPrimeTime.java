package de.bririlix.data.list;

import de.bririlix.R;
import de.bririlix.lib.data.DOBroadcastEntity;

/**
 * Vertical grid cell for one broadcast, drawn with the prime time teaser layout.
 */
public class VerticalGridItemPrimeTime implements VerticalGridItem {
	private DOBroadcastEntity mBroadcast; 
	private int mHeight;
	
	/**
	 * 
	 * @param broadcast Broadcast that is presented by this item
	 * @param height the item height
	 */
	public VerticalGridItemPrimeTime(DOBroadcastEntity broadcast, int height) {
		this.mBroadcast = broadcast;
		this.mHeight = height;
	}
	
	public DOBroadcastEntity getBroadcast() {
		return mBroadcast;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public int getLayout() {
		// The layout is fixed, unlike the hour cells where the caller chooses it.
		return R.layout.list_vertical_grid_item_teaser_primetime;
	}
}

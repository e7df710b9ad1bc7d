package de.bririlix.data.list;

import de.bririlix.R;
import de.bririlix.lib.data.DOBroadcastEntity;

/**
 * Vertical grid cell for one broadcast with the plain teaser layout.
 */
public class VerticalGridItemShow implements VerticalGridItem {
	private DOBroadcastEntity mBroadcast; 
	private int mHeight;
	
	/**
	 * 
	 * @param broadcast Broadcast that is presented by this item
	 * @param height the item height
	 */
	public VerticalGridItemShow(DOBroadcastEntity broadcast, int height) {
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
		return R.layout.list_vertical_grid_item_teaser;
	}
}

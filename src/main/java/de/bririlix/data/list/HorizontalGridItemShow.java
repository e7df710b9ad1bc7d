package de.bririlix.data.list;

import de.bririlix.R;
import de.bririlix.lib.data.DOBroadcastEntity;

/**
 * Grid cell for one broadcast; width can change later, the broadcast and loupe flag cannot.
 */
public class HorizontalGridItemShow implements HorizontalGridItem {
	private DOBroadcastEntity mBroadcast;
	private int mWidth;
	/**
	 * The false default is always replaced by the constructor argument.
	 */
	private boolean mForceLoupe = false;
	
	/**
	 * 
	 * @param broadcast Broadcast that is presented by this item
	 * @param width the item width
	 * @param forceLoupe whether the Loupe is forced to the Broadcast
	 */
	public HorizontalGridItemShow(DOBroadcastEntity broadcast, int width, boolean forceLoupe) {
		this.mBroadcast = broadcast;
		this.mWidth = width;
		this.mForceLoupe = forceLoupe;
	}
	
	public DOBroadcastEntity getBroadcast() {
		return mBroadcast;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}
	
	/**
	 * sets the item width
	 * @param width the item width
	 */
	public void setWidth(int width) {
		this.mWidth = width;
	}

	@Override
	public int getLayout() {
		// Same layout as HorizontalGridItemMore; the two differ only in data.
		return R.layout.list_horizontal_grid_item_teaser;
	}
	
	/**
	 * Gets whether the Loupe is forced to the Broadcast
	 * @return Whether the Loupe is forced to the Broadcast
	 */
	public boolean isLoupeForced() {
		return mForceLoupe;
	}
}

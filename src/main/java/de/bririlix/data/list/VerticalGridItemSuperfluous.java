package de.bririlix.data.list;

import de.bririlix.R;
import de.bririlix.lib.data.DOBroadcastEntity;

import java.util.List;

/**
 * Vertical grid cell for several broadcasts; the list is kept by reference, not copied.
 */
public class VerticalGridItemSuperfluous implements VerticalGridItem {
	private List<DOBroadcastEntity> mBroadcasts; 
	private int mHeight;
	
	/**
	 * 
	 * @param broadcasts List of broadcasts that is presented by this item
	 * @param height the item height
	 */
	public VerticalGridItemSuperfluous(List<DOBroadcastEntity> broadcasts, int height) {
		this.mBroadcasts = broadcasts;
		this.mHeight = height;
	}
	
	/**
	 * Returns the same list passed in, which may be null.
	 */
	public List<DOBroadcastEntity> getBroadcasts() {
		return mBroadcasts;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public int getLayout() {
		return R.layout.list_vertical_grid_item_teaser_superfluous;
	}
}

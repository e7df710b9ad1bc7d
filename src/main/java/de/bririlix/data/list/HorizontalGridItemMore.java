/*
 * A horizontal grid cell that collects several broadcasts into one item of a given width and is
 * always drawn with the teaser layout. Callers add broadcasts one at a time and may change the
 * width later.
 */
package de.bririlix.data.list;

import de.bririlix.R;
import de.bririlix.lib.data.DOBroadcastEntity;

import java.util.ArrayList;
import java.util.List;

public class HorizontalGridItemMore implements HorizontalGridItem {
	/**
	 * Starts empty, so addBroadcastItem works right after construction. getBroadcasts hands out
	 * this same list, so changes made through it show up here.
	 */
	private List<DOBroadcastEntity> mBroadcasts = new ArrayList<DOBroadcastEntity>();
	private int mWidth;
	
	/**
	 * 
	 * @param width the item width
	 */
	public HorizontalGridItemMore(int width) {
		this.mWidth = width;
	}
	
	public List<DOBroadcastEntity> getBroadcasts() {
		return mBroadcasts;
	}
	
	public void addBroadcastItem(DOBroadcastEntity item) {
		mBroadcasts.add(item);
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
		return R.layout.list_horizontal_grid_item_teaser;
	}

}

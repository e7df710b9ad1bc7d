package de.bririlix.data.list;

/**
 * Marker cell of the horizontal grid; width and layout come from the caller.
 */
public class HorizontalGridItemNow implements HorizontalGridItem {
	private int mWidth;
	private int mLayout;
	
	/**
	 * 
	 * @param width the item width
	 * @param layout the item layout resource id
	 */
	public HorizontalGridItemNow(int width, int layout) {
		this.mWidth = width;
		this.mLayout = layout;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getLayout() {
		return mLayout;
	}
}

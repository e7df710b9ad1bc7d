package de.bririlix.data.list;

/**
 * Hour label cell of the horizontal grid; width and layout come from the caller.
 */
public class HorizontalGridItemHour implements HorizontalGridItem {
	private int mWidth;
	private int mLayout;
	private String mHour;
	
	/**
	 * 
	 * @param width the item width
	 * @param layout the item layout resource id
	 * @param hour the hour text to be presented at the item
	 */
	public HorizontalGridItemHour(int width, int layout, String hour) {
		this.mWidth = width;
		this.mLayout = layout;
		this.mHour = hour;
	}
	
	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getLayout() {
		return mLayout;
	}
	
	/**
	 * Returns the hour text as given, so a null hour gives a null string here.
	 */
	@Override
	public String toString() {
		return mHour;
	}

}

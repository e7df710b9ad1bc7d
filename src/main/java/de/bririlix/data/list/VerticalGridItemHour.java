package de.bririlix.data.list;

/**
 * Hour label cell of the vertical grid; height and layout come from the caller.
 */
public class VerticalGridItemHour implements VerticalGridItem {
	private int mHeight;
	private int mLayout;
	private String mHour;
	
	/**
	 * 
	 * @param height the item height
	 * @param layout the item layout resource id
	 * @param hour the hour text to be presented at the item
	 */
	public VerticalGridItemHour(int height, int layout, String hour) {
		this.mHeight = height;
		this.mLayout = layout;
		this.mHour = hour;
	}
	
	@Override
	public int getHeight() {
		return mHeight;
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

package de.bririlix.data.list;

import de.bririlix.lib.list.ChannelListItem;

import java.util.Calendar;

/**
 * List item for one selectable date; the Calendar is held by reference, so changes to it by the
 * caller show here.
 */
public class DateSelectListItem implements ChannelListItem {
	private static final long serialVersionUID = -4802621100903529195L;
	private String mDatePresentation;
	private Calendar mDate;
	private boolean mSelected;

	
	public DateSelectListItem(String datePresentation, Calendar date) {
		this.mDatePresentation = datePresentation;
		this.mDate = date;
	}
	
	@Override
	public int getType() {
		// Every item of this class reports type 0, the same as FavoriteListItem.
		return 0;
	}

	/**
	 * 
	 * @return the date as presentation value
	 */
	public String getDatePresentation() {
		return mDatePresentation;
	}
	
	/**
	 * sets the date as a presentation value
	 * @param datePresentation
	 */
	public void setDatePresentation(String datePresentation) {
		mDatePresentation = datePresentation;
	}

	/**
	 * 
	 * @return the date object
	 */
	public Calendar getDate() {
		return mDate;
	}
	
	/**
	 * Sets the date object
	 * @param date
	 */
	public void setDate(Calendar date) {
		mDate = date;
	}
	
	/**
	 * 
	 * @return whether the DateSelectListItem is selected or not
	 */
	public boolean isSelected() {
		return mSelected;
	}

	/**
	 * sets whether the DateSelectListItem is selected or not
	 * @param selected The new selection state
	 */
	public void setSelected(boolean selected) {
		this.mSelected = selected;
	}
	
	/**
	 * The head line is the presentation text, not a formatted form of the Calendar.
	 */
	@Override
	public String getHeadLine() {
		return getDatePresentation();
	}

}

package de.bririlix.data.list;

import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.lib.list.ChannelListItem;

/**
 * List item for one favorite; text and reminder type are fixed after construction, only selection
 * can change.
 */
public class FavoriteListItem implements ChannelListItem {
	/**
	 * Same serialVersionUID as DateSelectListItem.
	 */
	private static final long serialVersionUID = -4802621100903529195L;
	private final String mText;
	private final EFavoriteType mType;
	/**
	 * Selection starts false; active is set only by the constructor.
	 */
	private boolean mSelected = false, mActive;
	
	public FavoriteListItem(String text, boolean active, EFavoriteType type) {
		this.mText = text;
		this.mActive = active;
		this.mType = type;
	}
	
	@Override
	public String getHeadLine() {
		return getText();
	}

	@Override
	public int getType() {
		// Every item of this class reports type 0.
		return 0;
	}
	
	public EFavoriteType getFavoriteType() {
		return mType;
	}
	
	/**
	 * 
	 * @return the favorite text
	 */
	public String getText() {
		return mText;
	}
	
	/**
	 * 
	 * @return whether the FavoriteListItem is selected or not
	 */
	public boolean isSelected() {
		return mSelected;
	}

	/**
	 * sets whether the FavoriteListItem is selected or not
	 * @param selected The new selection state
	 */
	public void setSelected(boolean selected) {
		this.mSelected = selected;
	}
	
	/**
	 * @return Whether the favorite is active
	 */
	public boolean isActive() {
		return mActive;
	}
}

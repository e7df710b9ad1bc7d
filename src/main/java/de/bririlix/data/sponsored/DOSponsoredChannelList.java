/*
 * A backend response that carries a list of sponsored channels, stored and returned as the same
 * reference. With the no-argument constructor the list stays null, and no setter is shown here.
 */
package de.bririlix.data.sponsored;

import de.cellular.lib.backend.model.BackendResponse;
import de.bririlix.lib.data.sponsored.SponsoredChannel;

import java.util.List;

public class DOSponsoredChannelList extends BackendResponse {

	private List<SponsoredChannel> mSponsoredChannels;

	/**
	 * Default constructor
	 */
	public DOSponsoredChannelList() {
		
	}
	
	/**
	 * Constructor
	 * @param sponsoredChannels to set
	 */
	public DOSponsoredChannelList(List<SponsoredChannel> sponsoredChannels) {
		mSponsoredChannels = sponsoredChannels;
	}
	
	/**
	 * Returns the SponsoredChannels
	 * @return SponsoredChannels
	 */
	public List<SponsoredChannel> getSponsoredChannels() {
		return mSponsoredChannels;
	}
	
}

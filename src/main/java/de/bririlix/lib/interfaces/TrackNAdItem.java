/*
 * Read-only item metadata for tracking and ad handling. Because it extends Serializable,
 * implementations can be written with Java serialization.
 */
package de.bririlix.lib.interfaces;

import java.io.Serializable;

/**
 * Meta Data for Tracking and AdService.
 * 
 */
public interface TrackNAdItem extends Serializable {

	public String getID();

	public String getTitle();
	
	public String getGenreFine();

	public String getSartId();

	public String getChannelId();

	public String getChannelName();

	public boolean blockAds();

	public long getTimeStartInMillis();
	
	public int getThumbIdNumeric();
	
	public boolean isTipOfTheDay();
	

}

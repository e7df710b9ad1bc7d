/*
 * Contract for items exposing an asset id and teaser type.
 */
package de.bririlix.mvp.model;

public interface AssetElement {
	String getAssetId();

	TeaserType getTeaserType();
}

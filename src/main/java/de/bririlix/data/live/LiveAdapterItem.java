/*
 * Common contract for live list entries: each reports the position of its section.
 */
package de.bririlix.data.live;

public interface LiveAdapterItem {
	int getSectionPosition();
}

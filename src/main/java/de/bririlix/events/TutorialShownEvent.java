/*
 * Event holding which tutorial was shown, one of five TutorialType values fixed in the
 * constructor.
 */
package de.bririlix.events;

public class TutorialShownEvent {
	public enum TutorialType {
		PLAYBUTTON, LIVETV, PLAYER_CLOSE, MINIMIZE, LIST
	}

	private TutorialType type;

	public TutorialShownEvent(final TutorialType type) {
		this.type = type;
	}

	public TutorialType getType() {
		return type;
	}
}

/*
 * Plain data object for a recommendation event. It holds a title, where the event happened, what
 * the user did, the content id and how the content was reached, plus a database id.
 */
package de.bririlix.greendao.model.entity;

/**
 * GreenDao entity for recommendation events
 */
public class RecoEventEntity {

	/**
	 * Null for events built with the first constructor until setEntityId assigns one.
	 */
	private Long entityId;
	private String title;
	private LocationType location;
	private ActionType action;
	private Long contentId;
	private OriginType origin;

	/**
	 * Leaves entityId null, for events that have not been stored yet.
	 */
	public RecoEventEntity(String title, LocationType location, ActionType action, Long contentId, OriginType origin) {
		this.title = title;
		this.location = location;
		this.action = action;
		this.contentId = contentId;
		this.origin = origin;
	}

	public RecoEventEntity(Long entityId, String title, LocationType location, ActionType action, Long contentId, OriginType origin) {
		this.entityId = entityId;
		this.title = title;
		this.location = location;
		this.action = action;
		this.contentId = contentId;
		this.origin = origin;
	}

	// Empty constructor needed for greendao
	public RecoEventEntity() {

	}

	public Long getEntityId() {
		return entityId;
	}

	/**
	 * Only entityId has a setter; the other fields are fixed once a constructor has run.
	 */
	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public String getTitle() {
		return title;
	}

	public LocationType getLocation() {
		return location;
	}

	public ActionType getAction() {
		return action;
	}

	public Long getContentId() {
		return contentId;
	}

	public OriginType getOrigin() {
		return origin;
	}

	public enum OriginType {
		GUIDED_SEARCH, SEARCH, DETAIL_PAGE_RECO
	}

	public enum ActionType {
		ENTER, LEAVE, MARK, UNMARK, VOD_JUMP, LIVE_TV_JUMP, MEDIA_CENTER_JUMP, STREAM_START, STREAM_STOP
	}

	public enum LocationType {
		DETAIL_PAGE, LIVE_TV
	}
}

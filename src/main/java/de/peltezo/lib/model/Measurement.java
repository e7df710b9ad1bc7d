/*
 * Holds one measurement as an immutable value: the event type, the sample, app and invitation
 * identifiers, and the measure time. Every field is final and set once by the constructor, and
 * each getter returns it unchanged.
 */
package de.peltezo.lib.model;

/**
 * One measure point: what happened to the survey invitation, for which sample and app, and when.
 */
public class Measurement {

	public enum EventType {
		SHOW,
		DOES_NOT_PARTICIPATE,
		PARTICIPATE
	}

	private final EventType eventType;
	private final String sampleIdentifier;
	private final String appIdentifier;
	private final String surveyInvitationId;
	private final long measureTime;

	/**
	 * Takes each argument as given; nothing is checked, so a null event type or identifier is kept
	 * and returned as null.
	 */
	public Measurement(EventType eventType, String sampleIdentifier, String appIdentifier, String surveyInvitationId, long measureTime) {
		this.eventType = eventType;
		this.sampleIdentifier = sampleIdentifier;
		this.appIdentifier = appIdentifier;
		this.surveyInvitationId = surveyInvitationId;
		this.measureTime = measureTime;
	}

	public EventType getEventType() {
		return eventType;
	}

	public String getSampleIdentifier() {
		return sampleIdentifier;
	}

	public String getAppIdentifier() {
		return appIdentifier;
	}

	public String getSurveyInvitationId() {
		return surveyInvitationId;
	}

	public long getMeasureTime() {
		return measureTime;
	}
}

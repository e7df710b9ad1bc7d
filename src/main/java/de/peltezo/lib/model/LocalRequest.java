/*
 * Request record holding a kind, a JSON payload string, a measure time and a timestamp.
 * fromMeasurement turns a measurement into a MEASUREPOINT record. Its payload carries the event
 * type as a number, plus the sample, app and survey invitation identifiers. The timestamp is left
 * at 0 for the caller to set.
 */
package de.peltezo.lib.model;

import de.peltezo.lib.util.Logger;

import org.json.JSONObject;

public class LocalRequest {

	public enum RequestKind {
		
		MEASUREPOINT,
		OPTOUT,
		OPTIN;
		
	}

	private long timestamp;

	private RequestKind kind;

	private String payload = "";

	private long measureTime;

	public static LocalRequest fromMeasurement(Measurement input) {
		LocalRequest output = new LocalRequest();
		
		// set the kind that this measurement represents
		output.setKind(RequestKind.MEASUREPOINT);
		
		// store all neccessary infos into a Json object
		JSONObject jsonInfo = new JSONObject();
		
		// SHOW maps to 1, DOES_NOT_PARTICIPATE to 2 and PARTICIPATE to 3; any other type keeps 0.
		// A null event type throws from this switch, which sits outside the try.
		int eventKind = 0;
		switch (input.getEventType()) {
		case SHOW:
			eventKind = 1;
			break;
		case DOES_NOT_PARTICIPATE:
			eventKind = 2;
			break;
		case PARTICIPATE:
			eventKind = 3;
		}

		try {
			jsonInfo.put("measureEventType", eventKind);
			jsonInfo.put("sampleIdentifier", input.getSampleIdentifier());
			jsonInfo.put("appIdentifier", input.getAppIdentifier());
			jsonInfo.put("surveyInvitationId", input.getSurveyInvitationId());
			
			output.setMeasureTime(input.getMeasureTime());
			output.setPayload(jsonInfo.toString());
		} catch (Exception exception) {
			Logger.error("LOCALREQUEST ERROR", exception.getMessage());
		}

		// return it
		return output;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public RequestKind getKind() {
		return kind;
	}

	public void setKind(RequestKind kind) {
		this.kind = kind;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public long getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(long measureTime) {
		this.measureTime = measureTime;
	}
	
}

/*
 * Checks that LocalRequest.fromMeasurement turns a Measurement into a measure-point request. Its
 * payload is JSON in which the event type becomes a number and the sample and invitation ids keep
 * their values, while the measure time stays on the request itself.
 */
package de.peltezo.lib.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalRequestTest {

    @Test
    public void buildsAMeasurePointWithTheEventKindAsNumber() throws Exception {
        LocalRequest request = LocalRequest.fromMeasurement(new Measurement(
                Measurement.EventType.DOES_NOT_PARTICIPATE, "sample-4", "app-9", "invite-2", 1700000000000L));

        JSONObject payload = new JSONObject(request.getPayload());
        assertEquals(LocalRequest.RequestKind.MEASUREPOINT, request.getKind());
        assertEquals(1700000000000L, request.getMeasureTime());
        assertEquals(2, payload.getInt("measureEventType"));
        assertEquals("sample-4", payload.getString("sampleIdentifier"));
        assertEquals("invite-2", payload.getString("surveyInvitationId"));
    }
}

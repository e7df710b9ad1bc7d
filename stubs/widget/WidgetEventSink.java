// Stand-in for the recommendation widget SDK (widget.*, sdk.*; an ad service, not served by any registry).
package widget;

import org.json.JSONObject;

/** Receives the widget's named events with their data. */
public interface WidgetEventSink {
    void dispatchWidgetEvent(String eventName, JSONObject additionalData);
}

// Stand-in for the recommendation widget SDK (widget.*, sdk.*; an ad service, not served by any registry).
// The widget as a plain view: with no recommendation service behind it, it shows one
// recommendation, the article it is placed on. It reports "rendered" to its event sink when it is
// shown, its height to its listener when that changes, and each click on a recommendation: on the
// article's own site an organic one, elsewhere a paid one.
package widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetView2 extends TextView {
    private final String articleUrl;
    private final String widgetId;
    private final int widgetIndex;
    private final String partnerKey;
    private final WidgetListener listener;
    private final WidgetEventSink eventSink;
    private final String extId;
    private final String extSecondaryId;
    private final String pubImpId;

    public WidgetView2(Context context, String articleUrl, String widgetId, int widgetIndex, String partnerKey,
            WidgetListener listener, WidgetEventSink eventSink, boolean darkMode, String extId,
            String extSecondaryId, String pubImpId) {
        super(context);
        this.articleUrl = articleUrl;
        this.widgetId = widgetId;
        this.widgetIndex = widgetIndex;
        this.partnerKey = partnerKey;
        this.listener = listener;
        this.eventSink = eventSink;
        this.extId = extId;
        this.extSecondaryId = extSecondaryId;
        this.pubImpId = pubImpId;
        setText(articleUrl);
        setPadding(24, 24, 24, 24);
        setOnClickListener(view -> onRecommendationClick(articleUrl));
        setDarkMode(darkMode);
    }

    public void setDarkMode(boolean darkMode) {
        setBackgroundColor(darkMode ? Color.BLACK : Color.WHITE);
        setTextColor(darkMode ? Color.WHITE : Color.BLACK);
    }

    /** A click on the recommendation at url. */
    public void onRecommendationClick(String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && host.equals(Uri.parse(articleUrl).getHost())) {
            listener.sendOrganicClick(url);
        } else {
            listener.sendRecClick(url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            eventSink.dispatchWidgetEvent("rendered", new JSONObject().put("widgetId", widgetId).put("widgetIndex", widgetIndex));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (height != oldHeight) {
            listener.sendHeightChange(height);
        }
    }
}

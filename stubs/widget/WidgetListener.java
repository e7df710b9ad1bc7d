// Stand-in for the recommendation widget SDK (widget.*, sdk.*; an ad service, not served by any registry).
package widget;

/** What the widget reports to its host: clicks on paid and on organic recommendations, and its new height. */
public interface WidgetListener {
    void sendRecClick(String url);

    void sendOrganicClick(String url);

    void sendHeightChange(int newHeight);
}

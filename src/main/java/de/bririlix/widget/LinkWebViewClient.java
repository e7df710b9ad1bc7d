/*
 * Hands every link the page would load to an outside app, and lets the web view load the link
 * itself only when no app takes it.
 */
package de.bririlix.widget;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of the app's text pages outside the page: in the browser, the mail app or the app that takes them.
 */
public class LinkWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Returning false lets the WebView load the address itself.
            return false;
        }
        return true;
    }
}

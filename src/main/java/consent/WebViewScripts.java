package consent;

import android.webkit.WebView;

/** Utilities for WebView JS evaluation. */
public abstract class WebViewScripts {

  /**
   * Null until the first probe, then fixed for the life of the process.
   */
  public static Boolean jsEvaluationSupported;

  /**
   * Runs the provided JavaScript in the WebView, falling back to a javascript: URL when
   * evaluation is not supported.
   */
  public static void runScript(WebView webView, String javaScript) {
    boolean evaluateJs = checkJsEvaluationSupported(webView);
    if (evaluateJs) {
      webView.evaluateJavascript(javaScript, null);
    } else {
      // Fallback for WebViews that reject evaluateJavascript. The script runs as a javascript: URL
      // and its result is lost.
      webView.loadUrl("javascript:".concat(javaScript));
    }
  }

  /**
   * Synchronized so that concurrent first callers probe only once.
   */
  private static synchronized boolean checkJsEvaluationSupported(WebView webView) {
    if (jsEvaluationSupported == null) {
      try {
        // The empty function has no side effects. Only an IllegalStateException counts as
        // unsupported; other exceptions propagate and leave the cache unset.
        webView.evaluateJavascript("(function(){})()", null);
        jsEvaluationSupported = true;
      } catch (IllegalStateException e) {
        jsEvaluationSupported = false;
      }
    }
    return jsEvaluationSupported;
  }
}

package consent;

/** Reports a timeout error to the listener when run. */
public final class WebViewTimeoutTask implements Runnable {

  public final ConsentListener listener;

  public WebViewTimeoutTask(ConsentListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    // Error code 4 is the code reported for a WebView timeout.
    ConsentError error = new ConsentError(4, "Web view timed out.");
    listener.onError(error);
  }
}

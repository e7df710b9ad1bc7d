/*
 * Opens server-sent event streams: openEventStream adds an Accept header for text/event-stream
 * when the request has none, wraps the request with the listener in an EventStream and connects it
 * before returning. createInterceptor wraps that same call in an SseConnection.Factory.
 */
package app.sse

import eventsource.EventStream
import http.HttpClient
import http.Request

/**
 * request-opening path for SSE events.
 */
object SseRequestFactory {

  @JvmStatic
  fun createInterceptor(
      client: HttpClient,
  ): SseConnection.Factory = SseConnection.Factory { request, listener ->
    openEventStream(client, request, listener)
  }

  @JvmStatic
  fun openEventStream(
      client: HttpClient,
      request: Request,
      listener: SseListener,
  ): SseConnection {
    val streamAwareRequest =
        if (request.header("Accept") == null) {
          request.newBuilder().header("Accept", "text/event-stream").build()
        } else {
          request
        }

    // connect runs before the stream is returned, so callers receive a connection that has already
    // started.
    return EventStream(streamAwareRequest, listener).also { stream ->
      stream.connect(client)
    }
  }
}

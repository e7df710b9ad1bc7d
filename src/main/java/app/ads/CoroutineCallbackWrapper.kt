/*
 * Bridges an OkHttp callback to a coroutine continuation.
 */
package app.ads

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** Resumes [continuation] with the call's response or failure, and cancels the call with it. */
class CoroutineCallbackWrapper(
    private val call: Call,
    private val continuation: CancellableContinuation<Response>,
) : Callback, (Throwable?) -> Unit {
    override fun onResponse(call: Call, response: Response) = continuation.resume(response)

    override fun onFailure(call: Call, e: IOException) {
        // A failure caused by cancelling the call is not passed on, because the coroutine was
        // cancelled already.
        if (!call.isCanceled()) continuation.resumeWithException(e)
    }

    /**
     * Called with any cause, this cancels the call; as a cancellation handler it stops the request
     * when the coroutine ends.
     */
    override fun invoke(cause: Throwable?) {
        call.cancel()
    }
}

/*
 * Uploads stored error records: each non-empty batch emitted by the DAO's unpublished-errors flow
 * is mapped to request bodies and sent through the network error handler. The batch is deleted
 * locally once the server accepts it or rejects it with a client error; other failures leave the
 * rows stored.
 */
package errors

import app.logging.isClientError
import app.logging.withHeaderLogging
import com.welredor.android.internal.errorreporting.api.ErrorsApi
import db.ErrorDao
import kotlinx.coroutines.flow.filter
import logging.AppLogger
import network.NetworkErrorHandler
import retrofit2.HttpException
import java.util.concurrent.CancellationException

class ErrorPublisher(
    private val dao: ErrorDao,
    private val api: ErrorsApi,
    private val networkErrorHandler: NetworkErrorHandler,
    private val logger: AppLogger
) {
    suspend fun publishErrors() {
        try {
            dao.unpublishedErrors()
                .filter { it.isNotEmpty() }
                .withHeaderLogging(logger, "Attempting to publish errors")
                .collect { batch ->
                    try {
                        val response = networkErrorHandler.execute {
                            val body = batch.map { ErrorReportMapper.toBody(it) }

                            api.reportError(body)
                        }

                        // A non-successful response is turned into an HttpException so the catch
                        // below can inspect its status code.
                        if (!response.isSuccessful) {
                            throw HttpException(response)
                        }
                        dao.deleteErrors(*batch.map { it.id }.toLongArray())
                    } catch (e: Throwable) {
                        // Any other failure is swallowed here, so collection goes on to the next
                        // batch.
                        if (e is HttpException && e.code().isClientError) {
                            // Swallow client error and don't retry
                            dao.deleteErrors(*batch.map { it.id }.toLongArray())
                        }
                    }
                }
        } catch (e: Exception) {
            // Cancellation ends publishing without a log entry.
            if (e !is CancellationException) {
                logger.log(e) { "Error publishing errors" }
            }
        }
    }
}

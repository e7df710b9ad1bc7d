/*
 * Turns a stored error into a report body, its time as epoch milliseconds.
 */
package errors

import com.welredor.android.internal.errorreporting.api.model.ErrorReportBody
import model.ErrorEntry

object ErrorReportMapper {
    fun toBody(entry: ErrorEntry) = ErrorReportBody(entry.time.time, entry.message, entry.stackTrace)
}

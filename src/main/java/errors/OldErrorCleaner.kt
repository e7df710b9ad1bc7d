/*
 * Stores an error entry through the DAO, passing it an expiry cutoff and a count taken from the
 * SDK configuration. Exceptions become Failure, and a null DAO result becomes Ignored.
 */
package errors

import arrow.core.Either
import arrow.core.flatMap
import arrow.core.left
import arrow.core.right
import com.welredor.android.config.api.model.SdkConfiguration
import config.ConfigProvider
import db.ErrorDao
import errors.ErrorSender.SendResult
import kotlinx.coroutines.rx2.awaitFirstOrElse
import model.ErrorEntry
import java.util.Date
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

class OldErrorCleaner(
    private val errorDao: ErrorDao,
    private val configProvider: ConfigProvider,
    private val currentTimeFunc: () -> Long,
) : ErrorSender {
    override suspend fun report(entry: ErrorEntry): Either<SendResult, Unit> =
        Either.catch {
            // If the configuration source emits nothing, this throws, and Either.catch turns that
            // into Failure.
            val config: SdkConfiguration = configProvider.configuration()
                .awaitFirstOrElse { throw NoSuchElementException("Missing SDK configuration") }

            // config.l() is read as seconds: with a current time of 1,000,000 ms and l() = 60, the
            // cutoff is 1,000,000 − 60,000 = 940,000 ms.
            val date = Date(currentTimeFunc() - TimeUnit.MILLISECONDS.convert(config.l(), TimeUnit.SECONDS))

            errorDao.insertError(
                errorEntry = entry,
                expiryDate = date,
                numberToKeep = config.k()
            )
        }
            .mapLeft<SendResult> { SendResult.Failure(it) }
            .flatMap { if (it == null) SendResult.Ignored.left() else Unit.right() }
}

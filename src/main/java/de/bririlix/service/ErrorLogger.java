/*
 * Acts as a one-argument Kotlin function singleton that logs a Throwable through Timber and
 * returns Unit. FavoriteJobIntentService passes it to subscribeBy as the error callback.
 */
package de.bririlix.service;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import timber.log.Timber;

final class ErrorLogger extends Lambda implements Function1 {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        // The 1 is the Lambda's arity, matching Function1.
        super(1);
    }

    public final void logError(Throwable th) {
        Timber.e(th, "Error while receiving favorite data.");
    }

    @Override
    public Object invoke(Object obj) {
        // A non-Throwable argument raises ClassCastException here.
        logError((Throwable) obj);
        return Unit.INSTANCE;
    }
}

package com.welredor.android

import app.metrics2.StateSnapshot
import config.ConfigProvider
import errors.ErrorReporter
import io.reactivex.Observable
import logging.AppLogger
import tracker.TriggersProvider

/**
 * The SDK's triggers, read from the configuration and the user's query states.
 */
class TriggersProviderImpl(
    private val queryStates: Observable<StateSnapshot>,
    private val configProvider: ConfigProvider,
    private val errorReporter: ErrorReporter,
    private val logger: AppLogger,
) : TriggersProvider

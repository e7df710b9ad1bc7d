package com.welredor.android.engine.model

import app.metrics2.StateSnapshot

/** The user's segments: the keys of the queries that are active in these states. */
fun StateSnapshot.toSegments(): List<String> = activeKeys.toList()

package com.welredor.android.engine.model

/** The environment that the engine's queries run in, as the engine's JSON carries it. */
class Environment

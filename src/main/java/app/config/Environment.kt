package app.config

/** The backend the player talks to; chosen by the host's "environment" creation param. */
enum class Environment { STAGING, PRODUCTION }

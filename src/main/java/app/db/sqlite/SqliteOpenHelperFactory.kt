/*
 * Builds a new PipBuilder from each configuration by passing its five fields across unchanged.
 */
package app.db.sqlite

import app.db.AdsLoaderBuilder

class SqliteOpenHelperFactory : AdsLoaderBuilder.Factory {
    override fun create(configuration: AdsLoaderBuilder.Configuration): AdsLoaderBuilder {
        // Nothing is cached, so every call yields a separate builder.
        return PipBuilder(
            configuration.context,
            configuration.name,
            configuration.callback,
            configuration.useNoBackupDirectory,
            configuration.allowDataLossOnRecovery
        )
    }
}

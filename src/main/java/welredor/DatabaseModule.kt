/*
 * Opens the Room database, one file per workspace, and hands out its DAOs; createEventDao and
 * createIdentityDao both return aliasDao.
 */
package welredor

import alias.AliasDao
import android.content.Context
import androidx.room.Room
import com.welredor.android.common.room.WelredorDb
import app.events3.EventQueries
import app.metrics.MetricsRecorder
import usage.UsageDao

object DatabaseModule {

    fun createEventDao(database: WelredorDb): AliasDao = database.aliasDao()

    fun createDatabase(
        workspaceId: String,
        context: Context
    ): WelredorDb {
        // The file name comes from workspaceId, so "ws1" gives "ws1.db". A version 1 database is
        // wiped rather than migrated, the four listed migrations cover later upgrades, and any
        // downgrade recreates the database.
        return Room.databaseBuilder(context, WelredorDb::class.java, "$workspaceId.db")
            .fallbackToDestructiveMigrationFrom(1)
            .addMigrations(
                WelredorDb.firstMigration,
                WelredorDb.secondMigration,
                WelredorDb.thirdMigration,
                WelredorDb.fourthMigration
            )
            .fallbackToDestructiveMigrationOnDowngrade()
            .build()
    }

    fun createIdentityDao(database: WelredorDb): AliasDao = database.aliasDao()

    fun createCohortDao(database: WelredorDb): EventQueries = database.eventDao()

    fun createSegmentDao(database: WelredorDb): MetricsRecorder = database.segmentDao()

    fun createEventCacheDao(database: WelredorDb): UsageDao = database.eventCacheDao()
}

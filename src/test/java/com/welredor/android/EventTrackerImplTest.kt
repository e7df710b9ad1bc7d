package com.welredor.android

import androidx.room.Room
import app.enrichment.EventBuffer
import app.events2.EventAction
import app.events2.EventTracked
import app.events2.EventTracker
import com.welredor.android.common.room.WelredorDb
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EventTrackerImplTest {
    @Test
    fun storesTrackedEventsWithoutAUserForTheBufferToHandOn() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb::class.java)
            .allowMainThreadQueries().build()
        val recorded = CopyOnWriteArrayList<EventAction>()
        val buffer = EventBuffer(db.eventDao(), object : EventTracker {
            override suspend fun record(actions: List<EventAction>) { recorded += actions }
        }, Job())
        val tracker = EventTrackerImpl(db.eventDao())
        val tracking = tracker.tracking().subscribe()
        val batches = buffer.events().test()

        tracker.track("Purchase", mapOf("price" to "10"), "session-1")
        batches.awaitCount(1, { Thread.sleep(50) }, 10_000)
        tracking.dispose()
        val event = batches.values()[0].single()
        assertEquals(listOf("Purchase", null, "session-1", "UNPUBLISHED"), listOf(event.name, event.userId, event.sessionId, event.welredorId))
        assertEquals(mapOf("price" to "10"), event.properties)
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(5)
        while (recorded.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(listOf(EventTracked(event)), recorded)
        db.close()
    }
}

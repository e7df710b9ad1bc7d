/*
 * Maps a SessionSource to a coroutine Flow of event properties.
 */
package app.enrichment;

import com.welredor.android.EventProperties;
import kotlinx.coroutines.flow.Flow;

public interface SessionSourceFactory {
    Flow<EventProperties> create(SessionSource source);
}

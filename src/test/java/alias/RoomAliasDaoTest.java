/*
 * Checks AliasDao on an in-memory WelredorDb. Inserting a row whose tag already exists replaces
 * the old row. removeExpired drops rows dated before the cutoff and returns their tags. deleteTags
 * removes rows by tag. The rows exist only until the database is closed at the end.
 */
package alias;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import com.welredor.android.common.room.WelredorDb;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import model.Alias;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomAliasDaoTest {

    @Test
    public void removesExpiredAliasesAndKeepsTheRest() {
        // Room rejects queries on the main thread unless this is set, and the DAO calls here block
        // the test thread.
        WelredorDb db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb.class)
                .allowMainThreadQueries().build();
        AliasDao dao = db.aliasDao();
        dao.insertAliases(new Alias("email", "a@example.org", 1, new Date(1000)),
                new Alias("login", "user-1", 2, new Date(5000)),
                new Alias("device", "d-1", null, null));
        // A later insert with the same tag replaces the row.
        dao.insertAliases(new Alias("login", "user-2", 2, new Date(5000)));

        // With cutoff 2000, email (1000) expires, login (5000) stays, and device, which has a null
        // date, is kept.
        assertEquals(Collections.singletonList("email"), dao.removeExpired(2000));
        // observeAll's first emission is the current table contents.
        List<?> left = (List<?>) dao.observeAll().blockingFirst();
        assertEquals(2, left.size());
        // The second remaining row is the replacing login row, which holds user-2.
        assertEquals(new Alias("login", "user-2", 2, new Date(5000)), left.get(1));

        dao.deleteTags(Collections.singletonList("login"));
        // Only device is left after login is deleted.
        assertEquals(Collections.singletonList(new Alias("device", "d-1", null, null)), dao.observeAll().blockingFirst());
        db.close();
    }
}

/*
 * Declares the reads and writes on the usage table; UsageDao_Impl runs them as SQL against a
 * RoomDatabase.
 */
package usage;

import io.reactivex.Flowable;
import java.util.List;
import model.ThirdPartyDataUsage;

/**
 * Data access for the stored third-party data usages.
 */
public abstract class UsageDao {
    /** Every stored usage, oldest first, again each time the table changes. */
    public abstract Flowable<List<ThirdPartyDataUsage>> pending();

    /** Stores the usage, replacing one with the same id. */
    public abstract void insert(ThirdPartyDataUsage usage);

    /**
     * Matches by id only; the usage's date and data are not compared.
     */
    public abstract void delete(ThirdPartyDataUsage usage);

    public abstract void clear();
}

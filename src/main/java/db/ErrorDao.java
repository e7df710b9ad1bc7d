/*
 * Room data access contract for the errors table: an observable list of every row, plus bulk
 * deletion by id.
 */
package db;

import java.util.List;
import kotlinx.coroutines.flow.Flow;
import model.ErrorEntry;

/**
 * Data access for the stored errors.
 */
public abstract class ErrorDao {
    /** Every stored error, oldest first, again each time the table changes. */
    public abstract Flow<List<ErrorEntry>> unpublishedErrors();

    public abstract void deleteErrors(long... ids);
}

package alias;

import io.reactivex.Flowable;

import java.util.List;

import model.Alias;

/**
 * Data access for aliases; expiry removal is composed from a lookup and a bulk delete.
 */
public abstract class AliasDao {
    public AliasDao() {
    }

    public abstract Flowable observeAll();

    public abstract void deleteTags(List tags);

    public abstract void deleteTag(String tag);

    // Deletes every alias whose expiry is not after the given time and returns their tags.
    public List removeExpired(long currentTime) {
        // A tag listed here is removed even if it was reinserted with a later expiry before the
        // delete runs, unless both run in one transaction.
        List expired = this.findExpired(currentTime);
        this.deleteTags(expired);
        return expired;
    }

    public abstract List findExpired(long currentTime);

    public abstract List insertAliases(Alias... aliases);
}

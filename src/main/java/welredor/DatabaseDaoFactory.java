/*
 * Dagger factory that obtains a UsageDao from a WelredorDb. get asks dbProvider for the database
 * and passes it to DaoProviders.INSTANCE.usageDao, and Preconditions.checkNotNull throws
 * NullPointerException on a null DAO.
 */
package welredor;

import com.welredor.android.common.room.WelredorDb;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import storage.UsageDao;

public final class DatabaseDaoFactory implements Factory<UsageDao> {
  public final Provider<WelredorDb> dbProvider;

  public DatabaseDaoFactory(Provider<WelredorDb> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public UsageDao get() {
    return provideDao(dbProvider.get());
  }

  public static DatabaseDaoFactory create(Provider<WelredorDb> dbProvider) {
    return new DatabaseDaoFactory(dbProvider);
  }

  public static UsageDao provideDao(WelredorDb db) {
    return Preconditions.checkNotNull(DaoProviders.INSTANCE.usageDao(db));
  }
}

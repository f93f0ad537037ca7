package app.card.db;

import android.os.AsyncTask;

/**
 * Inserts the given regions in one background call. The endTransaction() call in finally runs even
 * when the insert throws.
 */
public final class InsertEntriesTask extends AsyncTask<Void, Void, Void> {
    public final DeckRepository repository;
    public final Region[] regions;

    public InsertEntriesTask(DeckRepository repository, Region[] regions) {
        this.repository = repository;
        this.regions = regions;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // insert all regions in one transaction
        CardDaoImpl dao = (CardDaoImpl) repository.cardDao;
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            dao.regionInsertionAdapter.insert(regions);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
        return null;
    }
}

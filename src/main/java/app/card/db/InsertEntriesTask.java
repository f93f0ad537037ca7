package app.card.db;

import android.os.AsyncTask;

/**
 * Inserts the given Region entries in one background call. The g() call in finally runs even when
 * the insert throws.
 */
public final class InsertEntriesTask extends AsyncTask<Void, Void, Void> {
    public final DeckRepository repository;
    public final Region[] entries;

    public InsertEntriesTask(DeckRepository repository, Region[] entries) {
        this.repository = repository;
        this.entries = entries;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // insert all entries in one transaction
        CardDaoImpl dao = (CardDaoImpl) repository.database;
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            dao.regionInsertionAdapter.insert(entries);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
        return null;
    }
}

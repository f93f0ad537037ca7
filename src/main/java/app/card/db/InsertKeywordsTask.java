package app.card.db;

import android.os.AsyncTask;

/**
 * Inserts the given keywords in one background call. Here setTransactionSuccessful() runs only if
 * the insert returns, and endTransaction() in finally always runs.
 */
public final class InsertKeywordsTask extends AsyncTask<Void, Void, Void> {
    public final DeckRepository repository;
    public final Keyword[] keywords;

    public InsertKeywordsTask(DeckRepository repository, Keyword[] keywords) {
        this.repository = repository;
        this.keywords = keywords;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // insert all keywords in one transaction
        CardDaoImpl dao = (CardDaoImpl) repository.cardDao;
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            dao.keywordInsertionAdapter.insert(keywords);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
        return null;
    }
}

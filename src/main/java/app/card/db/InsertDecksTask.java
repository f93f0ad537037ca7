package app.card.db;

import android.os.AsyncTask;

/**
 * Inserts the given cards in one background call.
 */
public final class InsertDecksTask extends AsyncTask<Void, Void, Void> {
    public final DeckRepository repository;
    public final Card[] cards;

    public InsertDecksTask(DeckRepository repository, Card[] cards) {
        this.repository = repository;
        this.cards = cards;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // insert all cards in one transaction
        CardDaoImpl dao = (CardDaoImpl) repository.cardDao;
        // Here setTransactionSuccessful() runs only if the insert returns, and endTransaction() in
        // finally always runs.
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            dao.cardInsertionAdapter.insert(cards);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
        return null;
    }
}

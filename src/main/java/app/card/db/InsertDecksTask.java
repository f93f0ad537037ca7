package app.card.db;

import android.os.AsyncTask;

/**
 * Inserts the given array in one background call. Despite its name, the decks field holds Card
 * objects.
 */
public final class InsertDecksTask extends AsyncTask<Void, Void, Void> {
    public final DeckRepository repository;
    public final Card[] decks;

    public InsertDecksTask(DeckRepository repository, Card[] cards) {
        this.repository = repository;
        this.decks = cards;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // insert all cards in one transaction
        CardDaoImpl dao = (CardDaoImpl) repository.database;
        // Here l() runs only if the insert returns, and g() in finally always runs.
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            dao.cardInsertionAdapter.insert(decks);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
        return null;
    }
}

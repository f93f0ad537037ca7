package app.card.db;

import android.os.AsyncTask;

/**
 * Inserts one CollectionCard rather than an array. The endTransaction() call in finally
 * runs even when the insert throws.
 */
public final class InsertCardNotesTask extends AsyncTask<Void, Void, Void> {
    public final DeckRepository repository;
    public final CollectionCard cardNotes;

    public InsertCardNotesTask(DeckRepository repository, CollectionCard cardNotes) {
        this.repository = repository;
        this.cardNotes = cardNotes;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // insert the notes in one transaction
        CardDaoImpl dao = (CardDaoImpl) repository.cardDao;
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            dao.cardNotesInsertionAdapter.insert(cardNotes);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
        return null;
    }
}

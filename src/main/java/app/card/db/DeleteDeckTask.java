/*
 * Deletes one deck in a background transaction. It binds the deck's id to the DAO's shared
 * deletion statement and runs it; only deckEntry's id is used. The statement is released on both
 * the success and failure paths, so the adapter can hand it out again.
 */
package app.card.db;

import android.os.AsyncTask;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeleteDeckTask extends AsyncTask<Void, Void, Void> {
    public final DeckRepository repository;
    public final Deck deckEntry;

    public DeleteDeckTask(final DeckRepository repository, final Deck deckEntry) {
        this.repository = repository;
        this.deckEntry = deckEntry;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // The deck is wrapped in a one-element array, so the loop below runs exactly once, for
        // decks[0].
        Deck[] decks = new Deck[1];
        decks[0] = deckEntry;
        CardDaoImpl dao = (CardDaoImpl) repository.cardDao;
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            SharedSQLiteStatement adapter = dao.deckDeletionAdapter;
            // acquire hands out the adapter's single shared statement. Every path must release it,
            // or later deletions cannot reuse it.
            SupportSQLiteStatement stmt = adapter.acquire();
            for (int i = 0; i < 1; i++) {
                try {
                    long id = decks[i].id;
                    stmt.bindLong(1, id);
                    stmt.executeUpdateDelete();
                } catch (Throwable e) {
                    adapter.release(stmt);
                    throw e;
                }
            }
            // adapter.release(stmt) is called on both paths: before rethrowing a failure, and here after
            // the loop.
            adapter.release(stmt);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }
        return null;
    }
}

package app.card.db;

import android.os.AsyncTask;

/**
 * Deletes a single deck by wrapping it in a one-element array, so the loop runs exactly once.
 */
public final class DeleteDeckTask extends AsyncTask<Void, Void, Void> {
    public final DeckRepository repository;
    public final Deck deckEntry;

    public DeleteDeckTask(final DeckRepository repository, final Deck deckEntry) {
        this.repository = repository;
        this.deckEntry = deckEntry;
    }

    @Override
    public Void doInBackground(Void... voids) {
        Deck[] decks = new Deck[1];
        decks[0] = deckEntry;
        CardDao_Impl dao = (CardDao_Impl) repository.database;
        dao.__db.b();
        dao.__db.c();
        try {
            b.r.n adapter = dao.__deletionAdapterOfDeck;
            b.t.a.f.f stmt = adapter.a();
            for (int i = 0; i < 1; i++) {
                try {
                    long id = decks[i].id;
                    // Only the id is bound, so the other fields of deckEntry do not affect which
                    // row is deleted.
                    stmt.b.bindLong(1, id);
                    stmt.b();
                } catch (Throwable e) {
                    adapter.c(stmt);
                    throw e;
                }
            }
            // adapter.c(stmt) is called on both paths: before rethrowing a failure, and here after
            // the loop.
            adapter.c(stmt);
            dao.__db.l();
        } finally {
            dao.__db.g();
        }
        return null;
    }
}

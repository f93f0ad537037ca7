/*
 * Copies decks from the legacy deck database into the current one, on a background thread. It
 * first deletes "lor_database.db" if that file exists. If the legacy "lor_deck_database.db"
 * exists, it opens that database and reads every row of its deck table into legacy Deck objects.
 * It then wraps each one as an app.card.db.Deck and inserts them all through the repository's
 * CardDao in one transaction. Last, it removes "db_version" and sets "handledMigrationFrom26", the
 * flag DeckRepository checks before starting this task.
 */
package app.card.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.deck.data.model.Deck;
import app.deck.data.model.DeckDaoImpl;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.model.legacy.DeckDatabase;

import java.util.ArrayList;

/**
 * Started by DeckRepository's constructor; the repository supplies the CardDao that receives the
 * migrated decks.
 */
public final class DeckMigrationTask extends AsyncTask<Void, Void, Void> {
    public final DeckRepository repository;

    public DeckMigrationTask(DeckRepository repository) {
        this.repository = repository;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // The existence check means deleteDatabase and setDbEmpty(false) run only when the old
        // card database file is actually present.
        if (LorWiki.instance.getDatabasePath("lor_database.db").exists()) {
            LorWiki.instance.deleteDatabase("lor_database.db");
            LorWiki.instance.setDbEmpty(false);
        }

        //1. get old decks
        if (LorWiki.instance.getDatabasePath("lor_deck_database.db").exists()) {
            Context context = LorWiki.instance;
            // Double-checked locking on DeckDatabase.class: the outer test skips the lock once the
            // singleton exists, and the inner test stops two threads from both building it.
            if (DeckDatabase.instance == null) {
                synchronized (DeckDatabase.class) {
                    if (DeckDatabase.instance == null) {
                        RoomDatabase.Builder<DeckDatabase> builder;
                        // Both branches build the same builder. This one also adds
                        // DeckDatabase.seedCallback to it.
                        if (LorWiki.useDeckDatabaseCallback) {
                            builder = Room.databaseBuilder(context.getApplicationContext(), DeckDatabase.class, "lor_deck_database.db");
                            builder.addCallback(DeckDatabase.seedCallback);
                        } else {
                            builder = Room.databaseBuilder(context.getApplicationContext(), DeckDatabase.class, "lor_deck_database.db");
                        }
                        DeckDatabase.instance = builder.build();
                    }
                }
            }
            // The casts to DeckDaoImpl here and to CardDaoImpl below give direct use of their
            // database and adapter fields, so the rows are read and written without DAO methods.
            DeckDaoImpl dao = (DeckDaoImpl) DeckDatabase.instance.getDeckDao();
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from deck", 0);
            dao.__db.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(dao.__db, query, false, null);
            ArrayList<Deck> decks;
            // The finally block closes the cursor and calls query.release() even when reading a row
            // throws.
            try {
                // Each column index is looked up once before the loop. getColumnIndexOrThrow
                // throws if the legacy table lacks one of these six columns, and that ends the
                // task before any insert and before the preference flag is written.
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                int deckCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deckcode");
                int archetypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "archetype");
                int region1Index = CursorUtil.getColumnIndexOrThrow(cursor, "region1");
                int region2Index = CursorUtil.getColumnIndexOrThrow(cursor, "region2");
                // The list is sized to the row count. An empty table gives an empty list and,
                // below, an insert of an empty array.
                decks = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    String deckCode = cursor.getString(deckCodeIndex);
                    // The constructor may replace an undecodable code with the default one. The
                    // fields set after it then overwrite its values with the stored id, archetype
                    // and regions from the row.
                    Deck deck = new Deck(name, deckCode);
                    deck.id = cursor.getLong(idIndex);
                    deck.archetype = cursor.getInt(archetypeIndex);
                    deck.region1 = cursor.getString(region1Index);
                    deck.region2 = cursor.getString(region2Index);
                    decks.add(deck);
                }
            } finally {
                cursor.close();
                query.release();
            }

            //2. Transport decks over
            app.card.db.Deck[] transport = new app.card.db.Deck[decks.size()];
            for (int i = 0; i < decks.size(); i++) {
                transport[i] = new app.card.db.Deck(decks.get(i));
            }
            CardDaoImpl cardDao = (CardDaoImpl) repository.cardDao;
            cardDao.database.assertNotSuspendingTransaction();
            // Here setTransactionSuccessful() is reached only if the insert returns, and
            // endTransaction() in finally runs either way.
            cardDao.database.beginTransaction();
            try {
                // All decks go in one insert call inside the transaction, so they are committed
                // together or not at all.
                cardDao.deckInsertionAdapter.insert(transport);
                cardDao.database.setTransactionSuccessful();
            } finally {
                cardDao.database.endTransaction();
            }
        }

        // Both preference edits run whether or not a legacy file was found, so a fresh install is
        // also marked as migrated. If anything above throws, they are never reached, and the next
        // repository construction starts the task again.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LorWiki.instance);
        preferences.edit().remove("db_version").apply();
        preferences.edit().putBoolean("handledMigrationFrom26", true).apply();

        return null;
    }
}

/*
 * Gives access to the "lor_db.db" Room database for cards, keywords, card notes and decks. The
 * constructor builds the DB singleton, attaches the one shared CardDaoImpl, and starts
 * DeckMigrationTask unless the migration flag is already set. Each query method binds its
 * arguments into a RoomSQLiteQuery and wraps it in LiveData from the database's invalidation
 * tracker, so observers get fresh results when the named table changes. Writes run in AsyncTasks
 * off the main thread. getInstance lazily creates and returns one shared repository.
 */
package app.card.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.evtevel.lorwiki.LorWiki;
import com.evtevel.lorwiki.model.DB;
import com.evtevel.lorwiki.model.DB_Impl;
import com.evtevel.lorwiki.model.legacy.OldDB;

import java.util.List;

public class DeckRepository {
    /**
     * volatile makes the instance written inside getInstance's lock visible to threads that read
     * it outside the lock.
     */
    public static volatile DeckRepository instance = null;

    public final CardDao cardDao;

    public DeckRepository(Context context) {
        if (DB.instance == null) {
            // The lock is OldDB.class, not DB.class. Any other code that builds DB.instance must
            // hold the same lock for this double check to exclude it.
            synchronized (OldDB.class) {
                if (DB.instance == null) {
                    DB.instance = Room.databaseBuilder(context.getApplicationContext(), DB.class, "lor_db.db").build();
                }
            }
        }
        DB_Impl db = (DB_Impl) DB.instance;
        CardDao dao;
        // The DAO is cached on db and created under db's lock, so every repository shares one
        // CardDaoImpl.
        if (db._cardDao != null) {
            dao = db._cardDao;
        } else {
            synchronized (db) {
                if (db._cardDao == null) {
                    db._cardDao = new CardDaoImpl(db);
                }
                dao = db._cardDao;
            }
        }
        this.cardDao = dao;

        //check if we need to do migration
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LorWiki.instance);
        // The flag defaults to false, so the task starts until the migration has finished once. It
        // runs asynchronously, so the constructor returns before any deck has been copied.
        if (!preferences.getBoolean("handledMigrationFrom26", false)) {
            new DeckMigrationTask(this).execute(new Void[0]);
        }
    }

    /*
        Actual queries.
    */
    public LiveData<Card> findCard(final String cardCode) {
        CardDaoImpl dao = (CardDaoImpl) cardDao;
        // The second argument to acquire is the number of placeholders. A null cardCode binds
        // NULL, and "= NULL" matches no row in SQL.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from card where cardcode = ?", 1);
        if (cardCode == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, cardCode);
        }
        // false means the query does not run inside a transaction. The LiveData reruns CardLoader
        // each time the card table is invalidated.
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"card"}, false, new CardLoader(dao, query));
    }

    public LiveData<List<String>> observeCardCodes(SupportSQLiteQuery query) {
        CardDaoImpl dao = (CardDaoImpl) cardDao;
        // The caller supplies the whole query, but only changes to the card table trigger a rerun.
        // A query that also reads other tables does not refresh when those tables change.
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"card"}, false, new RawStringListQuery(dao, query));
    }

    public LiveData<List<String>> searchCardCodes(String text) {
        CardDaoImpl dao = (CardDaoImpl) cardDao;
        // keywordrefs matches the text anywhere. The two description columns match it only right
        // after a period; for example, the text "Burst" matches a description containing ".Burst".
        // Codes are ordered by cost, cheapest first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select cardcode from card where keywordrefs like '%' || ? || '%' or description like '%.' || ? || '%' or levelupDescription like '%.' || ? || '%' order by cost asc",
                3);
        // the same text is bound to all three placeholders
        if (text == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, text);
        }
        if (text == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, text);
        }
        if (text == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, text);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"card"}, false, new StringListQuery(dao, query));
    }

    //TODO: REMOVE?
    public LiveData<Keyword> findKeyword(final String nameRef) {
        CardDaoImpl dao = (CardDaoImpl) cardDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from keyword where nameref = ?", 1);
        if (nameRef == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, nameRef);
        }
        // This one observes the keyword table rather than card, so it reruns only on keyword
        // changes.
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"keyword"}, false, new KeywordQuery(dao, query));
    }

    public LiveData<CollectionCard> findCardNotes(final String cardCode) {
        CardDaoImpl dao = (CardDaoImpl) cardDao;
        // The comparison is written in reverse order but means the same as cardCode = ?. The
        // observed table is card_notes.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from card_notes where ? = cardCode", 1);
        if (cardCode == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, cardCode);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"card_notes"}, false, new CollectionCardQuery(dao, query));
    }

    /*
        DATA INSERTION
     */
    //TODO: Delete
    public static void insertDeckAsync(final DeckRepository repository, final Deck deck, MutableLiveData<Long> deckId) {
        // deckId receives the result of insertAndReturnId on the background thread. It is never
        // set if the insert throws.
        new AsyncTask<Void, Void, Long>() {
            @Override
            public Long doInBackground(Void... voids) {
                CardDaoImpl dao = (CardDaoImpl) repository.cardDao;
                dao.database.assertNotSuspendingTransaction();
                dao.database.beginTransaction();
                long result;
                try {
                    // insertAndReturnId returns the row id of the stored deck. Because the write
                    // runs off the main thread, the id reaches deckId through postValue rather
                    // than setValue.
                    result = dao.deckReplaceAdapter.insertAndReturnId(deck);
                    dao.database.setTransactionSuccessful();
                } finally {
                    dao.database.endTransaction();
                }
                deckId.postValue(result);

                return null;
            }
        }.execute(new Void[0]);
    }

    /**
     * @param context The context
     * @return The repository
     */
    public static DeckRepository getInstance(Context context) {
        // Only the context from the first call is used. Later calls return the existing instance,
        // whatever context they pass.
        if (instance == null) {
            synchronized (DeckRepository.class) {
                if (instance == null) {
                    instance = new DeckRepository(context);
                }
            }
        }

        return instance;
    }
}

package app.deck.data.model;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeckDaoImpl implements DeckDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Deck> __insertionAdapterOfDeck;

    public DeckDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Bind positions 1 to 6 must stay in the column order of the SQL in createQuery(): id,
        // name, deckcode, archetype, region1, region2.
        this.__insertionAdapterOfDeck = new EntityInsertionAdapter<Deck>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Deck value) {
                // An id of 0 is bound as is, and nullif(?, 0) in the SQL turns it into NULL.
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.deckCode == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.deckCode);
                }

                stmt.bindLong(4, value.archetype);

                // Binding mutates value: unless it holds the default code, its regions and
                // cards are filled in before columns 5 and 6 are bound.
                if (value.region1 == null && !value.deckCode.equals("CEAAAAA"))
                    value.resolveRegions();

                if (value.region1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.region1);
                }
                if (value.getRegion2() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getRegion2());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `deck` (`id`,`name`,`deckcode`,`archetype`,`region1`,`region2`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
    }
}

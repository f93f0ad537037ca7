package app.deck.data.model;

import androidx.room.RoomDatabase;
import b.t.a.f.f;

public final class DeckDaoImpl implements DeckDao {
    public final RoomDatabase __db;
    public final b.r.c_2<Deck> __insertionAdapterOfDeck;

    public DeckDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // Bind positions 1 to 6 must stay in the column order of the SQL in b(): id, name,
        // deckcode, archetype, region1, region2.
        this.__insertionAdapterOfDeck = new b.r.c_2(__db) {
            @Override
            public void d(f stmt, Object o) {
                Deck value = (Deck) o;
                // An id of 0 is bound as is, and nullif(?, 0) in the SQL turns it into NULL.
                stmt.b.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.b.bindNull(2);
                } else {
                    stmt.b.bindString(2, value.name);
                }
                if (value.deckCode == null) {
                    stmt.b.bindNull(3);
                } else {
                    stmt.b.bindString(3, value.deckCode);
                }

                stmt.b.bindLong(4, ((long) value.archetype));

                // Binding mutates value: unless it holds the default code, its regions and
                // cardCodes are filled in before columns 5 and 6 are bound.
                if (value.region1 == null && !value.deckCode.equals("CEAAAAA"))
                    value.resolveRegions();

                if (value.region1 == null) {
                    stmt.b.bindNull(5);
                } else {
                    stmt.b.bindString(5, value.region1);
                }
                if (value.getRegion2() == null) {
                    stmt.b.bindNull(6);
                } else {
                    stmt.b.bindString(6, value.getRegion2());
                }
            }

            @Override
            public String b() {
                return "INSERT OR ABORT INTO `deck` (`id`,`name`,`deckcode`,`archetype`,`region1`,`region2`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
    }
}

/*
 * Holds one Room database and one prepared-statement adapter per write: INSERT OR REPLACE writers
 * for cards, keywords, regions and card notes, two deck writers that differ only in their conflict
 * clause, and a deck delete keyed on id. The constructor builds all seven adapters against the
 * same database. Each adapter pairs a createQuery() SQL string with a bind() that fills its ?
 * placeholders from an entity's fields, binding NULL for null strings and 1 or 0 for booleans.
 * readDeck does the reverse for decks, turning the current cursor row back into a Deck and
 * tolerating columns the query did not select.
 */
package app.card.db;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Data access for the card, keyword, region, deck and card_notes tables. Each adapter's bind()
 * binds parameters by position, so its indexes must match the column list in the SQL string its
 * createQuery() returns.
 */
public final class CardDaoImpl implements CardDao {
    /**
     * Used by every adapter built below, and read by CardLoader and KeywordLoader through
     * cardDao.database to run their queries.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Card> cardInsertionAdapter;
    public final EntityInsertionAdapter<Keyword> keywordInsertionAdapter;
    public final EntityInsertionAdapter<Region> regionInsertionAdapter;
    /**
     * Uses INSERT OR ABORT, so a conflicting deck row makes the insert fail. deckReplaceAdapter
     * binds exactly the same way but overwrites the conflicting row instead.
     */
    public final EntityInsertionAdapter<Deck> deckInsertionAdapter;
    public final EntityInsertionAdapter<Deck> deckReplaceAdapter;
    public final EntityInsertionAdapter<CollectionCard> cardNotesInsertionAdapter;
    /**
     * Used here only to delete. Its statement matches on id alone.
     */
    public final EntityDeletionOrUpdateAdapter<Deck> deckDeletionAdapter;

    // Builds a Deck from the current cursor row; columns missing from the result are left at their defaults.
    public static Deck readDeck(CardDaoImpl cardDao, Cursor cursor) {
        // getColumnIndex returns -1 for a column missing from the projection, and every read below
        // checks for that. A partial SELECT, for example one returning only id and name, still
        // yields a Deck.
        final int idIndex = cursor.getColumnIndex("id");
        final int nameIndex = cursor.getColumnIndex("name");
        final int notesIndex = cursor.getColumnIndex("notes");
        final int deckCodeIndex = cursor.getColumnIndex("deckcode");
        final int archetypeIndex = cursor.getColumnIndex("archetype");
        final int region1Index = cursor.getColumnIndex("region1");
        final int region2Index = cursor.getColumnIndex("region2");
        // name and deckCode go through the Deck constructor, so setDeckCode applies to them. A
        // stored code that DeckCodec cannot decode is ignored, and the deck keeps its default
        // code.
        final String name = nameIndex == -1 ? null : cursor.getString(nameIndex);
        final String deckCode = deckCodeIndex != -1 ? cursor.getString(deckCodeIndex) : null;
        final Deck deck = new Deck(name, deckCode);
        // id, notes and archetype are assigned only when their columns are present. Otherwise they
        // keep the field defaults of 0, "" and -1.
        if (idIndex != -1) {
            deck.id = cursor.getLong(idIndex);
        }
        if (notesIndex != -1) {
            deck.notes = cursor.getString(notesIndex);
        }
        if (archetypeIndex != -1) {
            deck.archetype = cursor.getInt(archetypeIndex);
        }
        // The regions have to be assigned after construction, because setDeckCode clears region1
        // and region2 and would wipe anything set earlier. If the column is NULL the field stays
        // null, and getRegion1/getRegion2 later derive it from the deck code on first use.
        if (region1Index != -1) {
            deck.region1 = cursor.getString(region1Index);
        }
        if (region2Index != -1) {
            deck.region2 = cursor.getString(region2Index);
        }
        return deck;
    }

    public CardDaoImpl(RoomDatabase database) {
        super();
        this.database = database;
        // Writes all 28 card columns. Parameter indexes 1–28 follow the column order in createQuery()
        // exactly; adding or reordering a column means changing both.
        this.cardInsertionAdapter = new EntityInsertionAdapter<Card>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Card card) {
                // Every nullable String column follows this pattern: bindNull when the field is
                // null, bindString otherwise. A null field is therefore stored as SQL NULL, never
                // as the text "null".
                if (card.cardCode == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, card.cardCode);
                }
                if (card.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, card.name);
                }
                // attack, cost and health are primitive ints, so they can never be NULL. A card
                // that never had them set stores 0 for each.
                statement.bindLong(3, card.attack);
                statement.bindLong(4, card.cost);
                statement.bindLong(5, card.health);
                if (card.description == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, card.description);
                }
                if (card.descriptionRaw == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, card.descriptionRaw);
                }
                if (card.levelupDescription == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, card.levelupDescription);
                }
                if (card.levelupDescriptionRaw == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, card.levelupDescriptionRaw);
                }
                if (card.flavorText == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, card.flavorText);
                }
                if (card.keywords == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, card.keywords);
                }
                if (card.keywordRefs == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, card.keywordRefs);
                }
                if (card.spellSpeed == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, card.spellSpeed);
                }
                if (card.spellSpeedRef == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, card.spellSpeedRef);
                }
                if (card.rarity == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, card.rarity);
                }
                if (card.rarityRef == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, card.rarityRef);
                }
                if (card.region == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, card.region);
                }
                if (card.regionRef == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, card.regionRef);
                }
                if (card.subtype == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, card.subtype);
                }
                if (card.supertype == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, card.supertype);
                }
                if (card.type == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, card.type);
                }
                if (card.typeRef == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, card.typeRef);
                }
                // SQLite has no boolean type, so collectible is stored as 1 or 0. CardLoader turns
                // it back into a boolean with getInt(...) != 0.
                statement.bindLong(23, card.collectible ? 1 : 0);
                if (card.associatedCards == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, card.associatedCards);
                }
                if (card.associatedCardRefs == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, card.associatedCardRefs);
                }
                if (card.gameAbsolutePath == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, card.gameAbsolutePath);
                }
                if (card.fullAbsolutePath == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, card.fullAbsolutePath);
                }
                if (card.artistName == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, card.artistName);
                }
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a row that conflicts on a unique or primary key is deleted and
                // this one is written in its place. Writing a card twice therefore never fails;
                // the last write wins.
                return "INSERT OR REPLACE INTO `card` (`cardcode`,`name`,`attack`,`cost`,`health`,`description`,`descriptionraw`,`levelupDescription`,`levelupDescriptionRaw`,`flavortext`,`keywords`,`keywordrefs`,`spellspeed`,`spellspeedref`,`rarity`,`rarityref`,`region`,`regionref`,`subtype`,`supertype`,`type`,`typeRef`,`collectible`,`associatedcards`,`associatedcardrefs`,`gameAbsolutePath`,`fullAbsolutePath`,`artistname`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Parameter indexes 1–3 follow the column order nameref, name, description in createQuery().
        this.keywordInsertionAdapter = new EntityInsertionAdapter<Keyword>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Keyword keyword) {
                // nameRef defaults to "" in Keyword. It is null here only if it was set to null
                // explicitly, as KeywordLoader does when the column is NULL.
                if (keyword.nameRef == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, keyword.nameRef);
                }
                if (keyword.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, keyword.name);
                }
                if (keyword.description == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, keyword.description);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE: inserting a keyword that conflicts with an existing row overwrites
                // all three columns.
                return "INSERT OR REPLACE INTO `keyword` (`nameref`,`name`,`description`) VALUES (?,?,?)";
            }
        };
        // Parameter indexes 1–4 follow the column order nameref, name, abbreviation,
        // iconAbsolutePath in createQuery().
        this.regionInsertionAdapter = new EntityInsertionAdapter<Region>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Region region) {
                if (region.nameRef == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, region.nameRef);
                }
                if (region.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, region.name);
                }
                if (region.abbreviation == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, region.abbreviation);
                }
                if (region.iconAbsolutePath == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, region.iconAbsolutePath);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `region` (`nameref`,`name`,`abbreviation`,`iconAbsolutePath`) VALUES (?,?,?,?)";
            }
        };
        // Used for new decks. id is bound even when the deck was never saved: nullif(?, 0) in
        // createQuery() turns the default id 0 into NULL, so an explicit id of 0 is never
        // inserted.
        this.deckInsertionAdapter = new EntityInsertionAdapter<Deck>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Deck deck) {
                statement.bindLong(1, deck.id);
                if (deck.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, deck.name);
                }
                if (deck.notes == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, deck.notes);
                }
                if (deck.deckCode == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, deck.deckCode);
                }
                statement.bindLong(5, deck.archetype);
                // These read through getRegion1()/getRegion2() rather than the fields. Binding a
                // deck whose regions are null therefore decodes its deck code and fills
                // region1/region2 on the Deck object as a side effect. A deck still holding the
                // default code skips that parse and binds NULL.
                if (deck.getRegion1() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, deck.getRegion1());
                }
                if (deck.getRegion2() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, deck.getRegion2());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT: a constraint conflict, such as an id already in the table, makes the
                // statement fail with an error and leaves the existing row unchanged.
                return "INSERT OR ABORT INTO `deck` (`id`,`name`,`notes`,`deckcode`,`archetype`,`region1`,`region2`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        // Binds exactly like deckInsertionAdapter; only the conflict clause in createQuery()
        // differs. Keep the two bind() bodies in step.
        this.deckReplaceAdapter = new EntityInsertionAdapter<Deck>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Deck deck) {
                statement.bindLong(1, deck.id);
                if (deck.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, deck.name);
                }
                if (deck.notes == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, deck.notes);
                }
                if (deck.deckCode == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, deck.deckCode);
                }
                statement.bindLong(5, deck.archetype);
                if (deck.getRegion1() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, deck.getRegion1());
                }
                if (deck.getRegion2() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, deck.getRegion2());
                }
            }

            @Override
            public String createQuery() {
                // A Deck carrying an id that already exists replaces that whole row, including
                // columns bound as NULL. An id of 0 still becomes NULL through nullif.
                return "INSERT OR REPLACE INTO `deck` (`id`,`name`,`notes`,`deckcode`,`archetype`,`region1`,`region2`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        // favourite is stored as 1 or 0 and quantity as a long. Because of OR REPLACE, a write
        // that conflicts on a key overwrites notes, favourite and quantity together. Callers must
        // pass the full current state, not just the field that changed.
        this.cardNotesInsertionAdapter = new EntityInsertionAdapter<CollectionCard>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, CollectionCard cardNote) {
                if (cardNote.cardCode == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, cardNote.cardCode);
                }
                if (cardNote.notes == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, cardNote.notes);
                }
                statement.bindLong(3, cardNote.favourite ? 1 : 0);
                statement.bindLong(4, cardNote.quantity);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `card_notes` (`cardCode`,`notes`,`favourite`,`quantity`) VALUES (?,?,?,?)";
            }
        };
        // Only id is bound, so every other field of the Deck passed in is ignored. A Deck whose id
        // was never set (0) deletes a row only if one has id 0.
        this.deckDeletionAdapter = new EntityDeletionOrUpdateAdapter<Deck>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `deck` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Deck deck) {
                statement.bindLong(1, deck.id);
            }
        };
    }
}

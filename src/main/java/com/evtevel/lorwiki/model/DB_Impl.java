package com.evtevel.lorwiki.model;

import android.content.Context;

import app.card.db.CardDao;

import b.r.g;
import b.r.j;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Declares six tables. The CREATE statements in a() and the expected column maps in g() must
 * describe the same schema, or validation fails on every open.
 */
public final class DB_Impl extends DB {
  public volatile CardDao _cardDao;

  @Override
  public b.t.a.c_2 f(b.r.a_2 configuration) {
    final j _openCallback = new j(configuration, new j.a_2(1) {
      // Runs on a new database. IF NOT EXISTS makes a repeat run harmless. The identity string
      // inserted here is the same literal passed to j below, and the two must stay equal.
      @Override
      public void a(b.t.a.b_2 _db) {
        ((b.t.a.f.a_2) _db).b.execSQL("CREATE TABLE IF NOT EXISTS `card` (`cardcode` TEXT NOT NULL, `name` TEXT, `attack` INTEGER NOT NULL, `cost` INTEGER NOT NULL, `health` INTEGER NOT NULL, `description` TEXT, `descriptionraw` TEXT, `levelupDescription` TEXT, `levelupDescriptionRaw` TEXT, `flavortext` TEXT, `keywords` TEXT, `keywordrefs` TEXT, `spellspeed` TEXT, `spellspeedref` TEXT, `rarity` TEXT, `rarityref` TEXT, `region` TEXT, `regionref` TEXT, `subtype` TEXT, `supertype` TEXT, `type` TEXT, `typeRef` TEXT, `collectible` INTEGER NOT NULL, `associatedcards` TEXT, `associatedcardrefs` TEXT, `gameAbsolutePath` TEXT, `fullAbsolutePath` TEXT, `artistname` TEXT, PRIMARY KEY(`cardcode`))");
        ((b.t.a.f.a_2) _db).b.execSQL("CREATE TABLE IF NOT EXISTS `keyword` (`nameref` TEXT NOT NULL, `name` TEXT, `description` TEXT, PRIMARY KEY(`nameref`))");
        ((b.t.a.f.a_2) _db).b.execSQL("CREATE TABLE IF NOT EXISTS `region` (`nameref` TEXT NOT NULL, `name` TEXT, `abbreviation` TEXT, `iconAbsolutePath` TEXT, PRIMARY KEY(`nameref`))");
        ((b.t.a.f.a_2) _db).b.execSQL("CREATE TABLE IF NOT EXISTS `rarity` (`name` TEXT, `nameRef` TEXT NOT NULL, PRIMARY KEY(`nameRef`))");
        ((b.t.a.f.a_2) _db).b.execSQL("CREATE TABLE IF NOT EXISTS `deck` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `notes` TEXT NOT NULL, `deckcode` TEXT NOT NULL, `archetype` INTEGER NOT NULL, `region1` TEXT, `region2` TEXT)");
        ((b.t.a.f.a_2) _db).b.execSQL("CREATE TABLE IF NOT EXISTS `card_notes` (`cardCode` TEXT NOT NULL, `notes` TEXT NOT NULL, `favourite` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, PRIMARY KEY(`cardCode`), FOREIGN KEY(`cardCode`) REFERENCES `card`(`cardcode`) ON UPDATE CASCADE ON DELETE CASCADE )");
        ((b.t.a.f.a_2) _db).b.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ((b.t.a.f.a_2) _db).b.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f19de45ac459cdb2a6a2552cd7934824')");
      }

      // Dropping all six tables also discards every user deck and card note. A null entry in h_2
      // throws NullPointerException only after the drops have run.
      @Override
      public void b(b.t.a.b_2 _db) {
        ((b.t.a.f.a_2) _db).b.execSQL("DROP TABLE IF EXISTS `card`");
        ((b.t.a.f.a_2) _db).b.execSQL("DROP TABLE IF EXISTS `keyword`");
        ((b.t.a.f.a_2) _db).b.execSQL("DROP TABLE IF EXISTS `region`");
        ((b.t.a.f.a_2) _db).b.execSQL("DROP TABLE IF EXISTS `rarity`");
        ((b.t.a.f.a_2) _db).b.execSQL("DROP TABLE IF EXISTS `deck`");
        ((b.t.a.f.a_2) _db).b.execSQL("DROP TABLE IF EXISTS `card_notes`");
        if (DB_Impl.this.h_2 != null) {
          for (int _i = 0, _size = DB_Impl.this.h_2.size(); _i < _size; _i++) {
            if (DB_Impl.this.h_2.get(_i) == null) {
              throw new NullPointerException();
            }
          }
        }
      }

      // Hands the database to each entry of h_2 in list order.
      @Override
      public void c(b.t.a.b_2 _db) {
        if (DB_Impl.this.h_2 != null) {
          for (int _i = 0, _size = DB_Impl.this.h_2.size(); _i < _size; _i++) {
            DB_Impl.this.h_2.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(b.t.a.b_2 _db) {
        DB_Impl.this.a = _db;
        ((b.t.a.f.a_2) _db).b.execSQL("PRAGMA foreign_keys = ON");
        DB_Impl.this.i(_db);
        if (DB_Impl.this.h_2 != null) {
          for (int _i = 0, _size = DB_Impl.this.h_2.size(); _i < _size; _i++) {
            DB_Impl.this.h_2.get(_i).b(_db);
          }
        }
      }

      @Override
      public void e(b.t.a.b_2 _db) {
      }

      @Override
      public void f(b.t.a.b_2 _db) {
        b.r.q.b_2.a(_db);
      }

      @Override
      public j.b_2 g(b.t.a.b_2 _db) {
        // The capacity 28 is the number of card columns. A new column needs this map, the CREATE
        // statement and the capacity updated together.
        final HashMap<String, b.r.q.d.a_2> _columnsCard = new HashMap<>(28);
        // The boolean mirrors NOT NULL and the integer marks the PRIMARY KEY position. cardcode is
        // TEXT NOT NULL PRIMARY KEY, so it reads true, 1, while name is nullable TEXT and reads
        // false, 0.
        _columnsCard.put("cardcode", new b.r.q.d.a_2("cardcode", "TEXT", true, 1, null, 1));
        _columnsCard.put("name", new b.r.q.d.a_2("name", "TEXT", false, 0, null, 1));
        // Columns declared INTEGER NOT NULL, such as attack, cost, health and collectible, read
        // true here. A mismatch with the CREATE statement fails validation.
        _columnsCard.put("attack", new b.r.q.d.a_2("attack", "INTEGER", true, 0, null, 1));
        _columnsCard.put("cost", new b.r.q.d.a_2("cost", "INTEGER", true, 0, null, 1));
        _columnsCard.put("health", new b.r.q.d.a_2("health", "INTEGER", true, 0, null, 1));
        _columnsCard.put("description", new b.r.q.d.a_2("description", "TEXT", false, 0, null, 1));
        _columnsCard.put("descriptionraw", new b.r.q.d.a_2("descriptionraw", "TEXT", false, 0, null, 1));
        _columnsCard.put("levelupDescription", new b.r.q.d.a_2("levelupDescription", "TEXT", false, 0, null, 1));
        _columnsCard.put("levelupDescriptionRaw", new b.r.q.d.a_2("levelupDescriptionRaw", "TEXT", false, 0, null, 1));
        _columnsCard.put("flavortext", new b.r.q.d.a_2("flavortext", "TEXT", false, 0, null, 1));
        _columnsCard.put("keywords", new b.r.q.d.a_2("keywords", "TEXT", false, 0, null, 1));
        _columnsCard.put("keywordrefs", new b.r.q.d.a_2("keywordrefs", "TEXT", false, 0, null, 1));
        _columnsCard.put("spellspeed", new b.r.q.d.a_2("spellspeed", "TEXT", false, 0, null, 1));
        _columnsCard.put("spellspeedref", new b.r.q.d.a_2("spellspeedref", "TEXT", false, 0, null, 1));
        _columnsCard.put("rarity", new b.r.q.d.a_2("rarity", "TEXT", false, 0, null, 1));
        _columnsCard.put("rarityref", new b.r.q.d.a_2("rarityref", "TEXT", false, 0, null, 1));
        _columnsCard.put("region", new b.r.q.d.a_2("region", "TEXT", false, 0, null, 1));
        _columnsCard.put("regionref", new b.r.q.d.a_2("regionref", "TEXT", false, 0, null, 1));
        _columnsCard.put("subtype", new b.r.q.d.a_2("subtype", "TEXT", false, 0, null, 1));
        _columnsCard.put("supertype", new b.r.q.d.a_2("supertype", "TEXT", false, 0, null, 1));
        _columnsCard.put("type", new b.r.q.d.a_2("type", "TEXT", false, 0, null, 1));
        _columnsCard.put("typeRef", new b.r.q.d.a_2("typeRef", "TEXT", false, 0, null, 1));
        _columnsCard.put("collectible", new b.r.q.d.a_2("collectible", "INTEGER", true, 0, null, 1));
        _columnsCard.put("associatedcards", new b.r.q.d.a_2("associatedcards", "TEXT", false, 0, null, 1));
        _columnsCard.put("associatedcardrefs", new b.r.q.d.a_2("associatedcardrefs", "TEXT", false, 0, null, 1));
        _columnsCard.put("gameAbsolutePath", new b.r.q.d.a_2("gameAbsolutePath", "TEXT", false, 0, null, 1));
        _columnsCard.put("fullAbsolutePath", new b.r.q.d.a_2("fullAbsolutePath", "TEXT", false, 0, null, 1));
        _columnsCard.put("artistname", new b.r.q.d.a_2("artistname", "TEXT", false, 0, null, 1));
        final HashSet<b.r.q.d.b_2> _foreignKeysCard = new HashSet<>(0);
        final HashSet<b.r.q.d.d_2> _indicesCard = new HashSet<>(0);
        final b.r.q.d _infoCard = new b.r.q.d("card", _columnsCard, _foreignKeysCard, _indicesCard);
        final b.r.q.d _existingCard = b.r.q.d.a(_db, "card");
        // The first mismatching table ends the check. The message shows the expected and found
        // descriptions, and later tables are not compared.
        if (! _infoCard.equals(_existingCard)) {
          return new j.b_2(false, "card(com.evtevel.lorwiki.model.Card).\n"
                  + " Expected:\n" + _infoCard + "\n"
                  + " Found:\n" + _existingCard);
        }
        final HashMap<String, b.r.q.d.a_2> _columnsKeyword = new HashMap<>(3);
        _columnsKeyword.put("nameref", new b.r.q.d.a_2("nameref", "TEXT", true, 1, null, 1));
        _columnsKeyword.put("name", new b.r.q.d.a_2("name", "TEXT", false, 0, null, 1));
        _columnsKeyword.put("description", new b.r.q.d.a_2("description", "TEXT", false, 0, null, 1));
        final HashSet<b.r.q.d.b_2> _foreignKeysKeyword = new HashSet<>(0);
        final HashSet<b.r.q.d.d_2> _indicesKeyword = new HashSet<>(0);
        final b.r.q.d _infoKeyword = new b.r.q.d("keyword", _columnsKeyword, _foreignKeysKeyword, _indicesKeyword);
        final b.r.q.d _existingKeyword = b.r.q.d.a(_db, "keyword");
        if (! _infoKeyword.equals(_existingKeyword)) {
          return new j.b_2(false, "keyword(com.evtevel.lorwiki.model.Keyword).\n"
                  + " Expected:\n" + _infoKeyword + "\n"
                  + " Found:\n" + _existingKeyword);
        }
        final HashMap<String, b.r.q.d.a_2> _columnsRegion = new HashMap<>(4);
        _columnsRegion.put("nameref", new b.r.q.d.a_2("nameref", "TEXT", true, 1, null, 1));
        _columnsRegion.put("name", new b.r.q.d.a_2("name", "TEXT", false, 0, null, 1));
        _columnsRegion.put("abbreviation", new b.r.q.d.a_2("abbreviation", "TEXT", false, 0, null, 1));
        _columnsRegion.put("iconAbsolutePath", new b.r.q.d.a_2("iconAbsolutePath", "TEXT", false, 0, null, 1));
        final HashSet<b.r.q.d.b_2> _foreignKeysRegion = new HashSet<>(0);
        final HashSet<b.r.q.d.d_2> _indicesRegion = new HashSet<>(0);
        final b.r.q.d _infoRegion = new b.r.q.d("region", _columnsRegion, _foreignKeysRegion, _indicesRegion);
        final b.r.q.d _existingRegion = b.r.q.d.a(_db, "region");
        if (! _infoRegion.equals(_existingRegion)) {
          return new j.b_2(false, "region(com.evtevel.lorwiki.model.Region).\n"
                  + " Expected:\n" + _infoRegion + "\n"
                  + " Found:\n" + _existingRegion);
        }
        final HashMap<String, b.r.q.d.a_2> _columnsRarity = new HashMap<>(2);
        _columnsRarity.put("name", new b.r.q.d.a_2("name", "TEXT", false, 0, null, 1));
        // nameRef is the second column yet still carries primary key position 1, because the
        // position counts within the key, not the table.
        _columnsRarity.put("nameRef", new b.r.q.d.a_2("nameRef", "TEXT", true, 1, null, 1));
        final HashSet<b.r.q.d.b_2> _foreignKeysRarity = new HashSet<>(0);
        final HashSet<b.r.q.d.d_2> _indicesRarity = new HashSet<>(0);
        final b.r.q.d _infoRarity = new b.r.q.d("rarity", _columnsRarity, _foreignKeysRarity, _indicesRarity);
        final b.r.q.d _existingRarity = b.r.q.d.a(_db, "rarity");
        if (! _infoRarity.equals(_existingRarity)) {
          return new j.b_2(false, "rarity(com.evtevel.lorwiki.model.Rarity).\n"
                  + " Expected:\n" + _infoRarity + "\n"
                  + " Found:\n" + _existingRarity);
        }
        final HashMap<String, b.r.q.d.a_2> _columnsDeck = new HashMap<>(7);
        // id is the only INTEGER primary key. Like the other deck columns except region1 and
        // region2, it is NOT NULL.
        _columnsDeck.put("id", new b.r.q.d.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsDeck.put("name", new b.r.q.d.a_2("name", "TEXT", true, 0, null, 1));
        _columnsDeck.put("notes", new b.r.q.d.a_2("notes", "TEXT", true, 0, null, 1));
        _columnsDeck.put("deckcode", new b.r.q.d.a_2("deckcode", "TEXT", true, 0, null, 1));
        _columnsDeck.put("archetype", new b.r.q.d.a_2("archetype", "INTEGER", true, 0, null, 1));
        _columnsDeck.put("region1", new b.r.q.d.a_2("region1", "TEXT", false, 0, null, 1));
        _columnsDeck.put("region2", new b.r.q.d.a_2("region2", "TEXT", false, 0, null, 1));
        final HashSet<b.r.q.d.b_2> _foreignKeysDeck = new HashSet<>(0);
        final HashSet<b.r.q.d.d_2> _indicesDeck = new HashSet<>(0);
        final b.r.q.d _infoDeck = new b.r.q.d("deck", _columnsDeck, _foreignKeysDeck, _indicesDeck);
        final b.r.q.d _existingDeck = b.r.q.d.a(_db, "deck");
        if (! _infoDeck.equals(_existingDeck)) {
          return new j.b_2(false, "deck(com.evtevel.lorwiki.model.Deck).\n"
                  + " Expected:\n" + _infoDeck + "\n"
                  + " Found:\n" + _existingDeck);
        }
        final HashMap<String, b.r.q.d.a_2> _columnsCardNotes = new HashMap<>(4);
        _columnsCardNotes.put("cardCode", new b.r.q.d.a_2("cardCode", "TEXT", true, 1, null, 1));
        _columnsCardNotes.put("notes", new b.r.q.d.a_2("notes", "TEXT", true, 0, null, 1));
        _columnsCardNotes.put("favourite", new b.r.q.d.a_2("favourite", "INTEGER", true, 0, null, 1));
        _columnsCardNotes.put("quantity", new b.r.q.d.a_2("quantity", "INTEGER", true, 0, null, 1));
        final HashSet<b.r.q.d.b_2> _foreignKeysCardNotes = new HashSet<>(1);
        // Must match the clause in a(): parent table card, CASCADE for both update and delete, and
        // child cardCode mapped to parent cardcode. The two names differ only in case.
        _foreignKeysCardNotes.add(new b.r.q.d.b_2("card", "CASCADE", "CASCADE", Arrays.asList("cardCode"), Arrays.asList("cardcode")));
        final HashSet<b.r.q.d.d_2> _indicesCardNotes = new HashSet<>(0);
        final b.r.q.d _infoCardNotes = new b.r.q.d("card_notes", _columnsCardNotes, _foreignKeysCardNotes, _indicesCardNotes);
        final b.r.q.d _existingCardNotes = b.r.q.d.a(_db, "card_notes");
        if (! _infoCardNotes.equals(_existingCardNotes)) {
          return new j.b_2(false, "card_notes(com.evtevel.lorwiki.model.CardNotes).\n"
                  + " Expected:\n" + _infoCardNotes + "\n"
                  + " Found:\n" + _existingCardNotes);
        }
        // Reached only when all six tables matched.
        return new j.b_2(true, null);
      }
    }, "f19de45ac459cdb2a6a2552cd7934824", "13fb8a0a296b574bdec14d1f852d225d");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // The null check runs before any helper is built, so a bad configuration fails here rather
    // than at first use.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final b.t.a.c_2.b_2 _sqliteConfig = new b.t.a.c_2.b_2(_context, _name, _openCallback);
    final b.t.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public g e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    // Every table created in a() must be named here. The shadow and view maps are empty because
    // a() creates no views.
    return new g(this, _shadowTablesMap, _viewTables, "card","keyword","region","rarity","deck","card_notes");
  }
}

/*
 * Room's concrete database: createOpenHelper wraps a delegate that creates, drops, validates and
 * opens the schema, then passes it to the configured SQLite open-helper factory. On each open,
 * foreign keys are switched on and the invalidation tracker is attached before the registered
 * callbacks run. createInvalidationTracker watches the same tables. clearAllTables empties them in
 * one transaction, then checkpoints the log and, when no outer transaction is open, compacts the
 * file. The table list therefore lives in four places that must agree: the CREATE statements, the
 * DROP statements, the validation maps and the tracked names.
 */
package com.evtevel.lorwiki.model;

import android.content.Context;

import app.card.db.CardDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Declares six tables. The CREATE statements in createAllTables() and the expected column maps in
 * onValidateSchema() must describe the same schema, or validation fails on every open.
 */
public final class DB_Impl extends DB {
  /**
   * Volatile so a value written on one thread is seen by other threads without locking.
   */
  public volatile CardDao _cardDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The first string after the delegate is the identity
    // hash that Room compares with the one stored in the database. The second is an alternative
    // hash that Room also accepts; a stored value matching neither stops the open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs on a new database. IF NOT EXISTS makes a repeat run harmless. The identity string
      // inserted here is the same literal passed to RoomOpenHelper below, and the two must stay equal.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // cardcode is the only key column. attack, cost, health and collectible are NOT NULL, and
        // every other column may hold NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card` (`cardcode` TEXT NOT NULL, `name` TEXT, `attack` INTEGER NOT NULL, `cost` INTEGER NOT NULL, `health` INTEGER NOT NULL, `description` TEXT, `descriptionraw` TEXT, `levelupDescription` TEXT, `levelupDescriptionRaw` TEXT, `flavortext` TEXT, `keywords` TEXT, `keywordrefs` TEXT, `spellspeed` TEXT, `spellspeedref` TEXT, `rarity` TEXT, `rarityref` TEXT, `region` TEXT, `regionref` TEXT, `subtype` TEXT, `supertype` TEXT, `type` TEXT, `typeRef` TEXT, `collectible` INTEGER NOT NULL, `associatedcards` TEXT, `associatedcardrefs` TEXT, `gameAbsolutePath` TEXT, `fullAbsolutePath` TEXT, `artistname` TEXT, PRIMARY KEY(`cardcode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `keyword` (`nameref` TEXT NOT NULL, `name` TEXT, `description` TEXT, PRIMARY KEY(`nameref`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `region` (`nameref` TEXT NOT NULL, `name` TEXT, `abbreviation` TEXT, `iconAbsolutePath` TEXT, PRIMARY KEY(`nameref`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rarity` (`name` TEXT, `nameRef` TEXT NOT NULL, PRIMARY KEY(`nameRef`))");
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted deck, so a new row gets an
        // id above any used before.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `deck` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `notes` TEXT NOT NULL, `deckcode` TEXT NOT NULL, `archetype` INTEGER NOT NULL, `region1` TEXT, `region2` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card_notes` (`cardCode` TEXT NOT NULL, `notes` TEXT NOT NULL, `favourite` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, PRIMARY KEY(`cardCode`), FOREIGN KEY(`cardCode`) REFERENCES `card`(`cardcode`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps exactly one row, so a rerun overwrites the
        // hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f19de45ac459cdb2a6a2552cd7934824')");
      }

      // Dropping all six tables also discards every user deck and card note. A null entry in
      // mCallbacks throws NullPointerException only after the drops have run.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `card`");
        _db.execSQL("DROP TABLE IF EXISTS `keyword`");
        _db.execSQL("DROP TABLE IF EXISTS `region`");
        _db.execSQL("DROP TABLE IF EXISTS `rarity`");
        _db.execSQL("DROP TABLE IF EXISTS `deck`");
        _db.execSQL("DROP TABLE IF EXISTS `card_notes`");
        if (DB_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            if (DB_Impl.this.mCallbacks.get(_i) == null) {
              throw new NullPointerException();
            }
          }
        }
      }

      // Hands the database to each entry of mCallbacks in list order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (DB_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DB_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned first so that the tracker setup and the callbacks below already
        // see the open connection.
        DB_Impl.this.mDatabase = _db;
        // SQLite leaves foreign key enforcement off on each new connection, so it is switched on
        // at every open. Without it the card_notes cascade would not run.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares change tracking on this connection for the tables named in
        // createInvalidationTracker().
        DB_Impl.this.internalInitInvalidationTracker(_db);
        if (DB_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DB_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // No work is needed after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migrations run; this schema defines no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 28 equals the column count. Each Column takes a name, declared type, NOT
        // NULL flag, position in the primary key (0 when not part of it), default value and a
        // source marker. For example, cardcode is TEXT, not null, key position 1, matching NOT
        // NULL and PRIMARY KEY(`cardcode`) above.
        final HashMap<String, TableInfo.Column> _columnsCard = new HashMap<>(28);
        _columnsCard.put("cardcode", new TableInfo.Column("cardcode", "TEXT", true, 1, null, 1));
        _columnsCard.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsCard.put("attack", new TableInfo.Column("attack", "INTEGER", true, 0, null, 1));
        _columnsCard.put("cost", new TableInfo.Column("cost", "INTEGER", true, 0, null, 1));
        _columnsCard.put("health", new TableInfo.Column("health", "INTEGER", true, 0, null, 1));
        _columnsCard.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsCard.put("descriptionraw", new TableInfo.Column("descriptionraw", "TEXT", false, 0, null, 1));
        _columnsCard.put("levelupDescription", new TableInfo.Column("levelupDescription", "TEXT", false, 0, null, 1));
        _columnsCard.put("levelupDescriptionRaw", new TableInfo.Column("levelupDescriptionRaw", "TEXT", false, 0, null, 1));
        _columnsCard.put("flavortext", new TableInfo.Column("flavortext", "TEXT", false, 0, null, 1));
        _columnsCard.put("keywords", new TableInfo.Column("keywords", "TEXT", false, 0, null, 1));
        _columnsCard.put("keywordrefs", new TableInfo.Column("keywordrefs", "TEXT", false, 0, null, 1));
        _columnsCard.put("spellspeed", new TableInfo.Column("spellspeed", "TEXT", false, 0, null, 1));
        _columnsCard.put("spellspeedref", new TableInfo.Column("spellspeedref", "TEXT", false, 0, null, 1));
        _columnsCard.put("rarity", new TableInfo.Column("rarity", "TEXT", false, 0, null, 1));
        _columnsCard.put("rarityref", new TableInfo.Column("rarityref", "TEXT", false, 0, null, 1));
        _columnsCard.put("region", new TableInfo.Column("region", "TEXT", false, 0, null, 1));
        _columnsCard.put("regionref", new TableInfo.Column("regionref", "TEXT", false, 0, null, 1));
        _columnsCard.put("subtype", new TableInfo.Column("subtype", "TEXT", false, 0, null, 1));
        _columnsCard.put("supertype", new TableInfo.Column("supertype", "TEXT", false, 0, null, 1));
        _columnsCard.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsCard.put("typeRef", new TableInfo.Column("typeRef", "TEXT", false, 0, null, 1));
        _columnsCard.put("collectible", new TableInfo.Column("collectible", "INTEGER", true, 0, null, 1));
        _columnsCard.put("associatedcards", new TableInfo.Column("associatedcards", "TEXT", false, 0, null, 1));
        _columnsCard.put("associatedcardrefs", new TableInfo.Column("associatedcardrefs", "TEXT", false, 0, null, 1));
        _columnsCard.put("gameAbsolutePath", new TableInfo.Column("gameAbsolutePath", "TEXT", false, 0, null, 1));
        _columnsCard.put("fullAbsolutePath", new TableInfo.Column("fullAbsolutePath", "TEXT", false, 0, null, 1));
        _columnsCard.put("artistname", new TableInfo.Column("artistname", "TEXT", false, 0, null, 1));
        // The card table has no foreign keys or indices, so both expected sets stay empty. A key
        // or index present on only one side would fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCard = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCard = new HashSet<>(0);
        final TableInfo _infoCard = new TableInfo("card", _columnsCard, _foreignKeysCard, _indicesCard);
        // TableInfo.read builds the same structure from the live database, and equals compares
        // columns, foreign keys and indices. The first table that differs returns a failure
        // carrying both descriptions, and the tables after it are not checked.
        final TableInfo _existingCard = TableInfo.read(_db, "card");
        if (! _infoCard.equals(_existingCard)) {
          return new RoomOpenHelper.ValidationResult(false, "card(com.evtevel.lorwiki.model.Card).\n"
                  + " Expected:\n" + _infoCard + "\n"
                  + " Found:\n" + _existingCard);
        }
        final HashMap<String, TableInfo.Column> _columnsKeyword = new HashMap<>(3);
        _columnsKeyword.put("nameref", new TableInfo.Column("nameref", "TEXT", true, 1, null, 1));
        _columnsKeyword.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsKeyword.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyword = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesKeyword = new HashSet<>(0);
        final TableInfo _infoKeyword = new TableInfo("keyword", _columnsKeyword, _foreignKeysKeyword, _indicesKeyword);
        final TableInfo _existingKeyword = TableInfo.read(_db, "keyword");
        if (! _infoKeyword.equals(_existingKeyword)) {
          return new RoomOpenHelper.ValidationResult(false, "keyword(com.evtevel.lorwiki.model.Keyword).\n"
                  + " Expected:\n" + _infoKeyword + "\n"
                  + " Found:\n" + _existingKeyword);
        }
        final HashMap<String, TableInfo.Column> _columnsRegion = new HashMap<>(4);
        _columnsRegion.put("nameref", new TableInfo.Column("nameref", "TEXT", true, 1, null, 1));
        _columnsRegion.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsRegion.put("abbreviation", new TableInfo.Column("abbreviation", "TEXT", false, 0, null, 1));
        _columnsRegion.put("iconAbsolutePath", new TableInfo.Column("iconAbsolutePath", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRegion = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesRegion = new HashSet<>(0);
        final TableInfo _infoRegion = new TableInfo("region", _columnsRegion, _foreignKeysRegion, _indicesRegion);
        final TableInfo _existingRegion = TableInfo.read(_db, "region");
        if (! _infoRegion.equals(_existingRegion)) {
          return new RoomOpenHelper.ValidationResult(false, "region(com.evtevel.lorwiki.model.Region).\n"
                  + " Expected:\n" + _infoRegion + "\n"
                  + " Found:\n" + _existingRegion);
        }
        final HashMap<String, TableInfo.Column> _columnsRarity = new HashMap<>(2);
        _columnsRarity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        // The key column here is nameRef with a capital R, unlike nameref in keyword and region.
        // The spelling must match the CREATE statement exactly.
        _columnsRarity.put("nameRef", new TableInfo.Column("nameRef", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRarity = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesRarity = new HashSet<>(0);
        final TableInfo _infoRarity = new TableInfo("rarity", _columnsRarity, _foreignKeysRarity, _indicesRarity);
        final TableInfo _existingRarity = TableInfo.read(_db, "rarity");
        if (! _infoRarity.equals(_existingRarity)) {
          return new RoomOpenHelper.ValidationResult(false, "rarity(com.evtevel.lorwiki.model.Rarity).\n"
                  + " Expected:\n" + _infoRarity + "\n"
                  + " Found:\n" + _existingRarity);
        }
        // Seven columns: name, notes and deckcode are NOT NULL here as in the CREATE statement,
        // while region1 and region2 may be NULL.
        final HashMap<String, TableInfo.Column> _columnsDeck = new HashMap<>(7);
        // AUTOINCREMENT has no field in the column entry; only NOT NULL and key position 1 are
        // compared.
        _columnsDeck.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDeck.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsDeck.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, 1));
        _columnsDeck.put("deckcode", new TableInfo.Column("deckcode", "TEXT", true, 0, null, 1));
        _columnsDeck.put("archetype", new TableInfo.Column("archetype", "INTEGER", true, 0, null, 1));
        _columnsDeck.put("region1", new TableInfo.Column("region1", "TEXT", false, 0, null, 1));
        _columnsDeck.put("region2", new TableInfo.Column("region2", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeck = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesDeck = new HashSet<>(0);
        final TableInfo _infoDeck = new TableInfo("deck", _columnsDeck, _foreignKeysDeck, _indicesDeck);
        final TableInfo _existingDeck = TableInfo.read(_db, "deck");
        if (! _infoDeck.equals(_existingDeck)) {
          return new RoomOpenHelper.ValidationResult(false, "deck(com.evtevel.lorwiki.model.Deck).\n"
                  + " Expected:\n" + _infoDeck + "\n"
                  + " Found:\n" + _existingDeck);
        }
        // cardCode is both the key and the foreign key, so each card has at most one notes row.
        final HashMap<String, TableInfo.Column> _columnsCardNotes = new HashMap<>(4);
        _columnsCardNotes.put("cardCode", new TableInfo.Column("cardCode", "TEXT", true, 1, null, 1));
        _columnsCardNotes.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, 1));
        _columnsCardNotes.put("favourite", new TableInfo.Column("favourite", "INTEGER", true, 0, null, 1));
        _columnsCardNotes.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardNotes = new HashSet<>(1);
        // Must match the clause in createAllTables(): parent table card, CASCADE for both update and delete, and
        // child cardCode mapped to parent cardcode. The two names differ only in case.
        _foreignKeysCardNotes.add(new TableInfo.ForeignKey("card", "CASCADE", "CASCADE", Arrays.asList("cardCode"), Arrays.asList("cardcode")));
        final HashSet<TableInfo.Index> _indicesCardNotes = new HashSet<>(0);
        final TableInfo _infoCardNotes = new TableInfo("card_notes", _columnsCardNotes, _foreignKeysCardNotes, _indicesCardNotes);
        final TableInfo _existingCardNotes = TableInfo.read(_db, "card_notes");
        if (! _infoCardNotes.equals(_existingCardNotes)) {
          return new RoomOpenHelper.ValidationResult(false, "card_notes(com.evtevel.lorwiki.model.CardNotes).\n"
                  + " Expected:\n" + _infoCardNotes + "\n"
                  + " Found:\n" + _existingCardNotes);
        }
        // Reached only when all six tables match, which lets the open continue.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f19de45ac459cdb2a6a2552cd7934824", "13fb8a0a296b574bdec14d1f852d225d");
    // A null name is allowed and gives an in-memory database under SupportSQLiteOpenHelper. A null
    // context is rejected before any helper is built.
    final Context _context = configuration.context;
    final String _name = configuration.name;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    // The factory from the configuration builds the real helper, and _openCallback receives its
    // create, open and upgrade events.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    // Every table created in createAllTables() must be named here. The shadow and view maps are
    // empty because createAllTables() creates no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "card","keyword","region","rarity","deck","card_notes");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Children go before parents. card_notes rows reference card, so they are deleted first. The
      // other tables have no keys between them.
      _db.execSQL("DELETE FROM `card_notes`");
      _db.execSQL("DELETE FROM `deck`");
      _db.execSQL("DELETE FROM `rarity`");
      _db.execSQL("DELETE FROM `region`");
      _db.execSQL("DELETE FROM `keyword`");
      _db.execSQL("DELETE FROM `card`");
      // Marks the transaction for commit. If any DELETE throws, this is skipped and endTransaction
      // rolls back all six deletes.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends. A full WAL checkpoint copies logged pages back into the
      // main file, and the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it runs only when no outer transaction is still open
      // on this connection. It rebuilds the file to reclaim the pages the deletes freed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}

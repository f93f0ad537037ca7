/*
 * Concrete Room database for the single deck table at schema version 1. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, validates and opens the schema, then passes it to
 * the configured SQLite helper factory. The delegate forwards create, open and
 * destructive-migration events to each registered callback, which is how a seeding callback such
 * as DeckDatabase.seedCallback gets run. An invalidation tracker watches deck, clearAllTables
 * empties it, and getDeckDao lazily builds one DeckDaoImpl that all callers share.
 */
package com.evtevel.lorwiki.model.legacy;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.deck.data.model.DeckDao;
import app.deck.data.model.DeckDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class DeckDatabase_Impl extends DeckDatabase {
  /**
   * Cached DAO. It is volatile so the unsynchronized null check in getDeckDao sees a fully
   * constructed object.
   */
  public volatile DeckDao _deckDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1. The first hash at the end must match the value stored in
    // room_master_table, and the second is Room's legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {

        // region1 and region2 are the only nullable columns. AUTOINCREMENT gives each inserted
        // deck a fresh id that SQLite does not reuse after deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `deck` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `deckcode` TEXT NOT NULL, `archetype` INTEGER NOT NULL, `region1` TEXT, `region2` TEXT)");

        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");

        // Row 42 stores the identity hash, which Room compares on later opens with the hash handed
        // to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '532a0158abf2f680b0cbec3f2d36eabc')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `deck`");
        // Callbacks are told of the destructive migration only after the deck table has been
        // dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the tracker are set up before callbacks run, so a callback that queries
        // finds a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout of deck. Each Column gives name, type, not-null flag, primary-key
        // position (1 for id, 0 for the rest) and a null default.
        final HashMap<String, TableInfo.Column> _columnsDeck = new HashMap<String, TableInfo.Column>(6);
        _columnsDeck.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDeck.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsDeck.put("deckcode", new TableInfo.Column("deckcode", "TEXT", true, 0, null, 1));
        _columnsDeck.put("archetype", new TableInfo.Column("archetype", "INTEGER", true, 0, null, 1));
        _columnsDeck.put("region1", new TableInfo.Column("region1", "TEXT", false, 0, null, 1));
        _columnsDeck.put("region2", new TableInfo.Column("region2", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeck = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeck = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeck = new TableInfo("deck", _columnsDeck, _foreignKeysDeck, _indicesDeck);
        // Reads the live table. Any difference in columns, nullability, keys or indices fails
        // validation with both layouts in the message, and Room then rejects the file.
        final TableInfo _existingDeck = TableInfo.read(_db, "deck");
        if (! _infoDeck.equals(_existingDeck)) {
          return new RoomOpenHelper.ValidationResult(false, "deck(com.evtevel.lorwiki.model.legacy.OldDeck).\n"
                  + " Expected:\n" + _infoDeck + "\n"
                  + " Found:\n" + _existingDeck);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "532a0158abf2f680b0cbec3f2d36eabc", "de41d5d7454075e9b4323c57601947c3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // deck is the only observed table, so queries watching it are invalidated after writes to
    // deck.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "deck");
  }

  @Override
  public void clearAllTables() {
    // Blocking disk work, rejected on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The checkpoint and VACUUM run in finally, after endTransaction, because VACUUM cannot run
      // inside a transaction; the inTransaction check skips it when an outer one is still open.
      _db.execSQL("DELETE FROM `deck`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves committed pages into the main file so VACUUM can shrink it.
      // The cursor is closed at once because its rows are not read.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DeckDao getDeckDao() {
    // Fast path without locking. On a miss, the synchronized block checks again, so two racing
    // threads still create only one DeckDaoImpl.
    if (_deckDao != null) {
      return _deckDao;
    } else {
      synchronized(this) {
        if(_deckDao == null) {
          _deckDao = new DeckDaoImpl(this);
        }
        return _deckDao;
      }
    }
  }
}

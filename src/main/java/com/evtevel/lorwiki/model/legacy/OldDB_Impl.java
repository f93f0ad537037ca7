/*
 * Concrete Room database for three tables, card, keyword and region, at schema version 1.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates the tables and the identity row,
 * drops them on destructive migration, forwards create and open events to registered callbacks,
 * and validates the file table by table, stopping at the first mismatch. The configured factory
 * builds the helper under the configured file name. An invalidation tracker observes all three
 * tables, and clearAllTables empties them in one transaction before compacting the file.
 */
package com.evtevel.lorwiki.model.legacy;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class OldDB_Impl extends OldDB {

	@Override
	public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// The first hash must equal the value written to room_master_table in createAllTables, and
		// the second is Room's legacy hash. Both are compared on open to decide whether the file
		// matches this schema.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// cardcode is the text primary key, so a second card with the same code conflicts
				// instead of adding a row. attack, cost, health and collectible are NOT NULL
				// integers; every other column may be null.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `card` (`cardcode` TEXT NOT NULL, `name` TEXT, `attack` INTEGER NOT NULL, `cost` INTEGER NOT NULL, `health` INTEGER NOT NULL, `description` TEXT, `descriptionraw` TEXT, `levelupDescription` TEXT, `levelupDescriptionRaw` TEXT, `flavortext` TEXT, `keywords` TEXT, `keywordrefs` TEXT, `spellspeed` TEXT, `spellspeedref` TEXT, `rarity` TEXT, `rarityref` TEXT, `region` TEXT, `regionref` TEXT, `subtype` TEXT, `supertype` TEXT, `type` TEXT, `typeRef` TEXT, `collectible` INTEGER NOT NULL, `associatedcards` TEXT, `associatedcardrefs` TEXT, `gameAbsolutePath` TEXT, `fullAbsolutePath` TEXT, `artistname` TEXT, PRIMARY KEY(`cardcode`))");
				// keyword and region are keyed by nameref. No foreign keys link them to card, so
				// text fields in card such as keywordrefs and regionref are not checked against
				// these tables.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `keyword` (`nameref` TEXT NOT NULL, `name` TEXT, `description` TEXT, PRIMARY KEY(`nameref`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `region` (`nameref` TEXT NOT NULL, `name` TEXT, `abbreviation` TEXT, `iconAbsolutePath` TEXT, PRIMARY KEY(`nameref`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Row id 42 holds the schema identity hash. INSERT OR REPLACE overwrites any
				// earlier row, so a rebuilt file carries the current value.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4b499dcae42278184fe27e172646191e')");
			}
			
			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				// All three tables are dropped before callbacks are notified; room_master_table is
				// left in place.
				_db.execSQL("DROP TABLE IF EXISTS `card`");
				_db.execSQL("DROP TABLE IF EXISTS `keyword`");
				_db.execSQL("DROP TABLE IF EXISTS `region`");
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onDestructiveMigration(_db);
					}
				}
			}
			
			@Override
			public void onCreate(SupportSQLiteDatabase _db) {
				// Runs only for a newly created file, after createAllTables, calling each
				// registered callback in list order.
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(_db);
					}
				}
			}
			
			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// The handle is stored and change tracking started before callbacks run, so a
				// callback that queries finds a ready database.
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
				// Clears Room's full-text-search sync triggers before any migration runs.
				DBUtil.dropFtsSyncTriggers(_db);
			}
			
			@Override
			public void onPostMigrate(SupportSQLiteDatabase _db) {
			}
			
			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
				// Expected layout of card: 28 columns, matching the CREATE statement above, with
				// the map sized to that count.
				final HashMap<String, TableInfo.Column> _columnsCard = new HashMap<String, TableInfo.Column>(28);
				// Arguments are name, declared type, not-null flag, primary-key position and a
				// null default. cardcode has position 1 and every other column 0.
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
				final HashSet<TableInfo.ForeignKey> _foreignKeysCard = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesCard = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoCard = new TableInfo("card", _columnsCard, _foreignKeysCard, _indicesCard);
				// TableInfo.read inspects the live table, and equals compares columns,
				// nullability, foreign keys and indices. Adding, renaming or retyping a column
				// without a migration therefore yields a failed result.
				final TableInfo _existingCard = TableInfo.read(_db, "card");
				// The first mismatching table ends validation, so keyword and region are not
				// checked if card fails. The message names the entity class and prints both the
				// expected and the found layout.
				if (! _infoCard.equals(_existingCard)) {
					return new RoomOpenHelper.ValidationResult(false, "card(com.evtevel.lorwiki.model.Card).\n"
							+ " Expected:\n" + _infoCard + "\n"
							+ " Found:\n" + _existingCard);
				}
				// keyword has three columns with nameref as its only primary key; this map must
				// stay in step with the keyword CREATE statement above.
				final HashMap<String, TableInfo.Column> _columnsKeyword = new HashMap<String, TableInfo.Column>(3);
				_columnsKeyword.put("nameref", new TableInfo.Column("nameref", "TEXT", true, 1, null, 1));
				_columnsKeyword.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
				_columnsKeyword.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysKeyword = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesKeyword = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoKeyword = new TableInfo("keyword", _columnsKeyword, _foreignKeysKeyword, _indicesKeyword);
				final TableInfo _existingKeyword = TableInfo.read(_db, "keyword");
				if (! _infoKeyword.equals(_existingKeyword)) {
					return new RoomOpenHelper.ValidationResult(false, "keyword(com.evtevel.lorwiki.model.Keyword).\n"
							+ " Expected:\n" + _infoKeyword + "\n"
							+ " Found:\n" + _existingKeyword);
				}
				// region has four columns, and only nameref is NOT NULL.
				final HashMap<String, TableInfo.Column> _columnsRegion = new HashMap<String, TableInfo.Column>(4);
				_columnsRegion.put("nameref", new TableInfo.Column("nameref", "TEXT", true, 1, null, 1));
				_columnsRegion.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
				_columnsRegion.put("abbreviation", new TableInfo.Column("abbreviation", "TEXT", false, 0, null, 1));
				_columnsRegion.put("iconAbsolutePath", new TableInfo.Column("iconAbsolutePath", "TEXT", false, 0, null, 1));
				final HashSet<TableInfo.ForeignKey> _foreignKeysRegion = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesRegion = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoRegion = new TableInfo("region", _columnsRegion, _foreignKeysRegion, _indicesRegion);
				final TableInfo _existingRegion = TableInfo.read(_db, "region");
				if (! _infoRegion.equals(_existingRegion)) {
					return new RoomOpenHelper.ValidationResult(false, "region(com.evtevel.lorwiki.model.Region).\n"
							+ " Expected:\n" + _infoRegion + "\n"
							+ " Found:\n" + _existingRegion);
				}
				// Reached only when all three tables match exactly.
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "4b499dcae42278184fe27e172646191e", "1ff4d48eff83faeab7407f16b40dd813");
		// The file name comes from the configuration, and the helper sends the file's lifecycle
		// events through _openCallback.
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
		// No shadow tables or views are mapped, and a write to any of the three listed tables
		// invalidates queries that watch it.
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "card", "keyword", "region");
	}

	@Override
	public void clearAllTables() {
		// Disk work, rejected on the main thread.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// The three DELETEs share one transaction. If one fails, setTransactionSuccessful is
			// skipped and endTransaction rolls them all back, so the tables are not left partly
			// cleared.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `card`");
			_db.execSQL("DELETE FROM `keyword`");
			_db.execSQL("DELETE FROM `region`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// The checkpoint forces write-ahead-log content into the main file so VACUUM can
			// reclaim freed pages. The cursor is closed at once because its rows are unused.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
			// on this connection is still open, for example when clearAllTables is called from
			// within one.
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}
}

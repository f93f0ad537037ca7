/*
 * Runs a prepared Room query on the DAO's database and turns every result row into a Card,
 * returning them as a List. Column positions are resolved by name once, then each row is read
 * through those positions into a Card built with the no-argument constructor. The cursor is closed
 * on every exit from call(). The query object is released only from finalize(), so the same
 * instance can be called repeatedly until it is collected.
 */
package app.card.db;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw Callable whose call() returns a List of Card, so callers must cast the Object result.
 */
public class CardListQuery implements java.util.concurrent.Callable {
   /**
    * Executed anew against cardDao.database on every call().
    */
   public final RoomSQLiteQuery query;

   /**
    * Used only for its database field, which supplies the handle the query runs on.
    */
   public final CardDaoImpl cardDao;

   public CardListQuery(final CardDaoImpl cardDao, final RoomSQLiteQuery query) {
      this.cardDao = cardDao;
      this.query = query;
   }

   /**
    * Runs only when this object is garbage collected, so query.release() is not tied to call(). call()
    * can therefore run more than once on the same query.
    */
   @Override
   public void finalize() {
      query.release();
   }

   @Override
   public java.lang.Object call() {
      // Room's DBUtil.query runs the statement; false asks it not to copy the cursor into memory,
      // and null passes no cancellation signal. This method owns the cursor and closes it in the
      // finally block.
      final Cursor _cursor = DBUtil.query(cardDao.database, query, false, null);
      try {
         // Each index is looked up once, before the loop. If the result lacks any of these
         // twenty-eight named columns, getColumnIndexOrThrow throws IllegalArgumentException
         // before any row is read, so the SQL must select all of them.
         final int _cursorIndexOfCardCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cardcode");
         final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         final int _cursorIndexOfAttack = CursorUtil.getColumnIndexOrThrow(_cursor, "attack");
         final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
         final int _cursorIndexOfHealth = CursorUtil.getColumnIndexOrThrow(_cursor, "health");
         final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         final int _cursorIndexOfDescriptionRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionraw");
         final int _cursorIndexOfLevelupDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "levelupDescription");
         final int _cursorIndexOfLevelupDescriptionRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "levelupDescriptionRaw");
         final int _cursorIndexOfFlavorText = CursorUtil.getColumnIndexOrThrow(_cursor, "flavortext");
         final int _cursorIndexOfKeywords = CursorUtil.getColumnIndexOrThrow(_cursor, "keywords");
         final int _cursorIndexOfKeywordRefs = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordrefs");
         final int _cursorIndexOfSpellSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "spellspeed");
         final int _cursorIndexOfSpellSpeedRef = CursorUtil.getColumnIndexOrThrow(_cursor, "spellspeedref");
         final int _cursorIndexOfRarity = CursorUtil.getColumnIndexOrThrow(_cursor, "rarity");
         final int _cursorIndexOfRarityRef = CursorUtil.getColumnIndexOrThrow(_cursor, "rarityref");
         final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
         final int _cursorIndexOfRegionRef = CursorUtil.getColumnIndexOrThrow(_cursor, "regionref");
         final int _cursorIndexOfSubtype = CursorUtil.getColumnIndexOrThrow(_cursor, "subtype");
         final int _cursorIndexOfSupertype = CursorUtil.getColumnIndexOrThrow(_cursor, "supertype");
         final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         final int _cursorIndexOfTypeRef = CursorUtil.getColumnIndexOrThrow(_cursor, "typeRef");
         final int _cursorIndexOfCollectible = CursorUtil.getColumnIndexOrThrow(_cursor, "collectible");
         final int _cursorIndexOfAssociatedCards = CursorUtil.getColumnIndexOrThrow(_cursor, "associatedcards");
         final int _cursorIndexOfAssociatedCardRefs = CursorUtil.getColumnIndexOrThrow(_cursor, "associatedcardrefs");
         final int _cursorIndexOfGameAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "gameAbsolutePath");
         final int _cursorIndexOfFullAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "fullAbsolutePath");
         final int _cursorIndexOfArtistName = CursorUtil.getColumnIndexOrThrow(_cursor, "artistname");
         // Sized to the row count up front; a query with no rows returns an empty list, never
         // null.
         final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
         // The cursor starts before the first row, so moveToNext both advances and tests; rows are
         // added in the order the query returns them.
         while(_cursor.moveToNext()) {
            final Card _item = new Card();
            _item.cardCode = _cursor.getString(_cursorIndexOfCardCode);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.attack = _cursor.getInt(_cursorIndexOfAttack);
            _item.cost = _cursor.getInt(_cursorIndexOfCost);
            _item.health = _cursor.getInt(_cursorIndexOfHealth);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            _item.descriptionRaw = _cursor.getString(_cursorIndexOfDescriptionRaw);
            _item.levelupDescription = _cursor.getString(_cursorIndexOfLevelupDescription);
            _item.levelupDescriptionRaw = _cursor.getString(_cursorIndexOfLevelupDescriptionRaw);
            _item.flavorText = _cursor.getString(_cursorIndexOfFlavorText);
            _item.keywords = _cursor.getString(_cursorIndexOfKeywords);
            _item.keywordRefs = _cursor.getString(_cursorIndexOfKeywordRefs);
            _item.spellSpeed = _cursor.getString(_cursorIndexOfSpellSpeed);
            _item.spellSpeedRef = _cursor.getString(_cursorIndexOfSpellSpeedRef);
            _item.rarity = _cursor.getString(_cursorIndexOfRarity);
            _item.rarityRef = _cursor.getString(_cursorIndexOfRarityRef);
            _item.region = _cursor.getString(_cursorIndexOfRegion);
            _item.regionRef = _cursor.getString(_cursorIndexOfRegionRef);
            _item.subtype = _cursor.getString(_cursorIndexOfSubtype);
            _item.supertype = _cursor.getString(_cursorIndexOfSupertype);
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.typeRef = _cursor.getString(_cursorIndexOfTypeRef);
            // collectible is stored as an integer: any nonzero value, such as 1, becomes true, and
            // 0 becomes false.
            _item.collectible = _cursor.getInt(_cursorIndexOfCollectible) != 0;
            // Read from its own column here, unlike the JSON constructor, which always sets it to
            // the empty string.
            _item.associatedCards = _cursor.getString(_cursorIndexOfAssociatedCards);
            _item.associatedCardRefs = _cursor.getString(_cursorIndexOfAssociatedCardRefs);
            _item.gameAbsolutePath = _cursor.getString(_cursorIndexOfGameAbsolutePath);
            _item.fullAbsolutePath = _cursor.getString(_cursorIndexOfFullAbsolutePath);
            _item.artistName = _cursor.getString(_cursorIndexOfArtistName);
            _result.add(_item);
         }
         return _result;
      } finally {
         // Runs whether mapping succeeds or throws, so the cursor never outlives call().
         _cursor.close();
      }
   }
}

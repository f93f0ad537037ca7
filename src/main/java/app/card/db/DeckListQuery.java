/*
 * Runs a prepared Room query and maps every row into a Deck, returning a List in cursor order that
 * is empty when there are no rows. Column indexes are resolved once by name. Each Deck gets its
 * name and deck code through the constructor and its other fields by assignment. The cursor is
 * closed in finally, and the query is released only from finalize().
 */
package app.card.db;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class DeckListQuery implements java.util.concurrent.Callable {
   public final RoomSQLiteQuery query;

   public final CardDaoImpl cardDao;

   public DeckListQuery(final CardDaoImpl cardDao, final RoomSQLiteQuery query) {
      this.cardDao = cardDao;
      this.query = query;
   }

   @Override
   public void finalize() {
      query.release();
   }

   @Override
   public java.lang.Object call() {
      final Cursor _cursor = DBUtil.query(cardDao.database, query, false, null);
      try {
         // A missing column among these seven makes getColumnIndexOrThrow throw before any row is
         // read.
         final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
         final int _cursorIndexOfDeckCode = CursorUtil.getColumnIndexOrThrow(_cursor, "deckcode");
         final int _cursorIndexOfArchetype = CursorUtil.getColumnIndexOrThrow(_cursor, "archetype");
         final int _cursorIndexOfRegion1 = CursorUtil.getColumnIndexOrThrow(_cursor, "region1");
         final int _cursorIndexOfRegion2 = CursorUtil.getColumnIndexOrThrow(_cursor, "region2");
         final List<Deck> _result = new ArrayList<Deck>(_cursor.getCount());
         while(_cursor.moveToNext()) {
            final Deck _item = new Deck(_cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfDeckCode));
            // id is read as a long and archetype as an int; region1 and region2 are plain strings
            // taken as stored.
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _item.notes = _cursor.getString(_cursorIndexOfNotes);
            _item.archetype = _cursor.getInt(_cursorIndexOfArchetype);
            _item.region1 = _cursor.getString(_cursorIndexOfRegion1);
            _item.region2 = _cursor.getString(_cursorIndexOfRegion2);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
      }
   }
}

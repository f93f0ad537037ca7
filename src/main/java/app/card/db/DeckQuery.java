/*
 * Runs a prepared Room query and maps its first row into a single Deck, or returns null when the
 * result is empty; rows after the first are ignored. Column indexes are resolved by name before
 * the row is read. The cursor is closed in finally, and the query is released only from
 * finalize().
 */
package app.card.db;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public class DeckQuery implements java.util.concurrent.Callable {
   public final RoomSQLiteQuery query;

   public final CardDaoImpl cardDao;

   public DeckQuery(final CardDaoImpl cardDao, final RoomSQLiteQuery query) {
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
         // All seven columns must be present, or getColumnIndexOrThrow throws, even when there
         // would be no row to read.
         final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
         final int _cursorIndexOfDeckCode = CursorUtil.getColumnIndexOrThrow(_cursor, "deckcode");
         final int _cursorIndexOfArchetype = CursorUtil.getColumnIndexOrThrow(_cursor, "archetype");
         final int _cursorIndexOfRegion1 = CursorUtil.getColumnIndexOrThrow(_cursor, "region1");
         final int _cursorIndexOfRegion2 = CursorUtil.getColumnIndexOrThrow(_cursor, "region2");
         final Deck _result;
         if(_cursor.moveToFirst()) {
            // Name and deck code go through the Deck constructor; id, notes, archetype and both
            // regions are assigned after it.
            _result = new Deck(_cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfDeckCode));
            _result.id = _cursor.getLong(_cursorIndexOfId);
            _result.notes = _cursor.getString(_cursorIndexOfNotes);
            _result.archetype = _cursor.getInt(_cursorIndexOfArchetype);
            _result.region1 = _cursor.getString(_cursorIndexOfRegion1);
            _result.region2 = _cursor.getString(_cursorIndexOfRegion2);
          } else {
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
      }
   }
}

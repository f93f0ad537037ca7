/*
 * Runs a prepared Room query and maps at most its first row into a CollectionCard, returning null
 * when there is no row. The cursor is closed in finally, and the query is released only from
 * finalize().
 */
package app.card.db;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public class CollectionCardQuery implements java.util.concurrent.Callable {
   public final RoomSQLiteQuery query;

   public final CardDaoImpl cardDao;

   public CollectionCardQuery(final CardDaoImpl cardDao, final RoomSQLiteQuery query) {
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
         // All four columns must be selected, or getColumnIndexOrThrow throws before any row is
         // read.
         final int _cursorIndexOfCardCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cardCode");
         final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
         final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
         final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
         final CollectionCard _result;
         // Only the first row is read and extra rows are ignored; favourite treats nonzero as
         // true, so a stored 1 becomes true.
         if(_cursor.moveToFirst()) {
            _result = new CollectionCard(_cursor.getString(_cursorIndexOfCardCode));
            _result.notes = _cursor.getString(_cursorIndexOfNotes);
            _result.favourite = _cursor.getInt(_cursorIndexOfFavourite) != 0;
            _result.quantity = _cursor.getInt(_cursorIndexOfQuantity);
          } else {
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
      }
   }
}

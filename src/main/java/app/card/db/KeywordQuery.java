/*
 * Runs a prepared Room query and returns the first row as a Keyword, or null when there is no row;
 * extra rows are ignored. The cursor is closed in finally, and the query is released only from
 * finalize(), so call() may run more than once.
 */
package app.card.db;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public class KeywordQuery implements java.util.concurrent.Callable {
   public final RoomSQLiteQuery query;

   public final CardDaoImpl cardDao;

   public KeywordQuery(final CardDaoImpl cardDao, final RoomSQLiteQuery query) {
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
         final int _cursorIndexOfNameRef = CursorUtil.getColumnIndexOrThrow(_cursor, "nameref");
         final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         final Keyword _result;
         // moveToFirst returns false on an empty result, which is the only path that yields null.
         if(_cursor.moveToFirst()) {
            _result = new Keyword();
            _result.nameRef = _cursor.getString(_cursorIndexOfNameRef);
            _result.name = _cursor.getString(_cursorIndexOfName);
            _result.description = _cursor.getString(_cursorIndexOfDescription);
          } else {
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
      }
   }
}

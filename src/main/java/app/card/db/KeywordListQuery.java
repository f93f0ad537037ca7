/*
 * Runs a prepared Room query and maps every row into a Keyword holding its name reference, name
 * and description. It returns a List in cursor order that is empty, not null, when nothing
 * matches. The cursor is closed in finally, and the query is released only from finalize().
 */
package app.card.db;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class KeywordListQuery implements java.util.concurrent.Callable {
   public final RoomSQLiteQuery query;

   public final CardDaoImpl cardDao;

   public KeywordListQuery(final CardDaoImpl cardDao, final RoomSQLiteQuery query) {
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
         // The three columns are resolved by name once, and a missing one throws before any row is
         // read.
         final int _cursorIndexOfNameRef = CursorUtil.getColumnIndexOrThrow(_cursor, "nameref");
         final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
         final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         // Presized to the row count so the list does not grow while it fills.
         final List<Keyword> _result = new ArrayList<Keyword>(_cursor.getCount());
         while(_cursor.moveToNext()) {
            final Keyword _item = new Keyword();
            _item.nameRef = _cursor.getString(_cursorIndexOfNameRef);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
      }
   }
}

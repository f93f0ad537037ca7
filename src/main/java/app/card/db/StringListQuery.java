/*
 * Runs a prepared Room query and returns the first column of each row as a list of Strings, empty
 * when no rows match. The cursor is closed in finally, and the query is released only from
 * finalize().
 */
package app.card.db;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class StringListQuery implements java.util.concurrent.Callable {
   public final RoomSQLiteQuery query;

   public final CardDaoImpl cardDao;

   public StringListQuery(final CardDaoImpl cardDao, final RoomSQLiteQuery query) {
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
         final List<String> _result = new ArrayList<String>(_cursor.getCount());
         while(_cursor.moveToNext()) {
            // Reads column 0 by position, so any further selected columns are ignored.
            _result.add(_cursor.getString(0));
         }
         return _result;
      } finally {
         _cursor.close();
      }
   }
}

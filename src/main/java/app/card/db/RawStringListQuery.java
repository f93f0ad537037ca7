/*
 * Runs a caller-supplied SupportSQLiteQuery and returns the first column of every row as a list of
 * Strings, in cursor order and empty when nothing matches. The cursor is closed in finally.
 */
package app.card.db;

import android.database.Cursor;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

public class RawStringListQuery implements java.util.concurrent.Callable {
   public final SupportSQLiteQuery query;

   public final CardDaoImpl cardDao;

   public RawStringListQuery(final CardDaoImpl cardDao, final SupportSQLiteQuery query) {
      this.cardDao = cardDao;
      this.query = query;
   }

   @Override
   public java.lang.Object call() {
      final Cursor _cursor = DBUtil.query(cardDao.database, query, false, null);
      try {
         final List<String> _result = new ArrayList<String>(_cursor.getCount());
         while(_cursor.moveToNext()) {
            // Reads column 0 by position, so the query's first selected column is used whatever
            // its name.
            _result.add(_cursor.getString(0));
         }
         return _result;
      } finally {
         _cursor.close();
      }
   }
}

package app.card.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the first column of every row as a string. Any other columns are ignored, and no rows
 * gives an empty list.
 */
public class StringListQuery implements java.util.concurrent.Callable {
   public final b.r.k query;

   public final CardDaoImpl database;

   public StringListQuery(final CardDaoImpl database, final b.r.k query) {
      this.database = database;
      this.query = query;
   }

   /**
    * Runs only at garbage collection, not after call().
    */
   @Override
   public void finalize() {
      query.g();
   }

   @Override
   public java.lang.Object call() {
      final Cursor _cursor = b.r.q.b_2.c(database.database, query, false, null);
      try {
         final List<String> _result = new ArrayList<String>(_cursor.getCount());
         while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
      }
   }
}

package app.card.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns a List of Deck, one per row, and no rows gives an empty list. It defines no finalize.
 */
public class RawCardListQuery implements java.util.concurrent.Callable {
   public final b.t.a.e query;

   public final CardDaoImpl database;

   public RawCardListQuery(final CardDaoImpl database, final b.t.a.e query) {
      this.database = database;
      this.query = query;
   }

   @Override
   public java.lang.Object call() {
      final Cursor _cursor = b.r.q.b_2.c(database.database, query, false, null);
      try {
         final List<Deck> _result = new ArrayList<Deck>(_cursor.getCount());
         while(_cursor.moveToNext()) {
            final Deck _item;
            // Row mapping is delegated to CardDaoImpl.cursorToDeck, so column lookup happens
            // there.
            _item = CardDaoImpl.cursorToDeck(database, _cursor);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
      }
   }
}

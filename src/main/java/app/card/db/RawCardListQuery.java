/*
 * Runs a caller-supplied SupportSQLiteQuery against the DAO's database and collects one Deck per
 * row through CardDaoImpl.readDeck. It returns the list, which is empty when there are no rows.
 * The cursor is closed in finally whether or not mapping throws.
 */
package app.card.db;

import android.database.Cursor;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

public class RawCardListQuery implements java.util.concurrent.Callable {
   public final SupportSQLiteQuery query;

   public final CardDaoImpl cardDao;

   public RawCardListQuery(final CardDaoImpl cardDao, final SupportSQLiteQuery query) {
      this.cardDao = cardDao;
      this.query = query;
   }

   @Override
   public java.lang.Object call() {
      final Cursor _cursor = DBUtil.query(cardDao.database, query, false, null);
      try {
         final List<Deck> _result = new ArrayList<Deck>(_cursor.getCount());
         while(_cursor.moveToNext()) {
            // Row mapping is delegated to CardDaoImpl.readDeck, so column lookup happens
            // there.
            _result.add(CardDaoImpl.readDeck(cardDao, _cursor));
         }
         return _result;
      } finally {
         _cursor.close();
      }
   }
}

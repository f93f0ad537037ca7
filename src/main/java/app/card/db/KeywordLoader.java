/*
 * Runs a prepared Room query and maps every row of the result to a Keyword, returning an empty
 * list, never null, when nothing matches. The cursor is closed in finally and the statement is
 * released only in finalize(), so call() can be repeated.
 */
package app.card.db;

import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class KeywordLoader implements Callable<List<Keyword>>{
    public final CardDaoImpl cardDao;
    public final RoomSQLiteQuery statement;

    public KeywordLoader(CardDaoImpl cardDao, RoomSQLiteQuery statement) {
        super();
        this.cardDao = cardDao;
        this.statement = statement;
    }

    @Override
    public List<Keyword> call() {
        final Cursor cursor = DBUtil.query(cardDao.database, statement, false, null);
        try {
            // Each lookup throws if the query does not select nameref, name and description, even
            // when the result is empty.
            final int nameRefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nameref");
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            // Presized to the row count, so the list never has to grow while it is filled.
            final List<Keyword> result = new ArrayList(cursor.getCount());
            while(cursor.moveToNext()) {
                final Keyword item = new Keyword();
                item.nameRef = cursor.getString(nameRefIndex);
                item.name = cursor.getString(nameIndex);
                item.description = cursor.getString(descriptionIndex);
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    public void finalize() {
        statement.release();
    }
}

// Adapter: keeps the shrunk name b.r.c_2 and hands on to AndroidX Room's EntityInsertionAdapter.
// Subclasses bind through d(..) and give their SQL through b().
package b.r;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import b.t.a.f.f;

public abstract class c_2<T> extends EntityInsertionAdapter<T> {

    public c_2(RoomDatabase database) {
        super(database);
    }

    public abstract void d(f statement, T entity);

    public abstract String b();

    @Override
    protected final void bind(SupportSQLiteStatement statement, T entity) {
        d(new f(statement), entity);
    }

    @Override
    protected final String createQuery() {
        return b();
    }

    public void e(T entity) {
        insert(entity);
    }

    public void f(T[] entities) {
        insert(entities);
    }
}

// Adapter: keeps the shrunk name b.t.a.f.f, a holder for the AndroidX SupportSQLiteStatement in b.
package b.t.a.f;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class f {

    public final SupportSQLiteStatement b;

    public f(SupportSQLiteStatement b) {
        this.b = b;
    }
}

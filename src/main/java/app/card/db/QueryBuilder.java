/*
 * Assembles a plain SELECT string from a table, a column list, AND-joined conditions and an
 * optional ORDER BY, then wraps it in a SimpleSQLiteQuery with no bound arguments.
 */
package app.card.db;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder {
    public String table;
    public String orderBy;
    public String columns = "*";
    public final List<String> conditions = new ArrayList<>();
    public boolean descending = false;

    public QueryBuilder(String table, String columns) {
        super();
        this.table = table;
        this.columns = columns;
    }

    public SupportSQLiteQuery toQuery() {
        return new SimpleSQLiteQuery(buildSql());
    }

    /**
     * Wraps each condition in parentheses before joining them with "and". For example, table card,
     * columns *, conditions [cost > 3, type = 'Unit'], orderBy name and descending true give:
     * select * from card where (cost > 3 ) and (type = 'Unit' ) ORDER BY name DESC.
     */
    public String buildSql() {
        final StringBuilder sql = new StringBuilder("select ");
        sql.append(columns);
        sql.append(" from ");
        sql.append(table);
        if (conditions.size() > 0) {
            sql.append(" where (");
            sql.append(conditions.get(0));
            sql.append(" )");
            for (int i = 1; i < conditions.size(); i++) {
                sql.append(" and (");
                sql.append(conditions.get(i));
                sql.append(" )");
            }
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ");
            sql.append(orderBy);
            // descending has no effect unless orderBy is set.
            if (descending)
                sql.append(" DESC");
        }
        return sql.toString();
    }
}

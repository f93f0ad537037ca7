package cards.filter;

import androidx.databinding.BaseObservable;

/**
 * Common base for the filters whose choices end up in SQL text.
 */
public abstract class SqlFilter extends BaseObservable {

    // Doubles single quotes so the text can be used inside an SQL string literal
    public String escapeSql(String text) {
        return text.replace("'", "''");
    }
}

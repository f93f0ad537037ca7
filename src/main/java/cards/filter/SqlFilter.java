package cards.filter;

/**
 * Common base for the filters whose choices end up in SQL text.
 */
public abstract class SqlFilter extends b.l.a_2 {

    // Doubles single quotes so the text can be used inside an SQL string literal
    public String escapeSql(String text) {
        return text.replace("'", "''");
    }
}

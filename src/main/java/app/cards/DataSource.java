/*
 * Pairs a locale code with a display name and builds this locale's data URLs from dataHost: one
 * core file, plus one file per numbered set.
 */
package app.cards;

public class DataSource {

    public final String locale;

    public final String name;

    public DataSource(final String locale, final String name) {
        this.locale = locale;
        this.name = name;
    }

    /** The card data host; the lorwiki.dataHost system property points it elsewhere. */
    static String dataHost() {
        return System.getProperty("lorwiki.dataHost", "https://dd.b.pvp.net");
    }

    public String coreUrl() {
        return dataHost() + "/latest/core/" + locale + "/data/globals-" + locale + ".json";
    }

    /**
     * With locale xx, set 2 is read from /latest/set2/xx/data/set2-xx.json under the host.
     */
    public String setUrl(int setNum) {
        return dataHost() + "/latest/set" + setNum + "/" + locale + "/data/set" + setNum + "-"
                + locale + ".json";
    }
}

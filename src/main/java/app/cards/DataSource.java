package app.cards;

public class DataSource {

    public final String locale;

    public final String version;

    public DataSource(final String locale, final String version) {
        this.locale = locale;
        this.version = version;
    }

    /**
     * Core data is a single globals file for the locale.
     */
    public String coreUrl() {
        return System.getProperty("lorwiki.dataHost", "https://dd.b.pvp.net")
                + "/latest/core/" + locale + "/data/globals-" + locale + ".json";
    }

    /**
     * Set numbers start at 1; setUrl(2) uses folder set2 and file set2-<locale>.json.
     */
    public String setUrl(int setNum) {
        return System.getProperty("lorwiki.dataHost", "https://dd.b.pvp.net")
                + "/latest/set" + setNum + "/" + locale + "/data/set" + setNum + "-"
                + locale + ".json";
    }
}

/*
 * Holds one card's fields, built in one of two ways. The no-argument constructor is filled field
 * by field, as CardListQuery does from cursor rows. The JSON constructor parses a card object
 * instead. It copies scalar values directly and flattens the keywords, keywordRefs and
 * associatedCardRefs arrays into comma-joined strings. It also derives typeRef from the localized
 * type and takes both image paths from the first assets entry.
 */
package app.card.db;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Card {
    /**
     * Leaves every field at its declared default: cardCode empty, other strings null, numbers
     * zero, collectible false. A caller can then assign fields one by one, as CardListQuery does
     * for each cursor row.
     */
    public Card(){}

    /**
     * Every key read here must be present, or org.json throws JSONException and no Card is built.
     * associatedCards is never read from the JSON and is always set to the empty string.
     */
    public Card(JSONObject jsonObject) throws JSONException {
        this.cardCode = jsonObject.getString("cardCode");
        this.name = jsonObject.getString("name");
        this.attack = jsonObject.getInt("attack");
        this.cost = jsonObject.getInt("cost");
        this.health = jsonObject.getInt("health");
        this.description = jsonObject.getString("description");
        this.descriptionRaw = jsonObject.getString("descriptionRaw");
        this.levelupDescription = jsonObject.getString("levelupDescription");
        this.levelupDescriptionRaw = jsonObject.getString("levelupDescriptionRaw");
        this.flavorText = jsonObject.getString("flavorText");
        this.spellSpeed = jsonObject.getString("spellSpeed");
        this.spellSpeedRef = jsonObject.getString("spellSpeedRef");
        this.rarity = jsonObject.getString("rarity");
        this.rarityRef = jsonObject.getString("rarityRef");
        this.region = jsonObject.getString("region");
        this.regionRef = jsonObject.getString("regionRef");
        this.collectible = jsonObject.getBoolean("collectible");
        this.artistName = jsonObject.getString("artistName");
        this.associatedCards = "";
        this.subtype = jsonObject.getString("subtype");
        this.supertype = jsonObject.getString("supertype");
        this.type = jsonObject.getString("type");
        // Each list is one comma-joined string, and the test below uses String.contains, a
        // substring match. A type equal to an entry, or to part of one, selects that list. Lists
        // are tried in the order Unit, Spell, Ability, Landmark, and a type found in none, say
        // "Trap", is copied to typeRef unchanged.
        final String typeUnit = "Einheit,Unit,Unidad,Unit\u00e9,Unit\u00e0,\u30e6\u30cb\u30c3\u30c8,\uc720\ub2db,Jednostka,\u0411\u043e\u0435\u0446,Birim,\u55ae\u4f4d,Unidade,\u0e22\u0e39\u0e19\u0e34\u0e15";
        final String typeSpell = "Zauber,Spell,Hechizo,Sort,Incantesimo,\u30b9\u30da\u30eb,\uc8fc\ubb38,B\u00fcy\u00fc,\u6cd5\u8853,Zakl\u0119ci,Feiti\u00e7o,\u0417\u0430\u043a\u043b\u0438\u043d\u0430\u043d\u0438\u0435,\u0e40\u0e27\u0e17";
        final String typeAbility = "Fertigkeit,Ability,Habilidad,Comp\u00e9tence,Abilit\u00e0,\u80fd\u529b,\uc2a4\ud0ac,\u0421\u043f\u043e\u0441\u043e\u0431\u043d\u043e\u0441\u0442\u044c,\u6280\u80fd,\u0e04\u0e27\u0e32\u0e21\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16,Umiej\u0119tno\u015b\u0107,Habilidade,Yetenek";
        final String typeLandmark = "Wahrzeichen,Landmark,Hito,Site,Monumento,\u30e9\u30f3\u30c9\u30de\u30fc\u30af,\uba85\uc18c,Lokacja,Monumento,\u041c\u0435\u0441\u0442\u043e \u0441\u0438\u043b\u044b,\u0e41\u0e25\u0e19\u0e14\u0e4c\u0e21\u0e32\u0e23\u0e4c\u0e04,Yer,\u5730\u6a19";
        // Maps the localized type name to its English reference name
        this.typeRef = typeUnit.contains(this.type) ? "Unit" : typeSpell.contains(this.type) ? "Spell" : typeAbility.contains(this.type) ? "Ability" : typeLandmark.contains(this.type) ? "Landmark" : this.type;
        // Joins elements with commas and no spaces, and the comma is added only once something has
        // been appended. For example, ["A","B"] gives "A,B", a single element gives just that
        // element, and an empty array gives the empty string.
        JSONArray keywordsArray = jsonObject.getJSONArray("keywords");
        StringBuilder joinedKeywords = new StringBuilder();
        for(int i = 0; i < keywordsArray.length(); i++) {
            if(joinedKeywords.length() > 0) {
                joinedKeywords.append(",");
            }
            joinedKeywords.append(keywordsArray.get(i));
        }
        this.keywords = joinedKeywords.toString();
        JSONArray keywordRefsArray = jsonObject.getJSONArray("keywordRefs");
        // Each join needs a fresh builder; reusing the old one would prefix the previous field's
        // text onto this one.
        joinedKeywords = new StringBuilder();
        for(int i = 0; i < keywordRefsArray.length(); i++) {
            if(joinedKeywords.length() > 0) {
                joinedKeywords.append(",");
            }
            joinedKeywords.append(keywordRefsArray.get(i));
        }
        this.keywordRefs = joinedKeywords.toString();
        JSONArray associatedCardRefsArray = jsonObject.getJSONArray("associatedCardRefs");
        joinedKeywords = new StringBuilder();
        for(int i = 0; i < associatedCardRefsArray.length(); i++) {
            if(joinedKeywords.length() > 0) {
                joinedKeywords.append(",");
            }
            joinedKeywords.append(associatedCardRefsArray.get(i));
        }
        this.associatedCardRefs = joinedKeywords.toString();
        JSONArray assetsArray = jsonObject.getJSONArray("assets");
        // Only the first assets entry is used, and an empty assets array makes getJSONObject(0)
        // throw JSONException.
        this.gameAbsolutePath = assetsArray.getJSONObject(0).getString("gameAbsolutePath");
        this.fullAbsolutePath = assetsArray.getJSONObject(0).getString("fullAbsolutePath");
    }

    /**
     * Only cardCode has an initializer, so a Card from the no-argument constructor has an empty
     * code rather than null.
     */
    public String cardCode = "";
    public String name;
    public int attack;
    public int cost;
    public int health;
    public String description;
    public String descriptionRaw;
    public String levelupDescription;
    public String levelupDescriptionRaw;
    public String flavorText;
    public String spellSpeed;
    public String spellSpeedRef;
    public String rarity;
    public String rarityRef;
    public String region;
    public String regionRef;
    public boolean collectible;
    public String artistName;
    public String associatedCards;
    public String subtype;
    public String supertype;
    public String type;
    public String typeRef;
    public String keywords;
    public String keywordRefs;
    public String associatedCardRefs;
    public String gameAbsolutePath;
    public String fullAbsolutePath;
}

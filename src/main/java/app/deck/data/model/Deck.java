/*
 * Legacy deck model used by the migration. The constructor keeps a deck code only if it decodes.
 * Up to two region names are derived later from the decoded cards, either when getRegion2 is
 * called or when DeckDaoImpl binds the deck and its regions are still unknown.
 */
package app.deck.data.model;

import app.codec.LocaleCodes;
import app.codec.Pair;
import app.codec.DeckCodec;

import java.util.List;

public class Deck {

    /**
     * DeckDaoImpl inserts this through nullif(?, 0), so an id of 0 stores NULL.
     */
    public long id = 0;
    // default code, kept when the given code cannot be decoded
    public String deckCode = "CEAAAAA";
    public int archetype = -1;
    public String name;
    public String region1;
    public String region2;

    public List<Pair> cards;

    /**
     * A code is kept only when DeckCodec.decode(deckCode) returns without throwing. Any exception
     * is swallowed, and the default code remains.
     */
    public Deck(String name, String deckCode) {
        this.name = name;

        boolean deckCodeAccepted = false;

        try {
            DeckCodec.decode(deckCode);
            deckCodeAccepted = true;
        } catch (Exception e) { }

        if (deckCodeAccepted) {
            this.deckCode = deckCode;
            this.region1 = null;
            this.region2 = null;
            this.cards = null;
        }
    }

    /**
     * Regions are resolved only when both are null. A deck with region1 set and region2 null
     * returns null without decoding again.
     */
    public String getRegion2() {
        if (region2 == null && region1 == null &&
                !deckCode.equals("CEAAAAA"))
            resolveRegions();

        return region2;
    }

    /**
     * Walks the cards in order. The first known region becomes region1, and the first later card
     * with a different region becomes region2, after which the loop stops. For example, tags DE,
     * DE, IO, FR give Demacia and Ionia. An unknown first tag leaves region1 null, so the next
     * card is tried.
     */
    public final void resolveRegions() {
        if (cards == null)
            cards = DeckCodec.decode(deckCode);

        for (Pair code : cards) {
            String extracted = LocaleCodes.extractCode(code.label);

            if (region1 == null) {
                region1 = regionName(extracted);
                continue;
            }

            if (region2 != null)
                break;

            if (!region1.equals(regionName(extracted))) {
                region2 = regionName(extracted);
            }
        }
    }

    /**
     * Any tag not listed returns null, which resolveRegions treats as no region.
     */
    public final String regionName(String regionTag) {
        switch (regionTag) {
            case "DE":
                return "Demacia";
            case "FR":
                return "Freljord";
            case "IO":
                return "Ionia";
            case "NX":
                return "Noxus";
            case "PZ":
                return "PiltoverZaun";
            case "SI":
                return "ShadowIsles";
            case "BW":
                return "Bilgewater";
            default:
                return null;
        }
    }
}

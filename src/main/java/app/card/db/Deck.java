/*
 * Models a deck identified by a deck code, and decodes that code on demand into card/count pairs,
 * an expanded list of card codes and up to two region names. getCards() decodes once and caches
 * the result; getCount, getCardCodes and parseRegions all build on it. setDeckCode clears every
 * cache so these are rebuilt from the new code. CardDaoImpl's deck adapters bind this object, and
 * its readDeck rebuilds it from a row.
 */
package app.card.db;

import app.codec.DeckCodec;
import app.codec.LocaleCodes;
import app.codec.Pair;

import java.util.ArrayList;
import java.util.List;

public class Deck {
    public long id;
    public String name;
    public String notes = "";

    /**
     * Default code. getRegion1/getRegion2 skip region parsing while the deck still holds it, so
     * both regions stay null.
     */
    public String deckCode = "CIAAAAA";

    public int archetype = -1;

    public List<Pair> cards;
    public List<String> cardCodes;

    public String region1;
    public String region2;

    public Deck(String name, String deckCode) {
        this.name = name;
        setDeckCode(deckCode);
    }

    public static boolean isValidDeckCode(String code) {
        try {
            DeckCodec.decode(code);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies the code as is, without the validity check in setDeckCode. id, notes and the regions
     * keep their defaults.
     */
    public Deck(app.deck.data.model.Deck deck) {
        this.name = deck.name;
        this.deckCode = deck.deckCode;
        this.archetype = deck.archetype;
    }

    public List<Pair> getCards() {
        if (cards == null)
            cards = DeckCodec.decode(deckCode);
        return cards;
    }

    /**
     * Linear scan over the decoded pairs. A code that is not in the deck returns 0.
     */
    public int getCount(String code) {
        for (Pair p : getCards())
            if (p.label.equals(code))
                return p.count;
        return 0;
    }

    /**
     * Expands each pair by its count and caches the result until setDeckCode. For example, pairs
     * (A,2) and (B,1) give [A, A, B].
     */
    public List<String> getCardCodes() {
        if (cardCodes == null) {
            cardCodes = new ArrayList<>();
            for (Pair pair : getCards()) {
                for (int i = 0; i < pair.count; i++) {
                    cardCodes.add(pair.label);
                }
            }
        }
        return cardCodes;
    }

    public String getDeckCode() {
        return deckCode;
    }

    public String getRegion1() {
        if (region1 == null && !deckCode.equals("CIAAAAA"))
            parseRegions();
        return region1;
    }

    public String getRegion2() {
        // Rescans only when both regions are null. A deck whose cards yielded only region1 returns
        // null here without decoding again.
        if (region2 == null && region1 == null && !deckCode.equals("CIAAAAA"))
            parseRegions();
        return region2;
    }

    // The first region found becomes region1, the first different one region2.
    public final void parseRegions() {
        for (Pair pair : getCards()) {
            String code = LocaleCodes.extractCode(pair.label);
            // A code that regionName does not recognise yields null. In that case region1 stays
            // null and the next card is tried.
            if (region1 == null)
                region1 = regionName(code);
            else {
                if (region2 != null)
                    break;

                if (region1.equals(regionName(code)))
                    continue;
                else
                    region2 = regionName(code);
            }
        }
    }

    public final String regionName(String code) {
        switch (code) {
            case "BW":
                return "Bilgewater";
            case "SI":
                return "ShadowIsles";
            case "DE":
                return "Demacia";
            case "IO":
                return "Ionia";
            case "NX":
                return "Noxus";
            case "FR":
                return "Freljord";
            case "SH":
                return "Shurima";
            case "PZ":
                return "PiltoverZaun";
            case "MT":
                return "Targon";
        }
        return null;
    }

    public void setDeckCode(String deckCode) {
        // An invalid code is ignored: the old code and all caches stay as they were.
        if (isValidDeckCode(deckCode)) {
            this.deckCode = deckCode;
            region1 = null;
            region2 = null;
            cards = null;
            cardCodes = null;
        }
    }
}

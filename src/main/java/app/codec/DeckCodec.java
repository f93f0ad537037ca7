/*
 * Turns a list of card-code and copy-count pairs into a Base32 deck code, and turns such a code
 * back into pairs. encode parses each label into set, faction id and number. It groups the cards
 * by copy count and then by set and faction, and writes varints into a byte stream. decode walks
 * the same sections with one shared read position, so the writer and reader must keep the same
 * section order. The class holds no mutable state, and both directions read the same faction
 * tables.
 */
package app.codec;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Converts deck codes to card pairs and back. A pair's label is the card code "SSFFNNN" (set,
 * faction letters, number, e.g. "01SI015") and its count the number of copies.
 *
 * <p>The code is Base32 text of these bytes: {@code format << 4 | version}, then the 3-, 2- and
 * 1-copy sections, each a varint group count followed per group by varint size, set, faction and
 * size card numbers. Any bytes left after the 1-copy section are (count, set, faction, number)
 * quads for counts above 3. Every number is an unsigned LEB128 varint.
 */
public class DeckCodec {

    /**
     * Upper nibble of the first byte; decode refuses any other value, so changing it makes every
     * existing code unreadable.
     */
    private static final int FORMAT = 1;

    /** Faction letters by id; id 8 is unused. */
    private static final String[] FACTIONS =
            {"DE", "FR", "IO", "NX", "PZ", "SI", "BW", "SH", null, "MT"};

    /** The lowest deck version that can hold each faction, by id. */
    private static final int[] FACTION_VERSIONS = {1, 1, 1, 1, 1, 1, 2, 3, 0, 2};

    /** Encoding never writes a version below this, so an empty deck is "CIAAAAA". */
    private static final int MIN_VERSION = 2;

    /**
     * Returns a new mutable list, in code order: 3-copy cards, then 2, then 1, then higher counts.
     * Bad input throws IllegalArgumentException; "CIAAAAA" and "CEAAAAA" give an empty list.
     */
    public static List<Pair> decode(String code) {
        Byte[] boxed;
        try {
            // Base32 gives boxed bytes; any decode failure is rethrown as IllegalArgumentException
            // with the bad code in the message.
            boxed = Base32.decode(code);
        } catch (Base32.DecodeException e) {
            throw new IllegalArgumentException("Invalid deck code: " + code, e);
        }
        // An empty array has no header byte to take the format from.
        if (boxed.length == 0) throw new IllegalArgumentException("Empty deck code");

        // Unboxes once so the varint reader can index a plain byte array.
        byte[] bytes = new byte[boxed.length];
        for (int i = 0; i < bytes.length; i++) bytes[i] = boxed[i];

        // The version in the low nibble is not checked; only the format must match.
        int format = (bytes[0] & 0xFF) >> 4;
        if (format != FORMAT)
            throw new IllegalArgumentException("Unknown deck code format: " + format);

        // A one-element array serves as a cursor shared by every readVarint call, each of which
        // moves it forward.
        int[] position = {1};
        List<Pair> cards = new ArrayList<>();
        // Sections come in the order 3, 2, 1, the same order encode writes, so the copy count is
        // implied by position and never stored.
        for (int copies = 3; copies >= 1; copies--) {
            int groupCount = readVarint(bytes, position);
            for (int group = 0; group < groupCount; group++) {
                int size = readVarint(bytes, position);
                int set = readVarint(bytes, position);
                // A faction id without letters, such as the unused 8, stops decoding here.
                String faction = factionLetters(readVarint(bytes, position));
                for (int i = 0; i < size; i++) {
                    // Labels are zero-padded: set 1, SI and number 15 give 01SI015.
                    cards.add(new Pair(label(set, faction, readVarint(bytes, position)), copies));
                }
            }
        }
        // Anything after the 1-copy section is read as whole quads; a partial quad at the end
        // makes readVarint throw.
        while (position[0] < bytes.length) {
            int copies = readVarint(bytes, position);
            int set = readVarint(bytes, position);
            String faction = factionLetters(readVarint(bytes, position));
            cards.add(new Pair(label(set, faction, readVarint(bytes, position)), copies));
        }
        return cards;
    }

    /**
     * Pairs with a count of 0 or less are left out, so an empty list gives "CIAAAAA". Within a
     * section, smaller set + faction groups come first (equal sizes keep list order), and numbers
     * ascend. A label that is not "SSFFNNN" with a known faction throws IllegalArgumentException.
     */
    public static String encode(List<Pair> cards) {
        List<Card> parsed = new ArrayList<>();
        // Rises to the highest FACTION_VERSIONS entry among the cards; one SH card (id 7) lifts it
        // to 3, so the header byte becomes 0x13.
        int version = MIN_VERSION;
        for (Pair pair : cards) {
            // Skipped before parse, so a zero-count pair with a malformed label causes no error.
            if (pair.count <= 0) continue;
            Card card = parse(pair);
            version = Math.max(version, FACTION_VERSIONS[card.faction]);
            parsed.add(card);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Format 1 with version 2 gives the header byte 0x12.
        out.write(FORMAT << 4 | version);
        for (int copies = 3; copies >= 1; copies--) {
            List<Group> groups = new ArrayList<>();
            for (Card card : parsed) {
                // Counts above 3 match no section here and are written as quads below.
                if (card.count != copies) continue;
                Group found = null;
                // Linear search, so the group list stays in first-seen order until it is sorted.
                for (Group group : groups) {
                    if (group.set == card.set && group.faction == card.faction) {
                        found = group;
                        break;
                    }
                }
                if (found == null) {
                    found = new Group(card.set, card.faction);
                    groups.add(found);
                }
                found.numbers.add(card.number);
            }
            // A stable sort, so groups of equal size stay in the order they were first seen.
            Collections.sort(groups, new Comparator<Group>() {
                @Override
                public int compare(Group a, Group b) {
                    // Ascending size: for FR003, FR001 and DE005, the one-card DE group is written
                    // before the two-card FR group.
                    return Integer.compare(a.numbers.size(), b.numbers.size());
                }
            });
            writeVarint(out, groups.size());
            for (Group group : groups) {
                // Sorts in place, so FR numbers 3 and 1 are written as 1 then 3.
                Collections.sort(group.numbers);
                writeVarint(out, group.numbers.size());
                writeVarint(out, group.set);
                writeVarint(out, group.faction);
                for (int number : group.numbers) writeVarint(out, number);
            }
        }
        // Quads follow the input list order and are not sorted.
        for (Card card : parsed) {
            if (card.count <= 3) continue;
            writeVarint(out, card.count);
            writeVarint(out, card.set);
            writeVarint(out, card.faction);
            writeVarint(out, card.number);
        }
        return Base32.encode(out.toByteArray());
    }

    private static String label(int set, String faction, int number) {
        // ROOT locale keeps the digits ASCII; a number wider than the padding, such as 1000,
        // prints in full.
        return String.format(Locale.ROOT, "%02d%s%03d", set, faction, number);
    }

    private static String factionLetters(int id) {
        // Rejects ids out of range as well as the unused null slot.
        if (id < 0 || id >= FACTIONS.length || FACTIONS[id] == null)
            throw new IllegalArgumentException("Unknown faction id: " + id);
        return FACTIONS[id];
    }

    private static Card parse(Pair pair) {
        String label = pair.label;
        // Five characters is the minimum: two set digits, two letters and at least one digit of
        // number; "1DE" fails here.
        if (label == null || label.length() < 5)
            throw new IllegalArgumentException("Invalid card code: " + label);
        String letters = label.substring(2, 4);
        for (int id = 0; id < FACTIONS.length; id++) {
            if (letters.equals(FACTIONS[id])) {
                // Both parses throw NumberFormatException, an IllegalArgumentException.
                int set = Integer.parseInt(label.substring(0, 2));
                int number = Integer.parseInt(label.substring(4));
                // parseInt accepts a leading minus sign, so a negative set or number is caught
                // here.
                if (set < 0 || number < 0)
                    throw new IllegalArgumentException("Invalid card code: " + label);
                return new Card(set, id, number, pair.count);
            }
        }
        // Reached by labels such as 01XX001, whose letters match no faction.
        throw new IllegalArgumentException("Unknown faction: " + letters);
    }

    /**
     * Reads one varint at position[0] and moves it past. Running off the end, or more than five
     * bytes, throws IllegalArgumentException.
     */
    private static int readVarint(byte[] bytes, int[] position) {
        int value = 0;
        // Seven bits per byte for at most five bytes, so the shifts run 0, 7, 14, 21 and 28.
        for (int shift = 0; shift < 35; shift += 7) {
            if (position[0] >= bytes.length)
                throw new IllegalArgumentException("Deck code ends inside a number");
            int b = bytes[position[0]++] & 0xFF;
            // Example: 0x80 then 0x01 gives 0, then 1 << 7, which is 128.
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                // The fifth byte can set the sign bit; a negative result is refused.
                if (value < 0) throw new IllegalArgumentException("Number too large in deck code");
                return value;
            }
        }
        // Five bytes that all carry the continuation bit, as in five 0xff bytes, end here.
        throw new IllegalArgumentException("Number too long in deck code");
    }

    private static void writeVarint(ByteArrayOutputStream out, int value) {
        // Loops while bits above the low seven remain; 128 is written as 0x80 then 0x01, and any
        // value below 128 as a single byte.
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    /**
     * Parsed form of a pair; faction holds the index into FACTIONS and FACTION_VERSIONS.
     */
    private static final class Card {
        final int set;
        final int faction;
        final int number;
        final int count;

        Card(int set, int faction, int number, int count) {
            this.set = set;
            this.faction = faction;
            this.number = number;
            this.count = count;
        }
    }

    /**
     * Cards of one section that share set and faction; numbers fills in list order and is sorted
     * just before writing.
     */
    private static final class Group {
        final int set;
        final int faction;
        final List<Integer> numbers = new ArrayList<>();

        Group(int set, int faction) {
            this.set = set;
            this.faction = faction;
        }
    }
}

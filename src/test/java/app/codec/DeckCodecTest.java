/*
 * JUnit tests of DeckCodec against hand-built byte arrays and fixed codes. Helpers build pairs
 * from alternating label and count arguments, print pairs as label, x, count, and turn a code back
 * into raw bytes through Base32. This lets the expected layout be compared byte for byte.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Deck codes: bytes, order, versions and errors. */
public class DeckCodecTest {

    static List<Pair> pairs(Object... labelsAndCounts) {
        List<Pair> pairs = new ArrayList<>();
        for (int i = 0; i < labelsAndCounts.length; i += 2) {
            pairs.add(new Pair((String) labelsAndCounts[i], (Integer) labelsAndCounts[i + 1]));
        }
        return pairs;
    }

    static List<String> cards(List<Pair> pairs) {
        List<String> cards = new ArrayList<>();
        for (Pair pair : pairs) cards.add(pair.label + "x" + pair.count);
        return cards;
    }

    /**
     * Unboxes Base32's Byte[] the same way decode does.
     */
    static byte[] bytes(String code) throws Exception {
        Byte[] boxed = Base32.decode(code);
        byte[] bytes = new byte[boxed.length];
        for (int i = 0; i < bytes.length; i++) bytes[i] = boxed[i];
        return bytes;
    }

    /**
     * Casts each int to byte, so 0xff and 0x80 keep only their low eight bits.
     */
    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    @Test
    public void emptyDecks() {
        List<Pair> empty = DeckCodec.decode("CIAAAAA");
        assertTrue(empty.isEmpty());
        // Adding shows that decode returns a mutable list.
        empty.add(new Pair("01DE001", 1));
        assertTrue(DeckCodec.decode("CEAAAAA").isEmpty());
        assertEquals("CIAAAAA", DeckCodec.encode(new ArrayList<>()));
        // Counts 0 and -1 are dropped before parsing, so encode yields the empty code.
        assertEquals("CIAAAAA", DeckCodec.encode(pairs("01DE001", 0, "02FR001", -1)));
    }

    @Test
    public void firstSeedDecodesToFortyCardsAndEncodesAsVersionTwo() {
        String seed = "CEBAIAIFB4WDANQIAEAQGDAUDAQSIJZUAIAQCBIFAEAQCBAA";
        List<Pair> cards = DeckCodec.decode(seed);
        assertEquals(Arrays.asList("01SI015x3", "01SI044x3", "01SI048x3", "01SI054x3", "01FR003x3", "01FR012x3",
                "01FR020x3", "01FR024x3", "01FR033x3", "01FR036x3", "01FR039x3", "01FR052x3", "01SI005x2",
                "01FR004x2"), cards(cards));
        // Only SI and FR appear, each needing version 1, so encode writes MIN_VERSION 2; the
        // result differs from the seed only in its second character. The four-card SI group
        // precedes the eight-card FR group, as size sorting requires.
        assertEquals("CIBAIAIFB4WDANQIAEAQGDAUDAQSIJZUAIAQCBIFAEAQCBAA", DeckCodec.encode(cards));
    }

    @Test
    public void encodeSortsGroupsAndNumbersAndWritesLongNumbersAndHighCounts() throws Exception {
        String code = DeckCodec.encode(pairs("01MT005", 5, "01DE128", 1, "02BW001", 2, "04SH010", 3, "02FR002", 0));
        // Header 0x13 because SH needs version 3, and each section holds one group. For 3 copies:
        // count 1, size 1, set 4, faction 7, number 10. For 2: 1, 1, 2, 6, 1. For 1: 1, 1, 1, 0,
        // then 128 as 0x80 0x01. The quad 5, 1, 9, 5 follows, and the zero-count FR card is
        // absent.
        assertArrayEquals(bytes(0x13, 1, 1, 4, 7, 10, 1, 1, 2, 6, 1, 1, 1, 1, 0, 0x80, 1, 5, 1, 9, 5), bytes(code));
        assertEquals(Arrays.asList("04SH010x3", "02BW001x2", "01DE128x1", "01MT005x5"), cards(DeckCodec.decode(code)));

        String sorted = DeckCodec.encode(pairs("01FR003", 1, "01FR001", 1, "01DE005", 1));
        // The empty 3- and 2-copy sections each write 0; the one-card DE group sorts before the
        // two-card FR group, whose numbers come out as 1 then 3.
        assertArrayEquals(bytes(0x12, 0, 0, 2, 1, 1, 0, 5, 2, 1, 1, 1, 3), bytes(sorted));
        assertEquals(Arrays.asList("01DE005x1", "01FR001x1", "01FR003x1"), cards(DeckCodec.decode(sorted)));
    }

    @Test
    public void badCodesAndCardsAreRefused() {
        // Includes a group naming the unused faction id 8 and a number made of five continuation
        // bytes.
        for (String code : new String[] {"", "CI!AAAA", "EIAAAAA", "CIAQ", Base32.encode(bytes(0x12, 1, 1, 1, 8, 1, 0, 0)),
                Base32.encode(bytes(0x12, 0xff, 0xff, 0xff, 0xff, 0xff))}) {
            assertThrows(code, IllegalArgumentException.class, () -> DeckCodec.decode(code));
        }
        for (String label : new String[] {"01XX001", "1DE", "01DEabc"}) {
            // An unknown faction, a label shorter than five characters and a non-numeric number.
            assertThrows(label, IllegalArgumentException.class, () -> DeckCodec.encode(pairs(label, 1)));
        }
    }
}

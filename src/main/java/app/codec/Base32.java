package app.codec;

import java.util.HashMap;
import java.util.Locale;

public class Base32 {

    public static final Base32 BASE32 =
            new Base32("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567");

    public char[] alphabet;

    public HashMap<Character, Integer> valueIndex;

    public int bitsPerChar;

    public int mask;

    /**
     * Decodes Base32 text into boxed bytes; an empty input gives an empty array.
     */
    public static Byte[] decode(String encoded) throws DecodeException {
        Base32 codec = BASE32;
        // Dashes, spaces and trailing '=' padding are dropped and letters uppercased before
        // lookup.
        encoded = encoded
                .trim()
                .replaceAll("-", "")
                .replaceAll(" ", "")
                .replaceFirst("[=]*$", "")
                .toUpperCase(Locale.US);

        int writeIndex = 0, byteCache = 0, bitsCache = 0;
        // Five bits per char: 8 chars give 8*5/8 = 5 bytes. Leftover bits under 8 are discarded.
        Byte[] out = new Byte[encoded.length() == 0 ? 0 : encoded.length() * codec.bitsPerChar / 8];
        for(char chr : encoded.toCharArray()) {
            if (!codec.valueIndex.containsKey(chr)) throw new DecodeException(
                    "Illegal character: " + chr);

            // Older bits shift out the top of the int; only the low pending bits matter, since the
            // cast keeps 8.
            byteCache <<= codec.bitsPerChar;
            Integer value = codec.valueIndex.get(chr);
            if(value == null) throw new DecodeException("Illegal character: " + chr);
            byteCache |= value & codec.mask;
            bitsCache += codec.bitsPerChar;
            if (bitsCache >= 8) {
                bitsCache -= 8;
                // Emits the oldest 8 pending bits; with 10 cached, it shifts right by 2 and leaves
                // 2.
                out[writeIndex++] = (byte) (byteCache >> bitsCache);
            }
        }
        return out;
    }

    /**
     * Encodes bytes as Base32 text, most significant bit first, without '=' padding; the spare low
     * bits of the last char are zero. An empty array gives an empty string.
     */
    public static String encode(byte[] data) {
        Base32 codec = BASE32;
        StringBuilder out = new StringBuilder(
                (data.length * 8 + codec.bitsPerChar - 1) / codec.bitsPerChar);
        int byteCache = 0, bitsCache = 0;
        for (byte b : data) {
            // Only the low bitsCache bits are pending; older bits may shift out the top of the int.
            byteCache = (byteCache << 8) | (b & 0xFF);
            bitsCache += 8;
            while (bitsCache >= codec.bitsPerChar) {
                bitsCache -= codec.bitsPerChar;
                out.append(codec.alphabet[(byteCache >> bitsCache) & codec.mask]);
            }
        }
        // Fewer than five bits left: pad them with zeros on the right to make the last char.
        if (bitsCache > 0)
            out.append(codec.alphabet[(byteCache << (codec.bitsPerChar - bitsCache)) & codec.mask]);
        return out.toString();
    }

    public Base32(String alphabet) {
        this.alphabet = alphabet.toCharArray();
        mask = this.alphabet.length - 1;
        // Alphabet length must be a power of two; 32 gives 5 bits per char and mask 31.
        bitsPerChar = Integer.numberOfTrailingZeros(this.alphabet.length);
        valueIndex = new HashMap<Character, Integer>();
        for(int i = 0; i < this.alphabet.length; i++) valueIndex.put(this.alphabet[i], i);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public static class DecodeException extends Exception {
        public DecodeException(String message) {
            super(message);
        }
    }
}

/*
 * Returns the characters at indexes 2 and 3, so "abcd" gives "cd"; shorter input throws
 * StringIndexOutOfBoundsException.
 */
package app.codec;

public class LocaleCodes {

    public static String extractCode(final String deviceLanguage) {
        return deviceLanguage.substring(2,4);
    }
}

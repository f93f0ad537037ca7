/*
 * Mutable holder pairing a text label with an integer count.
 */
package app.codec;

public class Pair {

    public String label;

    public int count;

    public Pair(String label, int count) {
        this.label = label;
        this.count = count;
    }
}

package app.util;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }

    /** The width, when the pair is a size. */
    public int getWidth() {
        return this.first;
    }
}

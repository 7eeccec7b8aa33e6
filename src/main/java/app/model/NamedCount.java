package app.model;

/** A login result handed to the listeners: its name and its state (0 or 2 success, else failure). */
public class NamedCount {
    public final String name;
    public final int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}

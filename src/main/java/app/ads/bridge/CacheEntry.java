/*
 * Holds a string content paired with a long timestamp through plain getters and setters; nothing
 * here reads or compares the timestamp.
 */
package app.ads.bridge;

public class CacheEntry {
    public long timestamp;
    public String content;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }
}

/*
 * A plain mutable holder whose seven fields each have a getter and setter that store and return
 * the value unchecked. An unset string reads as null and an unset int as 0, and any value,
 * including a negative one, is accepted.
 */
package app.login.notice;

/** One server notice: key (path), text (url), title (label), order (width), how often (level, type = count), button (code). */
public class PluginInfo {
    private String path;
    private String url;
    private String label;
    private int width;
    private int level;
    private int type;
    private int code;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
}

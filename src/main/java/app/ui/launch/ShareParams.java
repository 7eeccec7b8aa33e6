package app.ui.launch;

/** What a download or share hands on: where from (path), its label (message), place and priority. */
public class ShareParams {
    public int level;
    public int offset;
    public int total;
    public String message;
    public String path;
    public int priority;
}

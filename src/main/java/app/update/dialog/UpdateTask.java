package app.update.dialog;

/** The update a server announced: its dialog mode ("0" none, "1" update or exit, "2" update or later) and its notes. */
public class UpdateTask {
    private final String updateUrl;
    private final String noticeText;

    public UpdateTask(String updateUrl, String noticeText) {
        this.updateUrl = updateUrl;
        this.noticeText = noticeText;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getNoticeText() {
        return noticeText;
    }
}

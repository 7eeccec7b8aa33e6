package app.model;

/** The answer to an order check. */
public class Response2 {
    private final boolean success;

    public Response2(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}

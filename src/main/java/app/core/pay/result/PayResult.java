package app.core.pay.result;

/** The result of a pay request. */
public class PayResult {
    private final boolean success;

    public PayResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}

package app.model;

/** An order check's request: the order number and the name it was kept under. */
public class RequestInfo {
    private final String orderId;
    private final String appName;

    public RequestInfo(String orderId, String appName) {
        this.orderId = orderId;
        this.appName = appName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAppName() {
        return appName;
    }
}

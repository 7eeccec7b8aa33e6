package app.config.xml;

import app.model.RequestInfo;

/** Turns a checked, paid order back into the game's order: its number as the label, its name as the title. */
public final class OrderConverter {
    private OrderConverter() {
    }

    public static OrderParams fromRequest(RequestInfo request) {
        OrderParams params = new OrderParams();
        params.setLabel(request.getOrderId());
        params.setTitle(request.getAppName());
        params.setCode(0);
        return params;
    }
}

/*
 * Carries a recharge's trade number, which becomes the only request param when it is set.
 */
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

/** A recharge request. */
public class VivoRechargeInfo {
    private String transNo;

    public String getTransNo() { return transNo; }
    public void setTransNo(String transNo) { this.transNo = transNo; }

    public Map<String, String> toMapParams() {
        Map<String, String> m = new HashMap<>();
        // A null number leaves the map empty instead of holding a null value.
        if (transNo != null) m.put("transNo", transNo);
        return m;
    }
}

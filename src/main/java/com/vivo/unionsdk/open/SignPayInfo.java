/*
 * Signing request holding an agreement number and a uid, with a validity check and a map form for
 * sending.
 */
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

/** A withhold-agreement signing request. */
public class SignPayInfo {
    private String cpAgreementNo;
    private String uid;

    public String getCpAgreementNo() { return cpAgreementNo; }
    public void setCpAgreementNo(String cpAgreementNo) { this.cpAgreementNo = cpAgreementNo; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }

    /** Whether the request names its agreement. */
    public boolean check() {
        // Only the agreement number is required; the uid may be null or empty.
        return cpAgreementNo != null && !cpAgreementNo.isEmpty();
    }

    /**
     * Null fields are omitted, so an unset uid sends no uid key, while an empty string is kept.
     */
    public Map<String, String> toMapParams() {
        Map<String, String> m = new HashMap<>();
        if (cpAgreementNo != null) m.put("cpAgreementNo", cpAgreementNo);
        if (uid != null) m.put("uid", uid);
        return m;
    }
}

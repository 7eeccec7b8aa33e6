/*
 * Parses a single-ad response into AdData. It logs the raw body and its code and message, and on
 * code 1 passes the nested object to AdModelFactory; any other code raises an AdException through
 * AdError. A null body returns null instead of throwing, although ResponseParser.a already rejects
 * that case before calling this method.
 */
package com.vivo.mobilead.parser;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.manager.AdModelFactory;
import com.vivo.mobilead.model.AdData;
import com.vivo.mobilead.request.AdException;
import com.vivo.mobilead.unified.base.codes.AdError;
import com.vivo.mobilead.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdObjectParser extends ResponseParser {
    @Override
    public Object b(JSONObject body) throws AdException, JSONException {
        AdData model = null;
        if (body != null) {
            LogUtil.debug(Base64DecryptUtils.decrypt(new byte[]{}, 15),
                    Base64DecryptUtils.decrypt(new byte[]{}, 94) + body);
            int code = JsonParserUtil.getInt(HexDecryptUtils.decrypt(new byte[]{}, 148), body);
            String msg = JsonParserUtil.getString(Base64DecryptUtils.decrypt(new byte[]{}, 240), body);
            String codeMsg = Base64DecryptUtils.decrypt(new byte[]{}, 67) + code
                    + Base64DecryptUtils.decrypt(new byte[]{}, 127) + msg;
            LogUtil.debug(Base64DecryptUtils.decrypt(new byte[]{}, 122), codeMsg);
            if (code == 1) {
                JSONObject adObject = JsonParserUtil.getObject(Base64DecryptUtils.decrypt(new byte[]{}, 90), body);
                // The two branches differ only in what they log. createModel is called afterwards
                // in both cases, including with a null adObject.
                if (adObject == null) {
                    LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{}, 10), Base64DecryptUtils.decrypt(new byte[]{}, 61));
                } else {
                    LogUtil.debug(Base64DecryptUtils.decrypt(new byte[]{}, 10), Base64DecryptUtils.decrypt(new byte[]{}, 241));
                }
                model = AdModelFactory.getInstance().createModel(adObject);
            } else {
                // The raw server code is converted through AdError, and the server message is
                // passed in for the exception text.
                throw new AdException(AdError.decodeIntFour(code), AdError.getTextOrDefault(code, msg));
            }
        }
        // model stays null only when body was null, because a non-1 code has already thrown.
        return model;
    }
}

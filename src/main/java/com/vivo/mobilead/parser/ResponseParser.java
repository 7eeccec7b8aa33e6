/*
 * Base class for the response parsers. Method a rejects a null body with AdException 402123 and
 * otherwise delegates to the subclass's b, so b sees only non-null input when it is reached
 * through a.
 */
package com.vivo.mobilead.parser;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.request.AdException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseParser extends NetworkException {

	public Object a(JSONObject responseBody) throws AdException, JSONException {
		if (responseBody == null) {
			throw new AdException(402123, HexDecryptUtils.decrypt(new byte[]{}, 141));
		}
		return b(responseBody);
	}

	public abstract Object b(JSONObject bodyJson) throws AdException, JSONException;

}

/*
 * Mutable holder for one HTTP outcome, filled by HttpClientManager: status code, message, and
 * either text content or raw bytes. The defaults (code 500, empty strings, null bytes) remain when
 * a request throws, while async failures set the code to -1. duration has no setter here and stays
 * 0 unless it is assigned directly.
 */
package app.net.http;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class HttpResult {
    public byte[] bytes;
    public String content = "";
    public int code = 500;
    public long duration = 0L;
    public String message = "";

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getContent() {
        return content;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 122) +
                content +
                "'" +
                Base64DecryptUtils.decrypt(new byte[]{}, 211) + code +
                HexDecryptUtils.decrypt(new byte[]{}, 149) + duration +
                Base64DecryptUtils.decrypt(new byte[]{}, 86) + message +
                "'}";
    }
}

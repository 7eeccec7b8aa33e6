/*
 * Wraps the server's response text.
 */
package sdk.net;

import android.text.TextUtils;

public class ResponseBody2
{
    public String content = null;

    public ResponseBody2(final String content)
    {
        this.content = content;
    }

    public static ResponseBody2 of(final String content)
    {
        return new ResponseBody2(content);
    }

    /**
     * @return 服务端的返回内容
     */
    public String getContent()
    {
        // Null or empty content is replaced by an empty string and stored, so callers never get
        // null.
        if (TextUtils.isEmpty(content))
        {
            content = "";
        }
        return content;
    }
}

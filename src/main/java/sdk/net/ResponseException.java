/*
 * IOException raised for HTTP replies with status 300 or above.
 */
package sdk.net;

import java.io.IOException;

import app.tracking.collation.SolarEngine;

public class ResponseException extends IOException
{
    public String errorMessage;

    public  ResponseException(String errorMessage, int errorHttpCode, boolean isHasNet)
    {
        super(errorMessage);

        // Outside debug mode errorMessage stays null, so getErrorMessage returns null even though
        // the superclass message is set.
        if(!SolarEngine.getInstance().isDebugMode())
        {
            return;
        }

        // The debug text has three lines: the message, the HTTP code and the network flag.
        StringBuilder sb = new StringBuilder();
        sb.append("ErrorMessage = ").append(errorMessage).append("\n");
        sb.append("ErrorHttpCode = ").append(errorHttpCode).append("\n");
        sb.append("IsHasNet = ").append(isHasNet).append("\n");

        this.errorMessage = sb.toString();

        //打印输出拼接成功的SeResponseException内容信息
        SolarEngine.getInstance().getLogger().debug("SolarEngineSDK.SeResponseException", "SeResponseException -------- " + sb.toString());
    }


    public String getErrorMessage()
    {
        return errorMessage;
    }
}

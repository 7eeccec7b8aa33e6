/*
 * Supplies fixed SDK settings: protocol version 1 and the receiver base URL, both returned as
 * constants.
 */
package sdk.config;

/**
 * @Description: api配置对象
 */

public final class ApiConfig
{
    /**
     * @return 协议版本
     */
    public static  int getProtocolVersion()
    {
        return 1;
    }

    /**
     * @return 接收点url
     */
    public static  String getReceiverUrl()
    {
        return "https://api-receiver.example/";
    }
}

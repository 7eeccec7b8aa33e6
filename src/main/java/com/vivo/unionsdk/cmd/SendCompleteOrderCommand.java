/*
 * Command id 14 carrying the transNos string; a null value is omitted.
 */
package com.vivo.unionsdk.cmd;

public class SendCompleteOrderCommand extends BaseCommand {
    public SendCompleteOrderCommand() {
        super(14);
    }

    public void setParams(String transNos) {
        putParam("transNos", transNos);
    }
}

/*
 * Command id 13 carrying the transNos string; a null value is omitted.
 */
package com.vivo.unionsdk.cmd;

public class QueryOrderCommand extends BaseCommand {
    public QueryOrderCommand() {
        super(13);
    }

    public void setParams(String transNos) {
        putParam("transNos", transNos);
    }
}

/*
 * Command id 11 sending the jump type by its enum constant name, not by its ordinal.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoConstants;

public class JumpIndirectCommand extends BaseCommand {
    public JumpIndirectCommand() {
        super(11);
    }

    public void setParams(VivoConstants.JumpType jumpType) {
        putParam("jumpType", jumpType.name());
    }
}

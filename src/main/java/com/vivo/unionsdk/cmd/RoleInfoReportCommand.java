/*
 * Command id 20 copying five role fields through String.valueOf; a null field is left out, while a
 * null info throws on the first getter.
 */
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoRoleInfo;

public class RoleInfoReportCommand extends BaseCommand {
    public RoleInfoReportCommand() {
        super(20);
    }

    public void setCommandParams(VivoRoleInfo info) {
        putParam("roleId", info.getRoleId());
        putParam("roleLevel", info.getRoleLevel());
        putParam("roleName", info.getRoleName());
        putParam("serviceAreaId", info.getServiceAreaId());
        putParam("serviceAreaName", info.getServiceAreaName());
    }
}

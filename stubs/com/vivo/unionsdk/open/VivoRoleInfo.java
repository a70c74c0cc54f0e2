// Stand-in for the vivo union SDK's role info: the player's role as reported to the channel.
package com.vivo.unionsdk.open;

public class VivoRoleInfo {

    final String roleId;
    final String roleName;
    final String roleLevel;
    final String zoneId;
    final String zoneName;

    public VivoRoleInfo(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
    }

    @Override
    public String toString() {
        return roleId + "," + roleName + "," + roleLevel + "," + zoneId + "," + zoneName;
    }
}

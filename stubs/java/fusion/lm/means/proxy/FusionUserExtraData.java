package fusion.lm.means.proxy;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call: the player data that a game submits.
 */
public class FusionUserExtraData {
    private int dataType;
    private int serverId;
    private String serverName;
    private String roleName;
    private int roleLevel;
    private String roleId;
    private int vip;
    private String partyName;

    public FusionUserExtraData(int dataType, int serverId, String serverName, String roleId, String roleName,
            int roleLevel, int vip, String partyName) {
        this.dataType = dataType;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vip = vip;
        this.partyName = partyName;
    }

    public int getDataType() {
        return dataType;
    }

    public int getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getVip() {
        return vip;
    }

    public String getPartyName() {
        return partyName;
    }
}

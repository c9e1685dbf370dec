package fusion.lm.means.proxy;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call: a purchase as the host hands it to a channel, with the host's order.
 */
public class FusionPayParams {
    private String productId;
    private String productName;
    private int buyNum;
    private int per_price;
    private FusionOrder fusionOrder;
    private String extension;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    /** per_price is the unit price in fen. */
    public FusionPayParams(String productId, String productName, int buyNum, int per_price, String orderId,
            String extension, String roleId, String roleName, String serverId, String serverName) {
        this.productId = productId;
        this.productName = productName;
        this.buyNum = buyNum;
        this.per_price = per_price;
        this.fusionOrder = new FusionOrder(orderId);
        this.extension = extension;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getPer_price() {
        return per_price;
    }

    public FusionOrder getFusionOrder() {
        return fusionOrder;
    }

    public String getExtension() {
        return extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public static class FusionOrder {
        private final String order_id;

        public FusionOrder(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_id() {
            return order_id;
        }
    }
}

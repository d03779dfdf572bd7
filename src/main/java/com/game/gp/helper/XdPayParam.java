/*
 * Holds one order's pay parameters as plain string fields plus a retry counter, and turns them
 * into a JSON string and back. GooglePayManager reads the uid, order id, server id, role id, the
 * old_* ids and the extension to build the purchase payload and the server check; the other fields
 * are only set and serialised. toJsonString and setJsontoPayParam use the same key names, so a
 * stored record restores every field.
 */
package com.game.gp.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order's pay parameters, kept as JSON by UserDateCacheUtil while the order is pending.
 */
public class XdPayParam {

    private String cpBill;
    private String productName;
    private String productDesc;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String price;
    private String payNotifyUrl;
    private String old_gameid;
    private String old_package_name;
    private String old_product_id;
    private String payWay;
    private String payChannel;
    private String extension;
    private String productId;
    /**
     * The order id doubles as the lookup key for the cached record; googleRestoreOrderId treats a
     * null here as no usable record.
     */
    private String orderID;
    private String uid;
    /**
     * Stored and restored with the other fields; it defaults to 0 and comes back as 0 when the key
     * is missing.
     */
    private int retryCount;

    public void setCpBill(String cpBill) {
        this.cpBill = cpBill;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setOld_gameid(String old_gameid) {
        this.old_gameid = old_gameid;
    }

    public String getOld_gameid() {
        return old_gameid;
    }

    public void setOld_package_name(String old_package_name) {
        this.old_package_name = old_package_name;
    }

    public String getOld_package_name() {
        return old_package_name;
    }

    public void setOld_product_id(String old_product_id) {
        this.old_product_id = old_product_id;
    }

    public String getOld_product_id() {
        return old_product_id;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The uid goes both into the developer payload in googlePay and into the server check.
     */
    public String getUid() {
        return uid;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Android's JSONObject drops a key whose value is null, so unset fields are left out; for
     * example, an order with only orderID "A1" and uid "u7" set gives the keys orderID, uid and
     * retryCount.
     */
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cpBill", cpBill);
            obj.put("productName", productName);
            obj.put("productDesc", productDesc);
            obj.put("serverId", serverId);
            obj.put("serverName", serverName);
            obj.put("roleId", roleId);
            obj.put("roleName", roleName);
            obj.put("roleLevel", roleLevel);
            obj.put("price", price);
            obj.put("payNotifyUrl", payNotifyUrl);
            obj.put("old_gameid", old_gameid);
            obj.put("old_package_name", old_package_name);
            obj.put("old_product_id", old_product_id);
            obj.put("payWay", payWay);
            obj.put("payChannel", payChannel);
            obj.put("extension", extension);
            obj.put("productId", productId);
            obj.put("orderID", orderID);
            obj.put("uid", uid);
            obj.put("retryCount", retryCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serialisation errors are only printed, and whatever was put so far is still returned.
        return obj.toString();
    }

    /** Reads back what toJsonString wrote. */
    public void setJsontoPayParam(String json) {
        // Where parsing succeeds, every field is assigned, absent keys giving null and retryCount
        // 0, so no earlier value survives; where the text is not JSON, the stack trace is printed
        // and all fields stay unchanged.
        try {
            JSONObject obj = new JSONObject(json);
            // optString with a null fallback turns the keys that toJsonString left out back into
            // null, so a null field survives the round trip as null rather than as an empty
            // string.
            cpBill = obj.optString("cpBill", null);
            productName = obj.optString("productName", null);
            productDesc = obj.optString("productDesc", null);
            serverId = obj.optString("serverId", null);
            serverName = obj.optString("serverName", null);
            roleId = obj.optString("roleId", null);
            roleName = obj.optString("roleName", null);
            roleLevel = obj.optString("roleLevel", null);
            price = obj.optString("price", null);
            payNotifyUrl = obj.optString("payNotifyUrl", null);
            old_gameid = obj.optString("old_gameid", null);
            old_package_name = obj.optString("old_package_name", null);
            old_product_id = obj.optString("old_product_id", null);
            payWay = obj.optString("payWay", null);
            payChannel = obj.optString("payChannel", null);
            extension = obj.optString("extension", null);
            productId = obj.optString("productId", null);
            orderID = obj.optString("orderID", null);
            uid = obj.optString("uid", null);
            retryCount = obj.optInt("retryCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

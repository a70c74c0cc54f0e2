/*
 * Builds the JSON sent back to the page. Each setter writes one key into a single JSONObject, so
 * the output holds only the keys whose setters were called, and a repeated call overwrites the
 * earlier value; toJson and toString both reflect every call made so far.
 */
package com.nortator.games.sdk.page.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回给页面的数据，只含设置过的字段。
 */
public class DLCallbackInfo {

    /**
     * The only state, created once per instance and never replaced, so it is the very object
     * toJson hands out.
     */
    private final JSONObject json = new JSONObject();

    /**
     * Every setter goes through here; org.json removes the key when the value is null, so a String
     * setter given null clears an earlier value. A JSONException is dropped and the key is left as
     * it was.
     */
    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // 键非空、值非 NaN 时不会发生
        }
    }

    public void setGoodsId(String goodsId) { put("goodsId", goodsId); }

    public void setGoodsName(String goodsName) { put("goodsName", goodsName); }

    public void setName(String name) { put("name", name); }

    public void setPrice(int price) { put("price", price); }

    public void setPriceFen(int priceFen) { put("priceFen", priceFen); }

    public void setPayment(int payment) { put("payment", payment); }

    public void setCoin(int coin) { put("coin", coin); }

    public void setCoinChg(int coinChg) { put("coinChg", coinChg); }

    public void setChannel(String channel) { put("channel", channel); }

    public void setLogicVersion(String logicVersion) { put("logicVersion", logicVersion); }

    public void setClientVersion(String clientVersion) { put("clientVersion", clientVersion); }

    /**
     * The method name and the key differ: the value is stored under "gameId".
     */
    public void setNortatorGameId(String gameId) { put("gameId", gameId); }

    public void setAppName(String appName) { put("appName", appName); }

    public void setReportEventVersion(String version) { put("reportEventVersion", version); }

    public void setDevice(String device) { put("device", device); }

    public void setModel(String model) { put("model", model); }

    public void setDeviceName(String deviceName) { put("deviceName", deviceName); }

    public void setEmulator(boolean emulator) { put("emulator", emulator); }

    public void setNotch(boolean notch) { put("notch", notch); }

    public void setSystemVersion(String systemVersion) { put("systemVersion", systemVersion); }

    public void setDeviceWidth(int width) { put("deviceWidth", width); }

    public void setDeviceHeight(int height) { put("deviceHeight", height); }

    public void setNetType(int netType) { put("netType", netType); }

    public void setBatteryLevel(int batteryLevel) { put("batteryLevel", batteryLevel); }

    public void setPackageName(String packageName) { put("packageName", packageName); }

    public void setShopPackageName(String shopPackageName) { put("shopPackageName", shopPackageName); }

    /**
     * Returns the live backing object, not a copy, so keys a caller adds to it also appear in
     * later toString output.
     */
    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

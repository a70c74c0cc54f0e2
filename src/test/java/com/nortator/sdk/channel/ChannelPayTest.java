/*
 * Runs exit, payment and missed-order handling through PlatformFunction and the channel wrapper.
 * The outcome is read from SDK log lines, toasts, Lua callbacks and the orders UnionTestAccess
 * reports complete. Orders are built as JSON by order, and in these tests the amount leads to the
 * result: 600 after login is cancelled, abc fails, and 100 is paid while cashierPays is on.
 * Switches on shared SDK state are turned back in finally blocks.
 */
package com.nortator.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortator.chinachess.PlatformFunction;
import com.nortator.games.sdk.channel.DLVivoSdk;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.UnionTestAccess;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.cocos2dx.lua.GameTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelPayTest extends GameTestBase {

    /**
     * cpOrderId is "cp" plus the amount, which lets a log line be matched to its order, for
     * example cp600.
     */
    private static String order(String amount) throws Exception {
        return new JSONObject().put("appId", "105500001").put("cpOrderId", "cp" + amount)
                .put("productName", "100金币").put("productDesc", "金币").put("orderAmount", amount)
                .put("signature", "sig").put("extUid", "u1").put("notifyUrl", "http://127.0.0.1:18080/notify")
                .put("extInfo", "x").toString();
    }

    /**
     * True when any log line under tag contains text anywhere in its message.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sdkExitCancelKeepsGameConfirmEndsIt() {
        // Each sdkExit opens a confirmation dialog. Cancel leaves the activity running, and the
        // exit button of the second dialog finishes it.
        PlatformFunction.sdkExit();
        idle();
        click("取消");
        assertFalse(activity.isFinishing());
        PlatformFunction.sdkExit();
        idle();
        click("退出");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doSdkPayReportsRealNameThenTellsNotPaid() throws Exception {
        // Logs in, then pays 600. The pay reports real-name data to Lua through five callbacks
        // before it ends as cancelled.
        VivoUnionSDK.login(activity);
        idle();
        PlatformFunction.doSdkPay(order("600"));
        idle();
        assertEquals("", lua("Java_call_authReal_back_param1"));
        assertEquals("", lua("Java_call_authReal_back_param2"));
        assertEquals("true", lua("Java_call_authReal_back_param3"));
        assertEquals("1", lua("Java_call_authReal_back_param4"));
        // The fifth value is only checked to have arrived.
        assertNotNull(lua("Java_call_authReal_back_param5"));
        assertTrue(logged("DLVivo", "支付取消,orderId = cp600"));
        assertEquals("支付未完成", toast());
    }

    @Test
    public void refusedOrderFailsAndTellsNotPaid() throws Exception {
        // A non-numeric amount is refused: the failure is logged with cpabc, and the not-paid
        // toast is shown.
        PlatformFunction.doSdkPay(order("abc"));
        idle();
        assertTrue(logged("DLVivo", "支付失败,orderId = cpabc"));
        assertEquals("支付未完成", toast());
    }

    @Test
    public void paidOrderIsReportedComplete() throws Exception {
        // cashierPays is static, so it is switched back in finally even if the pay throws.
        UnionTestAccess.cashierPays(true);
        try {
            PlatformFunction.doSdkPay(order("100"));
            idle();
        } finally {
            UnionTestAccess.cashierPays(false);
        }
        List<String> done = UnionTestAccess.completedOrders();
        // The newest completed order is not empty.
        assertFalse(done.get(done.size() - 1).isEmpty());
        assertEquals("支付成功", toast());
    }

    @Test
    public void payBeforeInitFailsAtOnce() {
        // init(null) leaves the wrapper uninitialised. The pay then fails at once, since its toast
        // is checked before any idle, and init is restored in finally.
        DLVivoSdk.init(null);
        try {
            DLVivoSdk.doSdkPay("105500001", "cp1", "p", "d", "100", "sig", "u", "", "");
            assertEquals("支付未完成", toast());
        } finally {
            DLVivoSdk.init(activity);
        }
        idle();
        // No payV2 reached the SDK, even after the looper ran.
        assertFalse(logged("VivoUnionSDK", "payV2"));
    }

    @Test
    public void malformedOrderStartsNoPayment() {
        // Order JSON that cannot be parsed stops before real-name reporting and before payV2.
        PlatformFunction.doSdkPay("{appId:");
        idle();
        assertEquals("订单信息有误，无法支付", toast());
        assertNull(lua("Java_call_authReal_back_param1"));
        assertFalse(logged("VivoUnionSDK", "payV2"));
    }

    @Test
    public void missedOrdersAreReportedCompleteByTransNo() {
        // initVivoUnionSdk is called twice, yet the missed-order handler registers at most once.
        ChannelSdkUtil.initVivoUnionSdk();
        ChannelSdkUtil.initVivoUnionSdk();
        int registered = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VivoUnionSDK")) {
            registered += item.msg.equals("registerMissOrderEventHandler") ? 1 : 0;
        }
        assertTrue(registered <= 1);
        MissOrderEventHandler handler = UnionTestAccess.handler();
        // Each missed order is reported complete by its trans number, in list order, as the last
        // two entries.
        handler.process(Arrays.asList(new OrderResultInfo("T1"), new OrderResultInfo("T2")));
        List<String> done = UnionTestAccess.completedOrders();
        assertEquals(Arrays.asList("T1", "T2"), done.subList(done.size() - 2, done.size()));
    }

    @Test
    public void emptyMissedOrderListSendsNothing() {
        ChannelSdkUtil.initVivoUnionSdk();
        int before = UnionTestAccess.completedOrders().size();
        // An empty list adds no completed order.
        UnionTestAccess.handler().process(new ArrayList<OrderResultInfo>());
        assertEquals(before, UnionTestAccess.completedOrders().size());
    }

    @Test
    public void guestAppIdAndCpId() {
        assertFalse(PlatformFunction.isSupportGuest());
        // The app id and cp id come straight from the config values under vivo_app_id and
        // ad_cp_id.
        assertEquals(PlatformSdk.config().getConfigStringValue("vivo_app_id"), PlatformFunction.getAppId());
        assertEquals(PlatformSdk.config().getConfigStringValue("ad_cp_id"), PlatformFunction.getCpId());
    }
}

/*
 * Gives one shared instance that opens the customer service page through AccUtils.openConfigPage
 * with the key dl_sdk_page_customer_service.
 */
package com.nortator.games.sdk.customerservice;

import android.app.Activity;
import android.content.Context;

import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * 客服：在应用内页面打开客服地址
 */
public class DLCustomerService {

    /**
     * Created eagerly, so sharedInstance needs no locking.
     */
    private static final DLCustomerService INSTANCE = new DLCustomerService();

    public static DLCustomerService sharedInstance() {
        return INSTANCE;
    }

    public void openCustomerService(Context context) {
        // 页面需要Activity，传入的是ApplicationContext时使用游戏的Activity
        Activity activity = context instanceof Activity ? (Activity) context : PlatformSdk.getActivity();
        AccUtils.openConfigPage(activity, "dl_sdk_page_customer_service");
    }
}

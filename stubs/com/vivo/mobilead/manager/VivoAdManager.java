// Stand-in for the vivo ad SDK's entry point: init with the media's config, which is kept so that
// every later load asks the media's VCustomController (see AdInventory).
package com.vivo.mobilead.manager;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    /** 已生效的配置，初始化失败时为 null */
    VAdConfig config;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /** 媒体 id 不为空即成功；结果在主线程回调 */
    public void init(Application application, VAdConfig config, final VInitCallback callback) {
        if (config == null || TextUtils.isEmpty(config.getMediaId())) {
            this.config = null;
            AdInventory.log("init failed: empty media id");
            AdInventory.post(() -> callback.failed(new VivoAdError(AdInventory.ERROR_MEDIA_ID, "media id is empty")));
            return;
        }
        this.config = config;
        AdInventory.log("init media " + config.getMediaId());
        AdInventory.post(callback::suceess);
    }
}

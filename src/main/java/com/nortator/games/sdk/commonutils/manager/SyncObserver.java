/*
 * Process-wide broadcaster of status changes: modules register through getInstance().addListener,
 * and each onSyncUpdate call invokes every registered listener in turn on the calling thread.
 * Because the list is copy-on-write, a listener can be added during a dispatch without breaking
 * the loop; it receives updates from the next one.
 */
package com.nortator.games.sdk.commonutils.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 状态同步：渠道把登录状态的变化发到这里，SDK中关心的模块注册监听
 * type 2 为登录状态，success=false 表示本次登录已结束且未成功（失败、取消、退出或超时）
 */
public class SyncObserver {

    public interface OnSyncListener {
        void onSyncUpdate(int type, boolean success, int from);
    }

    private static final SyncObserver INSTANCE = new SyncObserver();

    private final List<OnSyncListener> listeners = new CopyOnWriteArrayList<>();

    public static SyncObserver getInstance() {
        return INSTANCE;
    }

    public void addListener(OnSyncListener listener) {
        // Null is ignored, and so is a listener already in the list by equals, so registering
        // twice still gives one call per update.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onSyncUpdate(int type, boolean success, int from) {
        // An exception thrown by one listener ends the loop, and the listeners after it miss that
        // update.
        for (OnSyncListener listener : listeners) {
            listener.onSyncUpdate(type, success, from);
        }
    }
}

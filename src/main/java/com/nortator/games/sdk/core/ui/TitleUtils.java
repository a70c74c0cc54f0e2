/*
 * Sets up a shared title bar inside any root view: it finds the back, close and title views by
 * resource name, shows or hides the two buttons and sets the title text.
 */
package com.nortator.games.sdk.core.ui;

import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 弹窗标题栏：返回键、标题、关闭键(布局内 id 为 dl_sdk_core_base_title_*)
 */
public class TitleUtils {

    private static final TitleUtils INSTANCE = new TitleUtils();

    private TitleUtils() {
    }

    public static TitleUtils getInstance() {
        return INSTANCE;
    }

    public void init(View root, boolean showBack, boolean showClose, String title, CustomClickListener listener) {
        View back = root.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_back"));
        View close = root.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));
        TextView titleView = root.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        // Missing views are skipped, so a layout without one of the buttons still works; hidden
        // buttons become INVISIBLE, keep their space and lose the listener.
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
            // Both buttons share one listener, which must tell them apart by the clicked view's
            // id; since it is one CustomClickListener, a close click within 500 ms of a back click
            // is ignored.
            back.setOnClickListener(showBack ? listener : null);
        }
        if (close != null) {
            close.setVisibility(showClose ? View.VISIBLE : View.INVISIBLE);
            close.setOnClickListener(showClose ? listener : null);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}

/*
 * Shows the privacy-consent dialog at launch. It appears as a welcome with the full privacy text,
 * or as an update notice when a stored update flag is set. onCreate builds it in a fixed order:
 * views are bound, then filled from PrivacyConfig and the flag, then given listeners. Clicks pass
 * through a shared throttle. The link labels open launcher pages, and agree or disagree store the
 * choice in launcher preferences before notifying the PrivacyDialogCallback.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BasePortDialog;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.DLJustifyTextView;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.games.sdk.launcher.utils.LauncherLog;
import com.nortator.games.sdk.launcher.utils.LauncherSharedUtils;
import com.nortator.games.sdk.launcher.utils.MyUtils;

public class PrivacyDialog extends BasePortDialog {

    /**
     * These are static, so every constructor call overwrites them and all instances use the most
     * recently constructed dialog's activity, context and callback.
     */
    private static Activity mActivity;
    private static Context mContext;
    private static PrivacyDialogCallback callback;

    private TextView title;
    private LinearLayout updateLayout;
    private TextView updateMessage;
    private DLJustifyTextView privacyMessage;
    private TextView privacyAgreement;
    private TextView privacyGuide;
    private TextView privacyGuideChild;
    private TextView disagree;
    private Button agree;
    private boolean isUpdate;

    /**
     * Shared by all instances, so a click on one dialog also throttles clicks on another.
     */
    private static long lastClickTime;

    public PrivacyDialog(Activity mCtx, PrivacyDialogCallback callback) {
        super(mCtx);
        mActivity = mCtx;
        mContext = mCtx.getApplicationContext();
        PrivacyDialog.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before initData fills them and before initEvent attaches
        // listeners.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View view) {
        // Throttled clicks are dropped before any routing or preference write.
        if (isFastDoubleClick()) {
            LauncherLog.i("按钮不能连续点击");
            return;
        }
        if (mActivity == null || mContext == null) {
            return;
        }
        if (view == privacyAgreement) {
            DLLauncher.showPage(mActivity, DLLauncherPageType.POLICY);
        } else if (view == privacyGuide) {
            DLLauncher.showPage(mActivity, DLLauncherPageType.PRIVACY_GUIDE);
        } else if (view == privacyGuideChild) {
            DLLauncher.showPage(mActivity, DLLauncherPageType.PRIVACY_CHILDREN);
        } else if (view == disagree) {
            // The dialog stays open here, and what follows is left to the callback.
            LauncherSharedUtils.setPrivacyIsAgree(mContext, false);
            if (callback != null) {
                callback.disagree();
            }
        } else if (view == agree) {
            LauncherSharedUtils.setPrivacyIsAgree(mContext, true);
            // The update flag is cleared only when this dialog was the update notice, so the next
            // initData reads isUpdate as false.
            if (isUpdate) {
                LauncherSharedUtils.setPrivacyIsUpdate(mContext, false);
            }
            // The dialog is dismissed before agree runs, so the callback sees it already closed.
            dismiss();
            if (callback != null) {
                callback.agree();
            }
        }
    }

    private void initData() {
        // The stored flag chooses between the update-notice layout and the welcome layout.
        isUpdate = LauncherSharedUtils.getPrivacyIsUpdate(getContext());
        if (isUpdate) {
            title.setText("重要提示");
            if (null != privacyMessage) {
                privacyMessage.setVisibility(View.GONE);
            }
            if (null != updateLayout) {
                if (!TextUtils.isEmpty(PrivacyConfig.privacyUpdateMessage)) {
                    // The two full-width spaces indent the first line, the same as the welcome
                    // text below.
                    updateMessage.setText("　　" + PrivacyConfig.privacyUpdateMessage);
                }
                updateLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(PrivacyConfig.privacyAgreementText) && null != privacyAgreement) {
                privacyAgreement.setText(PrivacyConfig.privacyAgreementText);
            }
            if (!TextUtils.isEmpty(PrivacyConfig.privacyGuideText) && null != privacyGuide) {
                privacyGuide.setText(PrivacyConfig.privacyGuideText);
            }
            if (!TextUtils.isEmpty(PrivacyConfig.privacyGuideChildText) && null != privacyGuideChild) {
                privacyGuideChild.setText((PrivacyConfig.privacyGuideChildText));
            }
            // The labels are underlined even when no configured text replaced the layout's own
            // text.
            PlatformUtils.setTextViewUnderline(privacyAgreement);
            PlatformUtils.setTextViewUnderline(privacyGuide);
            PlatformUtils.setTextViewUnderline(privacyGuideChild);
            if (null != agree) {
                agree.setText("同意并继续");
            }
        } else {
            //未更新显示隐私协议信息
            String appName = PlatformSdk.config().getConfigStringValue("app_name");
            // An empty or missing app_name falls back to a fixed default name.
            if (TextUtils.isEmpty(appName)) {
                appName = "多乐游戏";
            }
            title.setText("欢迎来到" + appName);
            if (null != privacyMessage) {
                String privacyText = PrivacyConfig.privacyMessage;
                // Registers the three link labels with the justify view so they can be treated as
                // special text.
                privacyMessage.addSpecialString(PrivacyConfig.privacyAgreementText);
                privacyMessage.addSpecialString(PrivacyConfig.privacyGuideText);
                privacyMessage.addSpecialString(PrivacyConfig.privacyGuideChildText);
                if (!TextUtils.isEmpty(privacyText)) {
                    // Placeholders are filled, and each newline becomes <br /> because HTML
                    // parsing would collapse it. Example: "Hi ${name}\nRead ${agreement}" with app
                    // name X becomes "Hi X<br />Read " plus the agreement text, shown on two
                    // lines. Joining the Spanned with a String keeps only its text, and
                    // MyUtils.getClickableSpan then builds the clickable spans.
                    String privateMessage = "　　" + Html.fromHtml(privacyText
                            .replace("${name}", appName)
                            .replace("${agreement}", PrivacyConfig.privacyAgreementText)
                            .replace("${privacy}", PrivacyConfig.privacyGuideText)
                            .replace("${children}", PrivacyConfig.privacyGuideChildText)
                            .replace("\n", "<br />"));
                    privacyMessage.setText(MyUtils.getClickableSpan(mActivity, privateMessage, true));
                }
                privacyMessage.setVisibility(View.VISIBLE);
            }
            //未更新隐藏更新信息标题
            if (null != updateLayout) {
                updateLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        // The layout and ids are looked up by resource name through ResourcesUtil.
        setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_privacy_dialog"));
        title = findViewById(ResourcesUtil.getId("dl_sdk_privacy_title"));
        privacyMessage = findViewById(ResourcesUtil.getId("dl_sdk_privacy_message"));
        // LinkMovementMethod lets the clickable spans receive taps, and the transparent highlight
        // hides the press color.
        privacyMessage.setMovementMethod(LinkMovementMethod.getInstance());
        privacyMessage.setHighlightColor(Color.TRANSPARENT);
        updateLayout = findViewById(ResourcesUtil.getId("dl_sdk_privacy_update_layout"));
        updateMessage = findViewById(ResourcesUtil.getId("dl_sdk_privacy_update_message"));
        privacyAgreement = findViewById(ResourcesUtil.getId("dl_sdk_privacy_agreement"));
        privacyGuide = findViewById(ResourcesUtil.getId("dl_sdk_privacy_guide"));
        privacyGuideChild = findViewById(ResourcesUtil.getId("dl_sdk_privacy_guide_child"));
        disagree = findViewById(ResourcesUtil.getId("dl_sdk_privacy_disagree"));
        PlatformUtils.setTextViewUnderline(disagree);
        agree = findViewById(ResourcesUtil.getId("dl_sdk_privacy_agree"));
    }

    private void initEvent() {
        privacyAgreement.setOnClickListener(customClick);
        privacyGuide.setOnClickListener(customClick);
        privacyGuideChild.setOnClickListener(customClick);
        disagree.setOnClickListener(customClick);
        agree.setOnClickListener(customClick);
        privacyMessage.setOnClickListener(customClick);
    }

    /**
     * Reports a click as too fast when it comes within 500 ms after the last accepted click, and
     * only accepted clicks move lastClickTime. Example: clicks at 0, 300 and 600 ms are accepted,
     * rejected and accepted, because 600 is measured from 0. A difference of zero or less is
     * accepted.
     */
    public static boolean isFastDoubleClick() {
        long curClickTime = System.currentTimeMillis();
        long flag = curClickTime - lastClickTime;
        if (0 < flag && flag < 500) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
}

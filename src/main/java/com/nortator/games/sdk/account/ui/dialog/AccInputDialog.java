/*
 * Shows a form dialog whose layout is loaded by name and holds up to two text inputs; the number
 * of hints decides how many inputs are shown. Submit collects the trimmed values and calls the
 * listener only when none of them is empty, while close just dismisses. The dialog stays open
 * after submit, so the listener decides when to dismiss it.
 */
package com.nortator.games.sdk.account.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BasePortDialog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 账号表单弹窗（实名认证、修改昵称）：一到两个输入框，有空项时提示且不提交
 */
public class AccInputDialog extends BasePortDialog {

    public interface OnSubmitListener {
        void onSubmit(AccInputDialog dialog, String[] values);
    }

    private final String title;
    private final String[] hints;
    private final OnSubmitListener listener;
    private EditText[] inputs;

    public AccInputDialog(Activity activity, String title, String[] hints, OnSubmitListener listener) {
        super(activity);
        this.title = title;
        this.hints = hints;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_input_dialog"));
        ((TextView) findViewById(ResourcesUtil.getId("dl_sdk_acc_input_title"))).setText(title);
        // The layout has only two inputs, so hints may hold at most two entries. Unused inputs are
        // hidden, not removed.
        inputs = new EditText[]{findViewById(ResourcesUtil.getId("dl_sdk_acc_input_first")),
                findViewById(ResourcesUtil.getId("dl_sdk_acc_input_second"))};
        for (int i = 0; i < inputs.length; i++) {
            if (i < hints.length) {
                inputs[i].setHint(hints[i]);
            } else {
                inputs[i].setVisibility(View.GONE);
            }
        }
        // onClick tells close from submit by id; any other id is treated as submit.
        findViewById(ResourcesUtil.getId("dl_sdk_acc_input_submit")).setOnClickListener(customClick);
        findViewById(ResourcesUtil.getId("dl_sdk_acc_input_close")).setOnClickListener(customClick);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("dl_sdk_acc_input_close")) {
            dismiss();
            return;
        }
        String[] values = new String[hints.length];
        for (int i = 0; i < hints.length; i++) {
            values[i] = inputs[i].getText().toString().trim();
            // Checking stops at the first empty field and shows that field's hint as the message,
            // so an empty ID number shows the second hint. Whitespace-only input counts as empty
            // after trim.
            if (TextUtils.isEmpty(values[i])) {
                PlatformUtils.showToast(mActivity, hints[i]);
                return;
            }
        }
        listener.onSubmit(this, values);
    }
}

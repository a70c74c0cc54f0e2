/*
 * Portrait tip dialog that inflates its layout and wires the title close, confirm and deny buttons
 * to customClick, reporting the choice through two optional callbacks. Confirm opens a web address
 * in a viewing activity and calls the right listener without dismissing. Deny or title close
 * dismisses and then calls the left listener. Both setters return this for chaining.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.nortator.games.sdk.core.base.BasePortDialog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class DLALInstallTipDialog extends BasePortDialog {

	private onRightClickListener rightClick;
	private onLeftClickListener leftClick;

	public DLALInstallTipDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Repeats the base class's setCancelable(false), so only the buttons close the dialog.
		this.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// View IDs are looked up by resource name on each click and compared with the clicked
		// view's ID.
		if (v.getId() == ResourcesUtil.getId("dl_sdk_core_al_install_confirm")) {
			Uri uri = Uri.parse("https://d.alipay.com");
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
			if (rightClick!=null) {
				rightClick.onClick();
			}
		} else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_al_install_deny")
				|| v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
			// The dialog is dismissed before the left callback runs.
			this.dismiss();
			if (leftClick!=null) {
				leftClick.onClick();
			}
		}
	}
	
	public DLALInstallTipDialog setLeftClickListener(onLeftClickListener listener) {
		this.leftClick=listener;
		return this;
	}

	public DLALInstallTipDialog setRightClickListener(onRightClickListener listener) {
		this.rightClick=listener;
		return this;
	}

	private void initView() {
		View view = View.inflate(mActivity, ResourcesUtil.getLayout(mActivity, "dl_sdk_core_al_install_tip"), null);
		setContentView(view);
		// customClick is passed in, so the title's close view is routed to onClick as well.
		TitleUtils.getInstance().init(view, false, true, "提示", customClick);
		findViewById(ResourcesUtil.getId("dl_sdk_core_al_install_confirm")).setOnClickListener(customClick);
		findViewById(ResourcesUtil.getId("dl_sdk_core_al_install_deny")).setOnClickListener(customClick);
	}
	
	public interface onLeftClickListener {
		void onClick();
	}

	public interface onRightClickListener {
		void onClick();
	}
}

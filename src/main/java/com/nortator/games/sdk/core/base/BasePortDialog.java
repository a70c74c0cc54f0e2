/*
 * Base dialog for portrait screens. Each constructor passes the activity through a context wrapper
 * whose resources are rescaled by height on every lookup, so content built from the dialog's
 * context follows the design height. onCreate applies window flags around super.onCreate, sets up
 * resource lookup and portrait sizing, and makes the dialog non-cancelable. It also closes the
 * input method on any touch-down. Subclasses override onClick, which the shared customClick
 * listener forwards to; isBaseOnWidth and getSizeInDp report the same height-based adaptation.
 */
package com.nortator.games.sdk.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortator.games.sdk.core.Constants;
import com.nortator.games.sdk.core.autosize.AutoSizeCompat;
import com.nortator.games.sdk.core.autosize.internal.CustomAdapt;
import com.nortator.games.sdk.core.utils.CustomClickListener;
import com.nortator.games.sdk.core.utils.NotchUtil;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class BasePortDialog extends Dialog implements CustomAdapt {

	protected Activity mActivity;
	protected Context mContext;
	/**
	 * Read only in onCreate, so setAddAnimation has an effect only if called before the dialog is
	 * first shown.
	 */
	private boolean isAddAnimation=true;

	/**
	 * Subclasses attach this to their views; every click it receives is forwarded to onClick.
	 */
	protected CustomClickListener customClick = new CustomClickListener() {
		@Override
		protected void onViewClick(View v) {
			BasePortDialog.this.onClick(v);
		}
	};

	protected String getTitle() {
		return "";
	}

	/**
	 * No-op by default; subclasses override it to handle views wired to customClick.
	 */
	public void onClick(View v) {

	}

	public BasePortDialog(Activity activity) {
		super(adjustAutoSize(activity), ResourcesUtil.getStyle(activity, "dl_sdk_core_dialog_style"));
		mActivity = activity;
		// The application context is kept apart from mActivity, which onCreate uses for resource
		// and screen setup.
		mContext = activity.getApplicationContext();
	}

	public BasePortDialog(Activity activity, int style) {
		super(adjustAutoSize(activity), style);
		mActivity = activity;
		mContext = activity.getApplicationContext();
	}

	/**
	 * onCreate later calls setCancelable(false), so the cancelAble argument holds only until the
	 * dialog is created.
	 */
	protected BasePortDialog(Activity activity, boolean cancelAble, DialogInterface.OnCancelListener cancalListener) {
		super(adjustAutoSize(activity), cancelAble, cancalListener);
		mActivity = activity;
		mContext = activity.getApplicationContext();
	}
	
	public void setAddAnimation(boolean isAdd) {
		this.isAddAnimation=isAdd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature and the fullscreen flag are set before super.onCreate and before any
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getWindow() != null) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		if (getWindow() != null) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			NotchUtil.hideBottomUIMenu(getWindow());
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		ResourcesUtil.init(mActivity);
		PlatformUtils.setPortScreenSizeAndDesign(mActivity);
		// Both outside touches and the back key are ignored, so the dialog closes only through
		// dismiss.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		if (getContext() != null && getWindow() != null && isAddAnimation) {
			getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(), "dl_sdk_core_dialog_alpha_anim"));
		}
		if (getWindow() != null && getWindow().getDecorView() != null) {
			getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						PlatformUtils.closeInputMethod(BasePortDialog.this);
					}
					// Returning false lets the touch still reach the dialog's views after the
					// input method is closed.
					return false;
				}
			});
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		NotchUtil.setAndroidP(getWindow());
	}

	/**
	 * Returning false selects height-based adaptation, matching the height used in adjustAutoSize.
	 */
	@Override
	public boolean isBaseOnWidth() {
		return false;
	}

	@Override
	public float getSizeInDp() {
		return Constants.DESIGN_HEIGHT;
	}

	// Wraps the activity so the dialog's resources are scaled to the portrait design height.
	private static Context adjustAutoSize(Activity activity) {
		return new ContextWrapper(activity) {

			// This is a separate Resources instance built from the activity's assets, metrics and
			// configuration, and the density conversion is applied to it.
			private Resources mResources;

			{
				Resources originResources = super.getResources();
				mResources = new Resources(originResources.getAssets(), originResources.getDisplayMetrics(),
						originResources.getConfiguration());
			}

			@Override
			public Resources getResources() {
				// Screen size and density are recomputed on every call, so each lookup uses the
				// current portrait measurements.
				PlatformUtils.setPortScreenSize(activity);
				AutoSizeCompat.autoConvertDensityBaseOnHeight(mResources, Constants.DESIGN_HEIGHT);
				return mResources;
			}
		};
	}
}

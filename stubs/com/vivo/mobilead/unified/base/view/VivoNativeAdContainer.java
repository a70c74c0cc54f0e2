// Stand-in for the vivo ad SDK's native ad container: the layout root a self-drawn native ad is
// built in, handed to NativeResponse.registerView.
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VivoNativeAdContainer extends FrameLayout {
    public VivoNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

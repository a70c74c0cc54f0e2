// Stand-in for the vivo ad SDK's native ad button: a button the media puts in its layout; once
// registered as a click view the SDK labels it for the ad type (install / open).
package com.vivo.ad.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class NativeAdButton extends Button {
    public NativeAdButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for Google's small native ad template (not served by any registry): it shows the ad's
// headline and call to action in one plain row.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        TextView row = new TextView(getContext());
        row.setText(nativeAd.getHeadline() + " - " + nativeAd.getCallToAction());
        row.setTextColor(Color.BLACK);
        row.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(row);
    }
}

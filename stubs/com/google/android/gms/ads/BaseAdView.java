// Stand-in for the Google Mobile Ads SDK (an old version with NativeExpressAdView), which cannot be
// had here: a network that always fills, with no network of its own. Only the members that the app calls.
// What the banner and the native view share: each measures to its ad size, the full width or the
// width in dp, and the height in dp (a banner's 50 dp for AUTO_HEIGHT).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

class BaseAdView extends View {
    AdSize adSize;

    BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width == AdSize.FULL_WIDTH ? MeasureSpec.getSize(widthMeasureSpec) : Math.round(adSize.width * density);
        int height = Math.round((adSize.height == AdSize.AUTO_HEIGHT ? 50 : adSize.height) * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}

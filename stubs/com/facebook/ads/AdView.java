// Stand-in for the Facebook Audience Network SDK, which cannot be had here: a network that always
// fills, with no network of its own. Only the members that the app calls.
// The banner view shows nothing of its own and measures to its ad size; a load reports loaded on the main thread after the
// call returns, unless the view was destroyed by then.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    final AdSize adSize;
    AdListener listener;
    boolean destroyed = false;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        destroyed = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void disableAutoRefresh() {
        // this stand-in loads only when asked, so there is no refresh to stop
    }

    public void destroy() {
        destroyed = true;
    }
}

// Stand-in for Google Mobile Ads' banner view (the SDK is not served by any registry here):
// a plain view that shows a placeholder banner; loading and destroying touch no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        setMinHeight(adSize.heightPx(getContext()));
    }

    public void loadAd(AdRequest request) {
        setText("Ad " + adUnitId);
    }

    public void destroy() {
        setText(null);
    }
}

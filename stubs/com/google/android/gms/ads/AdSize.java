// Stand-in for Google Mobile Ads' banner size (the SDK is not served by any registry here).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /** Full width, 50 dp high. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    int heightPx(Context context) {
        return (int) (heightDp * context.getResources().getDisplayMetrics().density);
    }
}

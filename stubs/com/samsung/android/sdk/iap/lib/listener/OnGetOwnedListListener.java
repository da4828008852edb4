package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.ArrayList;

/**
 * Stand-in for the Samsung in-app purchase SDK's listener of the owned items.
 */
public interface OnGetOwnedListListener {
	void onGetOwnedProducts(ErrorVo error, ArrayList<OwnedProductVo> ownedList);
}

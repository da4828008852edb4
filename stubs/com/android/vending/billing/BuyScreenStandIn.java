package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Play store's buy screen, started by the PendingIntent of
 * BillingServiceStandIn.getBuyIntent for a result. No payment can be made here: it ends at once,
 * not bought (the user cancelled).
 */
public class BuyScreenStandIn extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		finish();
	}
}

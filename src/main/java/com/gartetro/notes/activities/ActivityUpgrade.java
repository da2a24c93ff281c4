/*
 * Premium purchase screen. A radio group sets selectedPlan, and the buy button starts a billing
 * connection whose UpgradePurchaseLauncher gets the product id. Play Billing reports results back
 * through onPurchasesUpdated, which acknowledges each new purchase and lets
 * PremiumPurchaseListener handle the reply. The billing client is built in onCreate, so it exists
 * before any click can reach it.
 */
package com.gartetro.notes.activities;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.gartetro.notes.R;
import com.gartetro.notes.databases.SettingsDatabase;

import java.util.List;

import app.listeners.PremiumPurchaseListener;
import app.listeners.UpgradePurchaseLauncher;

/**
 * The premium screen: choose a plan (Monthly or Yearly subscription, or Lifetime) and buy it through
 * Play Billing.
 */
public class ActivityUpgrade extends AppCompatActivity implements PurchasesUpdatedListener {

	public BillingClient billingClient;
	public SettingsDatabase prefs = SettingsDatabase.instance;
	public String selectedPlan = "Yearly";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		// The shared settings instance has no preferences until init runs, so this call must come
		// before any prefs use.
		prefs.init(this);
		billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

		((RadioGroup) findViewById(R.id.group_plans)).setOnCheckedChangeListener((group, checkedId) ->
				selectedPlan = checkedId == R.id.radio_monthly ? "Monthly" : checkedId == R.id.radio_yearly ? "Yearly" : "Lifetime");
		// Monthly and Yearly both map to the subscription product "easytable_premium", and only
		// Lifetime has its own id. Any checked id other than Monthly or Yearly counts as Lifetime.
		findViewById(R.id.button_buy).setOnClickListener(v -> billingClient.startConnection(new UpgradePurchaseLauncher(this,
				selectedPlan.equals("Lifetime") ? "easytable_premium_lifetime" : "easytable_premium")));
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// A cancelled or failed result, or a null list, leaves the screen untouched.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				// Purchases that are still pending, or that were already acknowledged, are
				// skipped.
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
					billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken()).build(), new PremiumPurchaseListener(this, purchase));
				}
			}
		}
	}
}

/*
 * Drives the upgrade screen under Robolectric against the billing stub: each test queues a
 * lifetime purchase, picks a plan and presses buy, then checks the stored premium flag, whether
 * the activity finishes and the purchase-completed flag, which @After clears again.
 */
package com.gartetro.notes.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.gartetro.notes.R;
import com.gartetro.notes.databases.SettingsDatabase;

import java.util.concurrent.TimeUnit;

import model.ReviewState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * Builds the activity through create, start and resume, clicks the plan's radio button and
	 * then buy, and idles the main looper once so the billing answers the stub posts there reach
	 * the activity.
	 */
	static ActivityUpgrade buy(int planId) {
		ActivityUpgrade activity = Robolectric.buildActivity(ActivityUpgrade.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityUpgrade.class)).setup().get();
		activity.findViewById(planId).performClick();
		activity.findViewById(R.id.button_buy).performClick();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@After
	public void clearPurchaseFlag() {
		// ReviewState.instance is shared, so without this a purchase in one test would still read
		// as completed in the next.
		ReviewState.instance.purchaseCompleted = false;
	}

	@Test
	public void buyingAPlanEndsUnpaidAndTheAppStaysFree() {
		// A lifetime purchase waits, but the Monthly plan asks for the subscription, whose flow ends cancelled.
		BillingClient.queuePurchaseForTest(RuntimeEnvironment.getApplication(), "easytable_premium_lifetime");
		ActivityUpgrade activity = buy(R.id.radio_monthly);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		assertFalse(SettingsDatabase.instance.getBoolean("isPremium"));
		assertFalse(activity.isFinishing());
		assertFalse(ReviewState.instance.purchaseCompleted);
	}

	@Test
	public void aPurchaseIsStoredAndTheScreenClosesAfterItsDelay() {
		BillingClient.queuePurchaseForTest(RuntimeEnvironment.getApplication(), "easytable_premium_lifetime");
		ActivityUpgrade activity = buy(R.id.radio_lifetime);

		assertTrue(SettingsDatabase.instance.getBoolean("isPremium"));
		// Right after the purchase the activity is still open; only the two seconds of idling
		// below let it finish.
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(activity.isFinishing());
		assertTrue(ReviewState.instance.purchaseCompleted);
	}
}

/*
 * Drives the app headlessly under Robolectric and leaves a picture and a text dump of the screen
 * it ends on. The starting intent is built from system properties, and the activity is set up and
 * brought to a quiet state with settle. After that launch and after every tap, follow reads the
 * intent the screen started and moves to the new screen, or back down the `below` stack when the
 * current one finishes. The top window, which may be a showing dialog, is measured at 720x1280 px,
 * searched or drawn, and its visible texts are printed. settle must run before follow, because the
 * intent an activity starts or its finishing may only happen in posted or background work.
 */
package com.gartetro.notes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README), not part of the test run: launches the manifest's launcher activity,
 * or -Dactivity=Name with -Dextras="key=value;key=value", optionally taps the views showing the texts
 * in -Dclicks="text;text" in turn (following a screen the app starts, back when it closes), lays the
 * window out at phone size, writes a PNG of it (-Dpng, default target/start.png) and prints the texts
 * on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A name without a dot is taken as a simple class name in the activities package, so
		// "ActivityCalendar" becomes "com.gartetro.notes.activities.ActivityCalendar". A name with
		// a dot is used as it stands, and an empty name falls back to the launcher intent.
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name.contains(".") ? name : "com.gartetro.notes.activities." + name);
		// An empty property splits into a single empty string, and that string is skipped. Only
		// the first '=' splits a pair, so "a=b=c" puts the string "b=c" under key "a". A pair with
		// no key (eq <= 0) is dropped, and every extra is a String.
		for (String pair : System.getProperty("extras", "").split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
		}
		// The class must load and be an Activity subclass, or asSubclass throws
		// ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// Holds the screens that started the current one, most recent on top, so follow can return
		// to them when the current screen finishes.
		Deque<Activity> below = new ArrayDeque<>();
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		activity = follow(activity, below, app);
		for (String text : System.getProperty("clicks", "").split(";")) {
			if (text.isEmpty()) continue;
			// The whole window is laid out again before each search, so the match reflects what
			// the last tap left on screen. find returns the first visible TextView whose text
			// matches exactly, in depth-first order.
			View target = find(layout(top(activity)), text);
			while (target != null && !target.isClickable()) target = (View) target.getParent();
			// The loop climbs from the matched text to its nearest clickable ancestor. It reaches
			// null when no view on that path is clickable.
			if (target == null) throw new AssertionError("nothing on screen shows " + text);
			target.performClick();
			settle();
			activity = follow(activity, below, app);
		}

		View root = layout(top(activity));
		// The 720x1280 px size matches the @Config screen of 360x640 dp at xhdpi, which is 2 px
		// per dp.
		int width = 720, height = 1280;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("png", "target/start.png"));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("START " + activity.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
		printTexts(root);
	}

	/** The screen on top: one the app started over this one, else, when this one finished, the one below. */
	private static Activity follow(Activity activity, Deque<Activity> below, Context app) throws Exception {
		// getNextStartedActivity consumes the recorded intent, so each started screen is followed
		// only once. Intents for other packages, such as choosers, are ignored and the current
		// screen stays on top.
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
			below.push(activity);
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			settle();
		}
		while (activity.isFinishing() && !below.isEmpty()) activity = below.pop();
		return activity;
	}

	/**
	 * Runs the main looper, delayed posts included, until the app's background tasks have ended and
	 * what they handed to the main thread has run.
	 */
	private static void settle() throws InterruptedException {
		// The cast relies on the platform's AsyncTask pool being a ThreadPoolExecutor, whose
		// active count and queue show whether background work remains.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The loop always runs at least 40 rounds, which advances the main looper's clock by at
		// least 40 × 500 ms = 20 s, and it keeps going while any task is active or queued or the
		// looper still has messages. Each round first waits in 20 ms sleeps for the pool to drain,
		// so the results that tasks post back are queued before the looper is idled.
		for (int i = 0; i < 40 || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()
				|| !ShadowLooper.shadowMainLooper().isIdle(); i++) {
			while (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) Thread.sleep(20);
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		}
	}

	/** The window on top: the dialog showing, else the activity's. */
	private static View top(Activity activity) {
		// Only the most recent dialog is checked, so an older dialog still showing beneath a
		// dismissed newer one is not picked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
	}

	/**
	 * Both dimensions are EXACTLY, so the root takes the full 720x1280 px whatever it asks for,
	 * and it is placed at the origin.
	 */
	private static View layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		return root;
	}

	private static View find(View view, String text) {
		// An INVISIBLE or GONE view hides its whole subtree, so text inside it is never matched.
		if (view.getVisibility() != View.VISIBLE) return null;
		// contentEquals compares characters only, so styled text still matches its plain string.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Pre-order walk that prints one "TEXT" line per visible TextView with non-empty text,
	 * skipping hidden subtrees like find does.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("TEXT " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}

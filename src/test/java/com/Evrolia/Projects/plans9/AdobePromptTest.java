/*
 * Robolectric tests of what a tapped plan does when no activity takes its PDF. Each test opens a
 * plan through the list, runs the main looper, then reads the newest dialog or the queue of
 * started intents. installApp registers fake activities that make chosen URI schemes resolvable.
 */
package com.Evrolia.Projects.plans9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** With no PDF viewer and no Adobe Reader, each code variant offers the store for the device kind. */
@RunWith(RobolectricTestRunner.class)
public class AdobePromptTest {
	/** One plan of each code variant: 58136-58139, 58140-58143, 58144-58146. */
	private static final int[] VARIANTS = {0, 4, 8};

	private MainActivity activity;

	@Before
	public void setUp() throws ReflectiveOperationException {
		MainActivityTest.clearFileProviderCache();
		// With checking on, startActivity throws ActivityNotFoundException for an intent that no
		// registered activity resolves, as on a device, and this is what brings up the Adobe
		// Reader dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private AlertDialog openPlan(int position) {
		((ListView) activity.findViewById(R.id.plans)).performItemClick(null, position, position);
		// Runs work posted to the main looper, so a dialog shown after the click exists before
		// getLatestDialog is read; the cast yields null when no dialog was shown.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void installApp(String name, String... schemes) {
		// The package is built from the name, so each call adds a separate activity; its filter
		// takes VIEW with the DEFAULT category and only the given schemes.
		ComponentName app = new ComponentName("org.example." + name, "org.example." + name + ".Open");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String scheme : schemes) {
			filter.addDataScheme(scheme);
		}
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	private String nextStartedUri() {
		// getNextStartedActivity removes the intent it returns, so each call reads the next
		// launch; with none left it returns null and getDataString throws a NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void noViewerShowsTheAdobeReaderDialog() {
		for (int position : VARIANTS) {
			AlertDialog dialog = openPlan(position);
			assertEquals("Adobe Reader", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
			assertEquals(activity.getString(R.string.Download_Dialog_Info_Message),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			assertEquals(activity.getString(R.string.Download_Dialog_OkButton_Title), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertEquals(activity.getString(R.string.Download_Dialog_NoButton_Title), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			// The dialog is the only result, because no launch was queued while looking for a
			// viewer.
			assertNull(shadowOf(activity).getNextStartedActivity());
			dialog.dismiss();
		}
	}

	@Test
	public void adobeReaderGetsTheReadGrantWhenTheViewerQueryFindsNone() {
		// Unchecked launches stand for a reader that takes the package-bound intent but is not
		// listed by the viewer query.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		for (int position = 0; position < 11; position++) {
			openPlan(position);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals("com.adobe.reader", started.getPackage());
			// The flags are masked, so other bits do not matter; the message names the plan, for
			// example position 3 gives Pdf58139.
			assertEquals("Pdf" + (58136 + position), Intent.FLAG_GRANT_READ_URI_PERMISSION,
					started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
	}

	@Test
	public void okOpensTheStoreOfTheDeviceKind() {
		installApp("store", "market", "amzn", "samsungapps");
		// Google is neither Amazon nor samsung, so that row expects the market scheme.
		String[][] kinds = {
				{"Google", "market://details?id=com.adobe.reader"},
				{"Amazon", "amzn://apps/android?p=com.adobe.reader"},
				{"samsung", "samsungapps://ProductDetail/com.adobe.reader"}};
		for (String[] kind : kinds) {
			ShadowBuild.setManufacturer(kind[0]);
			for (int position : VARIANTS) {
				// The app installed above takes all three store schemes, so the store URI itself
				// starts and the web fallback is never reached.
				click(openPlan(position), DialogInterface.BUTTON_POSITIVE);
				assertEquals(kind[0] + " " + position, kind[1], nextStartedUri());
			}
		}
	}

	@Test
	public void okFallsBackToTheWebUrlWhenNoStoreAppTakesIt() {
		installApp("browser", "http", "https");
		// Only http and https resolve, so starting the market URI throws and the Play web address
		// is started instead.
		click(openPlan(0), DialogInterface.BUTTON_POSITIVE);
		assertEquals("https://play.google.com/store/apps/details?id=com.adobe.reader", nextStartedUri());
	}

	@Test
	public void noClosesTheDialogAndStartsNothing() {
		for (int position : VARIANTS) {
			AlertDialog dialog = openPlan(position);
			click(dialog, DialogInterface.BUTTON_NEGATIVE);
			assertFalse(dialog.isShowing());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}
}

/*
 * Robolectric tests that the launcher lists the eleven plan files, and that a tap, with a fake PDF
 * viewer registered, starts a VIEW intent whose content URI serves the asset's bytes. setUp clears
 * FileProvider's static roots and turns launch checks on before building the activity, so every
 * test starts from fresh roots and unresolved intents throw.
 */
package com.Evrolia.Projects.plans9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private ListView plans;

	@Before
	public void setUp() throws ReflectiveOperationException {
		clearFileProviderCache();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		plans = activity.findViewById(R.id.plans);
	}

	@Test
	public void startShowsTheElevenPlans() {
		assertEquals(11, plans.getCount());
		assertEquals("Pdf58136.pdf", plans.getItemAtPosition(0));
		assertEquals("Pdf58146.pdf", plans.getItemAtPosition(10));
	}

	@Test
	public void tappingAPlanOpensItsPdfInTheViewer() throws IOException {
		ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewPdf");
		// The filter takes VIEW for application/pdf in the DEFAULT category, so only an intent
		// carrying that type resolves to the fake viewer.
		IntentFilter pdfs = IntentFilter.create(Intent.ACTION_VIEW, "application/pdf");
		pdfs.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, pdfs);

		// One plan of each code variant: 58136-58139, 58140-58143, 58144-58146.
		for (int position : new int[] {0, 4, 8}) {
			plans.performItemClick(null, position, position);

			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals("application/pdf", started.getType());
			// This is an equality check, not a mask, so no flag other than the read grant may be
			// set.
			assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, started.getFlags());
			Uri uri = started.getData();
			assertEquals("content", uri.getScheme());
			assertEquals("com.Evrolia.Projects.plans9", uri.getAuthority());
			String asset = (String) plans.getItemAtPosition(position);
			// Reading the URI back through the content resolver and comparing it byte for byte
			// with the asset checks that the whole asset is served under that authority.
			assertArrayEquals(read(activity.getAssets().open(asset)),
					read(activity.getContentResolver().openInputStream(uri)));
		}
	}

	/**
	 * FileProvider keeps each authority's roots in a static cache, while Robolectric gives every
	 * test a new files folder: the cache is cleared so that the roots are read for this test.
	 */
	static void clearFileProviderCache() throws ReflectiveOperationException {
		// The field is private and looked up by name, so getDeclaredField throws
		// NoSuchFieldException if it is absent; being static, it is read with a null target.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// read returns -1 at the end of the stream, which ends the loop; each pass copies only the
		// n bytes just filled.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}

/*
 * Builds MainActivity, hands each scrim layout insets through fitSystemWindows, and draws it into
 * a bitmap at a fixed 200 by 300 size. It then samples one pixel in each band and one in the
 * middle. NATIVE graphics mode makes draw paint real pixels, so getPixel reads what the layouts
 * drew.
 */
package com.Evrolia.Projects.plans9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Both scrim layouts of MainActivity's layout paint their insetForeground over the insets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrimInsetsTest {
	private static final int WIDTH = 200;
	private static final int HEIGHT = 300;
	/**
	 * This value is compared exactly with the int from getPixel, so any other colour or alpha in a
	 * band fails.
	 */
	private static final int SCRIM = 0x80000000;

	private ScrimInsetsFrameLayout frame;

	@Before
	public void setUp() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The root of the content view is cast to the frame layout, and the second test expects
		// that layout's first child to be the linear one.
		frame = (ScrimInsetsFrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void frameLayoutPaintsTheScrimOverTheInsets() {
		frame.fitSystemWindows(new Rect(10, 20, 10, 30));
		assertScrimOnlyInTheBands(frame);
	}

	@Test
	public void linearLayoutPaintsTheScrimOverTheInsets() {
		ScrimInsetsLinearLayout linear = (ScrimInsetsLinearLayout) frame.getChildAt(0);
		linear.fitSystemWindows(new Rect(10, 20, 10, 30));
		assertScrimOnlyInTheBands(linear);
	}

	/** Insets are left 10, top 20, right 10, bottom 30. */
	private static void assertScrimOnlyInTheBands(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, WIDTH, HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		// With insets of 10, 20, 10 and 30, the bands are x 0-9 and 190-199, and y 0-19 and
		// 270-299. So (195,10), (195,285), (5,150) and (195,150) fall inside them, and (100,150)
		// falls in none.
		assertEquals("top", SCRIM, bitmap.getPixel(WIDTH - 5, 10));
		assertEquals("bottom", SCRIM, bitmap.getPixel(WIDTH - 5, HEIGHT - 15));
		assertEquals("left", SCRIM, bitmap.getPixel(5, HEIGHT / 2));
		assertEquals("right", SCRIM, bitmap.getPixel(WIDTH - 5, HEIGHT / 2));
		assertNotEquals("middle", SCRIM, bitmap.getPixel(WIDTH / 2, HEIGHT / 2));
	}
}

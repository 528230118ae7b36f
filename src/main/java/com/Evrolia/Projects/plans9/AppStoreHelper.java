/*
 * Callers pick a store with the two manufacturer checks, build its URI (the Samsung one from a
 * package name), then pass it with a web URL to openStore, which starts whichever one resolves.
 */
package com.Evrolia.Projects.plans9;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Tells the device kind apart and opens an app store link, falling back to the store's web page
 * when no app takes the store URI.
 */
public class AppStoreHelper {
	public static boolean isAmazonDevice() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isSamsungDevice() {
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static String getSamsungMarketUrl(String packageName) {
		return "samsungapps://ProductDetail/" + packageName;
	}

	public static void openStore(Context context, String storeUri, String webUrl) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
		} catch (ActivityNotFoundException e) {
			// If nothing takes the web URL either, the second ActivityNotFoundException is not
			// caught here and reaches the caller.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
		}
	}
}

/*
 * Copies a bundled PDF asset, named by a string resource, into internal storage and opens it in a
 * viewer. runIntent runs the steps in order: ensure a per-class folder, copy the asset, wrap the
 * copy in a FileProvider content URI, and check whether any activity handles a PDF view intent. A
 * match opens any viewer. Otherwise, or if that launch fails, the intent is pinned to one reader
 * package, and if that package is absent a store dialog appears.
 */
package com.Evrolia.Projects.plans9;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf58139 {
	/**
	 * Ignores a null stream that was never opened, and logs a close failure rather than throwing
	 * it.
	 */
	private void close(Closeable stream) {
		if (stream == null) {
			return;
		}

		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    /**
     * True when the class-named folder under the files directory exists or was just created;
     * runIntent stops on false.
     */
    private boolean createActivityFolder(Context activityContext) {
        File activityDir = new File(activityContext.getFilesDir() + File.separator + "Pdf58139");
        return activityDir.exists() || activityDir.mkdirs();
    }

    /**
     * Copies the asset whose path equals fileName into file and reports success. Any IOException,
     * such as a missing asset, yields false, and finally still closes both streams.
     */
    private boolean createProviderFile(Context context, String fileName, File file) {
        if (file.exists()){
        	file.delete();
        }
        
        InputStream in = null;
		OutputStream out = null;
        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(file);
            byte[] buff = new byte[1024]; // change the buffer size if needed
            int read = 0;
            // read returns -1 at the end, which ends the loop; a 2500-byte asset is written as
            // 1024, 1024 and 452 bytes.
            while ((read = in.read(buff)) > 0) { out.write(buff, 0, read); }
        } catch (IOException e) {
        	e.printStackTrace();
        	return false;
        } finally {
			close(in);
			close(out);
		}

        return true;
    }
	
	/**
	 * Carries no read grant; used for the activity query.
	 */
	private Intent getBasePDFIntent(Uri providerPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(providerPath, "application/pdf");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		return intent;
	}
	
	/**
	 * Same view intent plus a read grant, so the receiving app may open the FileProvider content
	 * URI; setFlags replaces any earlier flags.
	 */
	private Intent getDataAndTypePDFIntent(Uri providerPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(providerPath, "application/pdf");
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		return intent;
	}
	
	/**
	 * False for a null context; true when at least one default activity accepts a PDF view of this
	 * URI.
	 */
	boolean isPDFReaderInstalled(Context context, Uri providerPath) {
		boolean result = false;
		if(context != null) {
			Intent intent = getBasePDFIntent(providerPath);
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if(resInfoList != null && !resInfoList.isEmpty()) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Pins the view intent to one reader package. If that package is not installed, startActivity
	 * throws ActivityNotFoundException and a cancelable dialog offers to open its store page
	 * instead.
	 */
	void openUsingAdobe(final Context context, final Uri providerPath) {
		if (context != null || providerPath != null) {
			Intent intent = getDataAndTypePDFIntent(providerPath);
			intent.setPackage("com.adobe.reader");

			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				//Adobe not installed, get it
				try {
					final String dialogTitle = "Adobe Reader";
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
					dialogBuilder.setTitle(dialogTitle).setMessage(R.string.Download_Dialog_Info_Message).setCancelable(true)

					.setPositiveButton(R.string.Download_Dialog_OkButton_Title, new DialogInterface.OnClickListener() {
						// Picks the store through AppStoreHelper's device checks, in order, and
						// passes openStore a store-app URI plus a web URL for the same listing.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//If Amazon Then else if Samsung then else google
							if (AppStoreHelper.isAmazonDevice()) {
								String amazonMarket = "amzn://apps/android?p=com.adobe.reader";
								String amazonWebUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader";
								AppStoreHelper.openStore(context, amazonMarket, amazonWebUrl);
							} else if (AppStoreHelper.isSamsungDevice()) {
								String samsungMarketURL = AppStoreHelper.getSamsungMarketUrl("com.adobe.reader");
								String samsungWebUrl = "http://www.samsungapps.com/topApps/search.as?q=PDF";
								AppStoreHelper.openStore(context, samsungMarketURL, samsungWebUrl);
							} else {
								String googleMarket = "market://details?id=com.adobe.reader";
								String googlePlayUrl = "https://play.google.com/store/apps/details?id=com.adobe.reader";
								AppStoreHelper.openStore(context, googleMarket, googlePlayUrl);
							}
						}
					} ).setNegativeButton(R.string.Download_Dialog_NoButton_Title,

					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}
							
					);

					AlertDialog alertDialog = dialogBuilder.create();
					alertDialog.show();
				} catch (ActivityNotFoundException e2) {
					Toast.makeText(context, R.string.market_not_installed,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
 
	/**
	 * Lets the system pick any PDF viewer; if none starts, falls back to openUsingAdobe.
	 */
	void openUsingGenericViewer( final Context context, Uri providerPath) {
		if (context != null || providerPath != null) {
			Intent intent = getDataAndTypePDFIntent(providerPath);

			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				openUsingAdobe(context, providerPath);
			}
		}
	}
 
	public void runIntent(Context context) {
		// The same name serves as the asset path and as the output file name inside getFilesDir().
		String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf58139_pdf);
		if(!"".equals(fileName) && createActivityFolder(context)) {
			File providerFile = new File(context.getFilesDir(), fileName);
			
			if(createProviderFile(context, fileName, providerFile)){
				// The authority must match this app's FileProvider declaration, or getUriForFile
				// throws IllegalArgumentException.
				Uri fileUri = FileProvider.getUriForFile(context, "com.Evrolia.Projects.plans9", providerFile);
				if (isPDFReaderInstalled(context, fileUri)) {
					openUsingGenericViewer(context, fileUri);
				} else {
					openUsingAdobe(context, fileUri);
				}
			}
		}
	}
}

/*
 * Copies one PDF asset, whose name comes from a string resource, into app-private storage and
 * hands it to a viewer. runIntent drives the flow: it checks the name and a folder named after
 * this class, copies the asset with createProviderFile, wraps the copy in a FileProvider content
 * URI, then asks the PackageManager whether any activity handles PDF views. If one does,
 * openUsingGenericViewer launches it and falls back to openUsingAdobe when the launch fails.
 * Otherwise openUsingAdobe targets one fixed package and, if that is also absent, shows a dialog
 * that can send the user to a store.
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
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf58144 {
	/**
	 * Null is skipped and an IOException is only printed, so the finally block in
	 * createProviderFile can close both streams without changing the value it returns.
	 */
	private void close(final Closeable closeable) {
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	private boolean createActivityFolder(final Context ctx) {
		final File targetFolder = new File(ctx.getFilesDir() + File.separator + "Pdf58144");
		// runIntent goes on only when the folder already exists or mkdirs succeeds.
		return targetFolder.exists() || targetFolder.mkdirs();
	}

	// Copies the named asset into the given file, replacing any existing copy.
	private boolean createProviderFile(final Context ctx,
	                                   final String pdfNameWithExtension,
	                                   final File pdfFile) {
		if (pdfFile.exists()) {
			pdfFile.delete();
		}

		InputStream in = null; OutputStream out = null; try {
			in = ctx.getAssets().open(pdfNameWithExtension);
			out = new FileOutputStream(pdfFile);
			final byte[] buffer = new byte[1024];
			int read;
			// Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte asset
			// takes reads of 1024, 1024 and 452, then -1.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (final IOException e) {
			// Any IOException from opening the asset or the file, or from copying, returns false,
			// so runIntent stops before building a URI.
			e.printStackTrace(); return false;
		} finally {
			close(in); close(out);
		}
		return true;
	}

	/**
	 * A plain VIEW intent for PDFs with no URI permission flag, used for the viewer query.
	 */
	private Intent getBasePDFIntent(final Uri pdfPath) {
		final Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(pdfPath, "application/pdf");
		pdfIntent.addCategory(Intent.CATEGORY_DEFAULT); return pdfIntent;
	}

	/**
	 * Same VIEW intent as getBasePDFIntent plus FLAG_GRANT_READ_URI_PERMISSION, which lets the
	 * receiving app read the content URI; both launch paths use this one.
	 */
	private Intent getDataAndTypePDFIntent(final Uri pdfPath) {
		final Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(pdfPath, "application/pdf");
		pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		pdfIntent.addCategory(Intent.CATEGORY_DEFAULT); return pdfIntent;
	}

	boolean isPDFReaderInstalled(final Context ctx, final Uri pdfPath) {
		boolean pdfReaderInstalled = false;
		if (ctx != null) {
			final Intent pdfIntent = this.getBasePDFIntent(pdfPath);
			final PackageManager pm = ctx.getPackageManager();
			// MATCH_DEFAULT_ONLY limits results to activities that declare CATEGORY_DEFAULT, the
			// set an implicit startActivity can pick from; a null ctx skips the query and gives
			// false.
			final List<ResolveInfo> infos = pm.queryIntentActivities(pdfIntent,
					PackageManager.MATCH_DEFAULT_ONLY);
			pdfReaderInstalled = infos != null && !infos.isEmpty();
		}
		return pdfReaderInstalled;
	}

	void openUsingAdobe(final Context ctx, final Uri pdfPathWithFilename) {
		if (ctx != null || pdfPathWithFilename != null) {
			final Intent adobeReaderIntent =
					this.getDataAndTypePDFIntent(pdfPathWithFilename);
			// setPackage pins the intent to one package, so if that app has no matching activity,
			// startActivity throws ActivityNotFoundException instead of choosing another viewer.
			adobeReaderIntent.setPackage("com.adobe.reader");
			try {
				ctx.startActivity(adobeReaderIntent);
			} catch (final ActivityNotFoundException e) {
				try {
					// Adobe Reader is missing: offer to open it in the device's app store.
					final android.support.v7.app.AlertDialog.Builder alertDialogBuilder =
							new android.support.v7.app.AlertDialog.Builder(ctx);
					alertDialogBuilder.setTitle("Adobe Reader").setMessage(R.string.Download_Dialog_Info_Message)
					.setCancelable(true).setPositiveButton(R.string.Download_Dialog_OkButton_Title, new DialogInterface.OnClickListener() {
						@Override public final void onClick(final DialogInterface dialog,
						                                    final int which) {
							// The first AppStoreHelper check that passes picks the store URI pair;
							// the last branch covers every other device.
							if (AppStoreHelper.isAmazonDevice()) AppStoreHelper.openStore(ctx,
									"amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
							else if (AppStoreHelper.isSamsungDevice()) {
								final String samsungAppsUri = AppStoreHelper.getSamsungMarketUrl("com.adobe.reader");
								AppStoreHelper.openStore(ctx,
										samsungAppsUri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
							} else AppStoreHelper.openStore(ctx, "market://details?id=com.adobe.reader",
									"https://play.google.com/store/apps/details?id=com.adobe.reader");
						}
					}).setNegativeButton(R.string.Download_Dialog_NoButton_Title, new DialogInterface.OnClickListener() {
						@Override public final void onClick(final DialogInterface dialog, final int which) {
							dialog.cancel();
						}
					}); alertDialogBuilder.create().show();
				} catch (final ActivityNotFoundException exp) {
					// Reached only if building or showing the dialog throws; store launches from
					// the button run later, outside this try.
					Toast.makeText(ctx, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	void openUsingGenericViewer(final Context ctx, final Uri pdfPathWithFilename) {
		if (ctx != null || pdfPathWithFilename != null) {
			final Intent genericPdfViewer =
					this.getDataAndTypePDFIntent(pdfPathWithFilename);
			try {
				ctx.startActivity(genericPdfViewer);
			} catch (final ActivityNotFoundException e) {
				// If no viewer takes the launch, the user still reaches the download dialog
				// through openUsingAdobe.
				this.openUsingAdobe(ctx, pdfPathWithFilename);
			}
		}
	}

	public void runIntent(final Context ctx) {
		final String pdfNameWithExtension = ctx.getApplicationContext().getResources()
				.getString(R.string.Pdf58144_pdf);
		// An empty resource string skips all work; the folder check runs only after the name
		// passes.
		if (!"".equals(pdfNameWithExtension) && this.createActivityFolder( ctx)) {
			final File pdfFileAtFilesDir =
					new File(ctx.getFilesDir(), pdfNameWithExtension);
			if (this.createProviderFile(ctx,
					pdfNameWithExtension, pdfFileAtFilesDir)) {
				// getUriForFile needs this authority to match a FileProvider declared in the
				// manifest and the file to lie under one of its configured paths, or it throws
				// IllegalArgumentException.
				final Uri pdfPathWithFilename = FileProvider.getUriForFile(ctx,
						"com.Evrolia.Projects.plans9",
						pdfFileAtFilesDir);
				// With any viewer present the system picks one; otherwise the fixed package is
				// tried directly.
				if (this.isPDFReaderInstalled(ctx, pdfPathWithFilename)) {
					this.openUsingGenericViewer(ctx, pdfPathWithFilename);
				} else {
					this.openUsingAdobe(ctx, pdfPathWithFilename);
				}
			}
		}
	}
}

/*
 * Copies a PDF bundled in the app's assets into internal storage and opens it in a viewer through
 * a FileProvider content URI. runIntent runs the steps in order: it reads the asset name from a
 * string resource, ensures a class-named folder, copies the asset, builds the URI, then asks the
 * package manager whether any default activity views application/pdf. If one does, a generic view
 * intent starts. Otherwise, or when that start fails, the intent is pinned to one reader package,
 * and if that package is missing a dialog offers an app-store page for it.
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

public class Pdf58140 {

  /**
   * Returns true when the class-named folder under getFilesDir() already exists or mkdirs creates
   * it; exists() short-circuits, so mkdirs runs only when the folder is missing.
   */
  private boolean createActivityFolder(Context context){
      File folder = new File(context.getFilesDir() + File.separator + "Pdf58140");
      return folder.exists() || folder.mkdirs();
  }
  
  /**
   * Copies the asset named filename into outFile and returns true only if the whole copy finished
   * without an IOException.
   */
  private boolean createProviderFile(Context context, String filename, File outFile){
      if(outFile.exists()){
          outFile.delete();
      }
      InputStream inputStream = null;
      OutputStream outputStream = null;

      try {
          inputStream = context.getAssets().open(filename);
          outputStream = new FileOutputStream(outFile);
          // Example: a 2500-byte asset is copied in reads of 1024, 1024 and 452 bytes, then read
          // returns -1 and the loop ends.
          byte[] buffer = new byte[1024];
          int length;
          while ((length = inputStream.read(buffer)) > 0) {
              outputStream.write(buffer, 0, length);
          }
          return true;
      } catch (IOException e) {
          e.printStackTrace();
      } finally {
          // Runs on success and failure alike; close skips any stream left null because an earlier
          // open threw.
          close(inputStream);
          close(outputStream);
      }
      return false;
  }
  
  /**
   * Serves only the package-manager query, so it carries no permission flag.
   */
  private Intent getBasePDFIntent(Uri pdfFileUri) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(pdfFileUri, "application/pdf");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      return intent;
  }

  private Intent getDataAndTypePDFIntent(Uri pdfFileUri) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(pdfFileUri, "application/pdf");
      // A FileProvider URI cannot be read by other apps on its own, so the receiving viewer needs
      // this temporary read grant.
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      return intent;
  }

  private void close(Closeable closeable) {
      if (closeable == null) return;
      try {
          closeable.close();
      } catch (IOException e) {
          e.printStackTrace();
      }
  }

  boolean isPDFReaderInstalled(Context ctx, Uri pdfFileUri) {
      boolean isInstalled = false;
      if (ctx != null) {
          Intent intent = getBasePDFIntent(pdfFileUri);                          
          // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which
          // startActivity requires; a null or empty list means no viewer.
          List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
          isInstalled = !(list == null || list.isEmpty());
      }
      return isInstalled;
  }

  /**
   * Starts whichever PDF viewer resolves; if none does at start time, the catch hands over to
   * openUsingAdobe.
   */
  void openUsingGenericViewer(Context ctx, Uri pdfFileUri) {
      if (ctx == null && pdfFileUri == null) return;
      Intent intent = getDataAndTypePDFIntent(pdfFileUri);                        
      try {
          ctx.startActivity(intent);
      } catch (ActivityNotFoundException ex) {
          openUsingAdobe(ctx, pdfFileUri);
      }
  }
  
  void openUsingAdobe(final Context ctx, Uri pdfFileUri) {
      if (ctx == null && pdfFileUri == null) return;
      Intent intent = getDataAndTypePDFIntent(pdfFileUri);
      // Pinning the intent to one package makes startActivity throw when that package is not
      // installed.
      intent.setPackage("com.adobe.reader");
      try {
          ctx.startActivity(intent);
      } catch (ActivityNotFoundException ex) {
          // Adobe Reader is missing: offer to open it in the device's app store
          try {
              AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
              alert.setTitle("Adobe Reader")
              .setMessage(R.string.Download_Dialog_Info_Message)
              .setCancelable(true)
              .setPositiveButton(R.string.Download_Dialog_OkButton_Title, new DialogInterface.OnClickListener() 
              {
            	  @Override
                  public void onClick(DialogInterface dialog, int id) {
                      // The store is chosen by AppStoreHelper's device checks in this order; each
                      // openStore call passes a store-app URI and a web URL.
                      if (AppStoreHelper.isAmazonDevice()) {
                          AppStoreHelper.openStore(ctx, "amzn://apps/android?p=com.adobe.reader", 
                          "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                      } else {
                        if(AppStoreHelper.isSamsungDevice()){                      
                          AppStoreHelper.openStore(ctx, AppStoreHelper.getSamsungMarketUrl("com.adobe.reader"), 
                          "http://www.samsungapps.com/topApps/search.as?q=PDF");
                        } else {
                          AppStoreHelper.openStore(ctx, "market://details?id=com.adobe.reader", 
                          "https://play.google.com/store/apps/details?id=com.adobe.reader");
                        }
                      }
                  }
              })
              .setNegativeButton(R.string.Download_Dialog_NoButton_Title, new DialogInterface.OnClickListener() 
              {
            	  @Override
                  public void onClick(DialogInterface dialog, int id) {
                      dialog.cancel();
                  }
              });
              alert.create().show();
          } catch (ActivityNotFoundException anf) {
              Toast.makeText(ctx, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
          }
      }
  }
  
  public void runIntent(Context context) {
      String filename = context.getApplicationContext().getResources().getString(R.string.Pdf58140_pdf);
      // The same resource value names both the asset and the output file; an empty value or a
      // failed folder check ends the method.
      if(!"".equals(filename) && createActivityFolder(context)){
          File providerFile = new File(context.getFilesDir(), filename);
          if(createProviderFile(context, filename, providerFile)){
              // The authority must match a FileProvider declared in the manifest, and the file
              // must lie under a path it exposes, or getUriForFile throws
              // IllegalArgumentException.
              Uri pdfFileUri = FileProvider.getUriForFile(context, "com.Evrolia.Projects.plans9", providerFile);
              if (isPDFReaderInstalled(context, pdfFileUri)) {
                  openUsingGenericViewer(context, pdfFileUri);
              } else {
                  openUsingAdobe(context, pdfFileUri);
              }
          }
      }
  }

}

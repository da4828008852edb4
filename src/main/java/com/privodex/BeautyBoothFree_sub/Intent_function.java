/*
 * Builds intents for picking an image from external storage and for taking a photo, plus two
 * request-code constants for the caller. load_camera returns null when no activity handles
 * ACTION_IMAGE_CAPTURE. On devices matched by camera_Exception it asks for the image in the result
 * ("return-data"). Otherwise it first inserts a new MediaStore image row, passes that URI as
 * EXTRA_OUTPUT, and leaves it in PictureController.pictureURI.
 */
package com.privodex.BeautyBoothFree_sub;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.List;

public class Intent_function {

	private Context context;
	public final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	public static final int REQ_IMAGE_SELECT = 1231;
	public static final int REQ_TAKE_PICTURE = 1232;

	public Intent_function(Context context) {
		this.context = context;
	}

	public Intent load_gallery()
	{
		Intent intent_gallery = new Intent(Intent.ACTION_PICK, STORAGE_URI);
		intent_gallery.setType("image/*");
		return intent_gallery;
	}
	
	public Intent load_camera()
	{
		final PackageManager packageManager = context.getPackageManager();

		final Intent intent_capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent_capture, PackageManager.MATCH_DEFAULT_ONLY);
	
		Intent intent = null;
		// Null comes back when no activity matches with the default category.
		if (list.size() > 0) {
			if (camera_Exception()) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("return-data", true);
			} else {
				// The name is the millisecond clock plus ".jpg" and serves as both title and
				// display name.
				String fileName = System.currentTimeMillis() + ".jpg";
				ContentValues values = new ContentValues();
	
				values.put(MediaStore.Images.Media.TITLE, fileName);
				values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
	
				// PictureController.pictureURI is the only place the new row's URI is kept for
				// code that handles the capture result.
				PictureController.pictureURI = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, PictureController.pictureURI);
			}
		} 
	
		return intent;
	}
	
	public boolean camera_Exception()
	{
		// True only when the manufacturer is exactly "samsung" and the device is neither "maguro"
		// nor "crespo"; equals is case-sensitive.
		if (Build.MANUFACTURER.equals("samsung") && !Build.DEVICE.equals("maguro") && !Build.DEVICE.equals("crespo")) {
			return true;
		} else
			return false;
	}

}

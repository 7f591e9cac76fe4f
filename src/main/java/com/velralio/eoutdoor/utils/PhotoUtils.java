package com.velralio.eoutdoor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gets a photo for a screen: from the camera (takePhoto) or the gallery (selectPhoto). The
 * screen hands its onActivityResult on to this class, which ignores the request codes it did
 * not issue. The photo is cropped to the centre square (at most CROP_SIZE pixels a side),
 * saved as a JPEG in cropFile and handed to the CaptureImageAction; a cancelled or unreadable
 * pick hands on null and leaves cropFile as it was.
 */
public class PhotoUtils {

	private static final String TAG = PhotoUtils.class.getSimpleName();
	private static final int REQUEST_TAKE_PHOTO = 0x5101;
	private static final int REQUEST_SELECT_PHOTO = 0x5102;
	private static final int CROP_SIZE = 600;

	/** The last cropped photo, null until one has been taken or picked. */
	public File cropFile;
	private Activity activity;
	private CaptureImageAction captureImageAction;

	public PhotoUtils(Activity activity, CaptureImageAction captureImageAction) {
		this.activity = activity;
		this.captureImageAction = captureImageAction;
	}

	/**
	 * Opens the camera. The app declares the camera permission, so the camera may only be asked
	 * for once the user has granted it: until then the permission is requested instead.
	 */
	public void takePhoto() {
		if (Build.VERSION.SDK_INT >= 23
				&& activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_TAKE_PHOTO);
			return;
		}
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
	}

	/**
	 * Opens the gallery to pick an image.
	 */
	public void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_SELECT_PHOTO) {
			return;
		}
		Bitmap photo = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			try {
				if (requestCode == REQUEST_TAKE_PHOTO) {
					// Without an output file the camera returns the picture in the "data" extra.
					Bundle extras = data.getExtras();
					photo = extras == null ? null : (Bitmap) extras.get("data");
				} else if (data.getData() != null) {
					photo = decode(data.getData());
				}
				if (photo != null) {
					photo = crop(photo);
				}
			} catch (IOException e) {
				Log.e(TAG, "photo not read: " + e);
				photo = null;
			}
		}
		captureImageAction.onCaptureImage(photo);
	}

	/**
	 * Reads an image, scaled down by a power of two while its shorter side stays at least
	 * CROP_SIZE.
	 */
	private Bitmap decode(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = activity.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= CROP_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		in = activity.getContentResolver().openInputStream(uri);
		Bitmap bmp = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bmp;
	}

	/**
	 * Crops the centre square, scales it to at most CROP_SIZE and writes it to a new cropFile.
	 */
	private Bitmap crop(Bitmap photo) throws IOException {
		int side = Math.min(photo.getWidth(), photo.getHeight());
		Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2,
				(photo.getHeight() - side) / 2, side, side);
		int size = Math.min(side, CROP_SIZE);
		Bitmap bmp = Bitmap.createScaledBitmap(square, size, size, true);
		File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		cropFile = file;
		return bmp;
	}

	public interface CaptureImageAction {
		public void onCaptureImage(Bitmap bmp);
	}
}

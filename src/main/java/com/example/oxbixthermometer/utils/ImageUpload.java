/*
 * Drives an avatar picture through three activity results. showDialog starts either the camera,
 * which writes into tempFile, or the gallery picker. startPhotoZoom crops a picture, and
 * setPicToView turns the crop result into a shown image and Base64 text. The results come back to
 * the activity's onActivityResult under request codes 1, 2 and 3, which it must tell apart.
 */
package com.example.oxbixthermometer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.example.oxbixthermometer.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The avatar flow: take (request 1) or pick (request 2) a picture, crop it (request 3), then show
 * it and hand it over as Base64 text for the upload.
 */
public class ImageUpload {
	/** Where the camera writes the photo before it is cropped. */
	public static File tempFile = new File(Environment.getExternalStorageDirectory(),
			"head_photo_temp.jpg");

	/**
	 * Asks for the picture's source: the camera or the albums.
	 */
	public static void showDialog(final Activity activity) {
		String[] items = new String[] { activity.getString(R.string.camera),
				activity.getString(R.string.albums) };
		new AlertDialog.Builder(activity).setTitle(R.string.select_image_source)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera; any other choice opens the gallery.
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// With EXTRA_OUTPUT set, the camera saves the full photo into tempFile
							// on external storage.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
							activity.startActivityForResult(intent, 1);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							activity.startActivityForResult(intent, 2);
						}
					}
				}).show();
	}

	/**
	 * Crops the picture at uri to a size x size square, returned as the "data" extra.
	 */
	public static void startPhotoZoom(Uri uri, int size, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// return-data asks for the cropped bitmap itself in the result, which setPicToView reads
		// from the "data" extra.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * Shows the cropped picture of the crop result and returns it as Base64 text of its JPEG
	 * bytes; null when the result holds no picture.
	 */
	public static String setPicToView(ImageView imageView, Intent data) {
		Bundle extras = data.getExtras();
		if (extras == null) {
			return null;
		}
		Bitmap photo = extras.getParcelable("data");
		if (photo == null) {
			return null;
		}
		imageView.setImageBitmap(photo);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// NO_WRAP gives a single line with no newlines; every 3 bytes become 4 characters, so a
		// 3000-byte JPEG gives 4000 characters.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}

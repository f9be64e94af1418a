package com.selririo.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

//Picture helpers for uploads: load a picture downsampled, encode a Bitmap to JPEG bytes
public class Utility {
	private static final int MAX_IMAGE_DIMENSION = 1024;

	public static Bitmap scaleImage(Context context, Uri photoUri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream is = context.getContentResolver().openInputStream(photoUri);
		BitmapFactory.decodeStream(is, null, options);
		is.close();
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_IMAGE_DIMENSION)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		is = context.getContentResolver().openInputStream(photoUri);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		is.close();
		return bitmap;
	}

	// no picture gives no bytes
	public static byte[] convertToBytes(Context context, Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (bitmap != null)
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}
}

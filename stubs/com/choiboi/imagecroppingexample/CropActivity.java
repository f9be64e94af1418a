// Stand-in for android-cropping-example's CropActivity (com.choiboi.imagecroppingexample), not served by any registry: crops a picked picture.
package com.choiboi.imagecroppingexample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Lets the user pick a picture, writes its centre square to <external storage>/SelriRio/photo.jpg
// and returns result code 100 with no data, as the callers expect.
public class CropActivity extends Activity {
	private static final int PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode == RESULT_OK && data != null && data.getData() != null && crop(data) ? 100 : RESULT_CANCELED);
		finish();
	}

	private boolean crop(Intent data) {
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			if (b == null)
				return false;
			int s = Math.min(b.getWidth(), b.getHeight());
			Bitmap square = Bitmap.createBitmap(b, (b.getWidth() - s) / 2, (b.getHeight() - s) / 2, s, s);
			File dir = new File(Environment.getExternalStorageDirectory(), "SelriRio");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "photo.jpg"));
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}

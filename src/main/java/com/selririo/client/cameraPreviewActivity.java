package com.selririo.client;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;

//Camera preview: a tap takes the picture into <external storage>/SelriRio/<path>, a long tap switches camera.
//Result RESULT_OK: back camera, 121: front camera (callers rotate the picture by +90 / -90), RESULT_CANCELED: none taken
public class cameraPreviewActivity extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback,
		View.OnClickListener, View.OnLongClickListener {
	public static String path;
	static final int RESULT_FRONT_CAMERA = 121;
	Camera camera;
	int cameraId = 0;
	SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		preview.setOnClickListener(this);
		preview.setOnLongClickListener(this);
		setContentView(preview);
	}

	private void openCamera() {
		try {
			camera = Camera.open(cameraId);
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			finish();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		releaseCamera();
	}

	@Override
	public void onClick(View v) {
		if (camera != null) {
			v.setEnabled(false);
			camera.takePicture(null, null, this);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		releaseCamera();
		cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
		openCamera();
		return true;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera c) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "SelriRio");
			dir.mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(dir, path));
			fos.write(data);
			fos.close();
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			setResult(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? RESULT_FRONT_CAMERA : RESULT_OK);
		} catch (Exception e) {
		}
		finish();
	}
}

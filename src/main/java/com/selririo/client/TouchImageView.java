package com.selririo.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

//ImageView whose picture can be pinch-zoomed
public class TouchImageView extends ImageView {
	private ScaleGestureDetector scaleDetector;
	private ScaleType fitType;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// zoom around the fingers, starting from the matrix the layout's scale type gave
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				if (getScaleType() != ScaleType.MATRIX) {
					fitType = getScaleType();
					setScaleType(ScaleType.MATRIX);
				}
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// a new picture starts unzoomed
		if (fitType != null)
			setScaleType(fitType);
		super.setImageBitmap(bm);
	}
}

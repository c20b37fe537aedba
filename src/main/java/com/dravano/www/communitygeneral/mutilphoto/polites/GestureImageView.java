/*
 * Turns an ImageView into a pan, pinch and fling view by composing two matrices. fitMatrix centers
 * the whole drawable in the view and is rebuilt by reset whenever the drawable or size changes,
 * which also clears userMatrix; gestures only change userMatrix. Every change goes through
 * applyMatrix, which multiplies the two, clamps the result inside the view and writes the
 * correction back into userMatrix. Flings run as Animation objects stepped once per frame by the
 * animator runnable until update returns false or animationStop clears them.
 */
package com.dravano.www.communitygeneral.mutilphoto.polites;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放、甩动的图片；图片居中完整显示为原始大小，甩动由FlingAnimation驱动
 */
public class GestureImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	//fit：居中完整显示；user：用户的缩放和移动
	private final Matrix fitMatrix = new Matrix();
	private final Matrix userMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Drawable bounds in view coordinates after the last applyMatrix; moveBy reads its center for
	 * the listener.
	 */
	private final RectF rect = new RectF();
	/**
	 * Zoom already applied to userMatrix; onScale keeps it within MIN_SCALE..MAX_SCALE and reset
	 * returns it to 1.
	 */
	private float scale = 1f;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private GestureImageViewListener gestureImageViewListener;

	private Animation animation;
	private long lastTime;
	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			// The field is read once so the null check and the update call see the same object.
			Animation current = animation;
			if (current != null && current.update(GestureImageView.this, now - lastTime)) {
				// lastTime advances only on frames that continue, so update always receives the
				// time since the previous frame.
				lastTime = now;
				postOnAnimation(this);
			} else {
				animation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// With scale 2.5 and a raw factor 1.4 the target 3.5 is cut to 3, so the factor
				// actually applied becomes 3 / 2.5 = 1.2.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				scale = target;
				userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				if (gestureImageViewListener != null) {
					gestureImageViewListener.onScale(scale);
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning is ignored while a pinch is in progress, so two-finger movement only
				// zooms.
				if (!scaleDetector.isInProgress()) {
					// GestureDetector reports distance as previous minus current position, so the
					// sign is flipped to make the image follow the finger.
					moveBy(-distanceX, -distanceY);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				FlingAnimation flingAnimation = new FlingAnimation();
				flingAnimation.setVelocityX(velocityX);
				flingAnimation.setVelocityY(velocityY);
				flingAnimation.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float dx, float dy) {
						moveBy(dx, dy);
					}

					@Override
					public void onComplete() {
					}
				});
				animationStart(flingAnimation);
				return true;
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener gestureImageViewListener) {
		this.gestureImageViewListener = gestureImageViewListener;
	}

	//开始一个动画，每帧调用其update，返回false时结束
	public void animationStart(Animation animation) {
		this.animation = animation;
		lastTime = SystemClock.uptimeMillis();
		// Removing any pending frame first keeps a single animator chain running.
		removeCallbacks(animator);
		postOnAnimation(animator);
	}

	public void animationStop() {
		animation = null;
		removeCallbacks(animator);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new drawable rebuilds fitMatrix and clears userMatrix, so zoom and pan are not carried
		// over.
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Touch-down stops a running fling so the finger takes over at once.
			animationStop();
			if (gestureImageViewListener != null) {
				gestureImageViewListener.onTouch(event.getX(), event.getY());
			}
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	private void moveBy(float dx, float dy) {
		userMatrix.postTranslate(dx, dy);
		applyMatrix();
		if (gestureImageViewListener != null) {
			gestureImageViewListener.onPosition(rect.centerX(), rect.centerY());
		}
	}

	//按控件大小让图片居中完整显示，去掉用户的缩放移动
	private void reset() {
		// setImageDrawable can run from the ImageView constructor before this class's field
		// initializers, when fitMatrix is still null.
		if (fitMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		fitMatrix.reset();
		userMatrix.reset();
		scale = 1f;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// Until the view is laid out, or when the drawable has no intrinsic size, fitMatrix stays
		// identity and the image is drawn at its own size.
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			fitMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	//限制移动范围后显示：图片比控件小时居中，比控件大时不留空边
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		drawMatrix.set(fitMatrix);
		drawMatrix.postConcat(userMatrix);
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		// clamp works on the full view size, without padding.
		float dx = clamp(rect.left, rect.right, getWidth());
		float dy = clamp(rect.top, rect.bottom, getHeight());
		if (dx != 0 || dy != 0) {
			// The correction is folded into userMatrix so the next gesture starts from the clamped
			// position.
			userMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
			rect.offset(dx, dy);
		}
		setImageMatrix(drawMatrix);
	}

	/**
	 * Returns the shift that fits the span start..end into 0..size. Example with size 1000: length
	 * 600 at start 100 gives 200 - 100 = 100, placing it at 200..800; length 1500 at start 50
	 * gives -50; start -700 with end 800 gives 200.
	 */
	private float clamp(float start, float end, int size) {
		float length = end - start;
		if (length <= size) {
			return (size - length) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}
}

/*
 * Adds pinch, drag, fling and double-tap zoom to an ImageView by taking over its touch listener
 * and pre-draw callback and switching it to matrix scaling. mBaseMatrix fits and centers the
 * drawable and is rebuilt by updateBaseMatrix, from update and from onPreDraw on a new size or
 * drawable, which also clears mSuppMatrix, where every user step collects. Touches go from onTouch
 * to ScaleDragDetector, which calls back onDrag, onFling and onScale, and to a platform
 * GestureDetector for taps. Each change ends in checkAndDisplayMatrix, which clamps the combined
 * matrix, records mScrollEdge and pushes the result to the view.
 */
package com.dravano.www.communitygeneral.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.dravano.www.communitygeneral.photoview.gestures.GestureDetector;
import com.dravano.www.communitygeneral.photoview.gestures.OnGestureListener;

import java.lang.ref.WeakReference;

/**
 * 让ImageView的图片可以双指缩放、拖动、甩动、双击放大；图片居中完整显示为原始大小。
 * 在ViewPager里拖到图片边缘时把滑动交给ViewPager
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, ViewTreeObserver.OnPreDrawListener {

	/**
	 * Scales are relative to the fitted size, because getScale reads only mSuppMatrix: 1 is the
	 * whole image fitted to the view.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;
	/**
	 * Milliseconds, matching System.currentTimeMillis in AnimatedZoomRunnable.
	 */
	private static final int ZOOM_DURATION = 200;

	//图片在左右方向上碰到的边
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	/**
	 * EDGE_BOTH also covers an image no wider than the view, where both edges are visible at once.
	 */
	private static final int EDGE_BOTH = 2;

	/**
	 * The view is held weakly, so getImageView may return null once it is gone; the paths that can
	 * run after that check for null.
	 */
	private WeakReference<ImageView> mImageView;
	private GestureDetector mScaleDragDetector;
	private android.view.GestureDetector mGestureDetector;

	//base：让图片居中完整显示；supp：用户的缩放和移动
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Scratch array reused by getScale so no array is allocated per call.
	 */
	private final float[] mMatrixValues = new float[9];

	//上次计算base矩阵时的控件大小和图片
	private int mViewWidth, mViewHeight;
	private Drawable mDrawable;
	/**
	 * Starts as EDGE_BOTH and is rewritten by each checkMatrixBounds; onDrag reads it to decide
	 * whether the parent may take the swipe.
	 */
	private int mScrollEdge = EDGE_BOTH;
	/**
	 * Only the latest fling is tracked; cancelFling stops it on the next touch-down.
	 */
	private FlingRunnable mCurrentFlingRunnable;
	private OnPhotoTapListener mPhotoTapListener;

	public interface OnPhotoTapListener {
		/**
		 * @param x 点击位置在图片宽度上的比例(0~1)
		 * @param y 点击位置在图片高度上的比例(0~1)
		 */
		void onPhotoTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = new WeakReference<ImageView>(imageView);
		// Setting the touch listener replaces any listener the view already had.
		imageView.setOnTouchListener(this);
		// The pre-draw listener lets onPreDraw catch size and drawable changes before each frame.
		imageView.getViewTreeObserver().addOnPreDrawListener(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		Context context = imageView.getContext();
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mGestureDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				ImageView view = getImageView();
				RectF rect = getDisplayRect();
				// Taps outside the displayed image, or with no listener set, return false and are
				// not consumed.
				if (view != null && rect != null && mPhotoTapListener != null && rect.contains(e.getX(), e.getY())) {
					// Example: a displayed rect spanning x 100..500 and a tap at x 300 give (300 -
					// 100) / 400 = 0.5.
					mPhotoTapListener.onPhotoTap(view, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				//原始大小 -> 2倍 -> 3倍 -> 原始大小
				float scale = getScale();
				// The thresholds compare the current scale, so a zoom of 1.5 goes to 2, 2.5 goes
				// to 3, and 3 or more goes back to 1.
				if (scale < MID_SCALE) {
					zoomTo(MID_SCALE, e.getX(), e.getY());
				} else if (scale < MAX_SCALE) {
					zoomTo(MAX_SCALE, e.getX(), e.getY());
				} else {
					zoomTo(MIN_SCALE, e.getX(), e.getY());
				}
				return true;
			}
		});
		// The base matrix is built right away; if the view is not laid out yet, onPreDraw rebuilds
		// it once the size changes.
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	//图片换了之后调用，按新图片重新居中并还原缩放
	public void update() {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return;
		}
		// The image matrix only takes effect with the MATRIX scale type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		updateBaseMatrix(imageView.getDrawable());
	}

	private ImageView getImageView() {
		return mImageView.get();
	}

	//控件大小或图片（如网络图片加载完）变了就重新居中
	@Override
	public boolean onPreDraw() {
		ImageView imageView = getImageView();
		// Comparing against the values stored by updateBaseMatrix rebuilds the base only on a real
		// change, and each rebuild also resets any zoom.
		if (imageView != null && (imageView.getWidth() != mViewWidth || imageView.getHeight() != mViewHeight
				|| imageView.getDrawable() != mDrawable)) {
			updateBaseMatrix(imageView.getDrawable());
		}
		// Returning true lets the draw go ahead.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Without a drawable the event is not consumed, so the view handles it as usual.
		if (getImageView() == null || getImageView().getDrawable() == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				ViewParent parent = v.getParent();
				if (parent != null) {
					// Blocking the parent on touch-down keeps it from intercepting the gesture;
					// onDrag releases it when the image is at an edge.
					parent.requestDisallowInterceptTouchEvent(true);
				}
				cancelFling();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				//缩得比原始还小时弹回
				if (getScale() < MIN_SCALE) {
					RectF rect = getDisplayRect();
					if (rect != null) {
						// The zoom pivots on the display rect center, so the image grows back in
						// place.
						zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
					}
				}
				break;
		}
		// Both detectors see every event, including the down and up handled above.
		mScaleDragDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// Consuming every event keeps the whole gesture coming to this listener.
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// Drags during a pinch are ignored; the pinch focus already moves the image.
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		ImageView imageView = getImageView();
		// The translate is applied before the bounds check, which may undo part of it at an edge.
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		//拖到边上时让父控件（如ViewPager）接着处理
		ViewParent parent = imageView.getParent();
		// dx >= 1 at EDGE_LEFT means the finger moves right while the left edge already shows, so
		// the image cannot follow and the parent may take the swipe; EDGE_RIGHT mirrors this for
		// leftward moves, and EDGE_BOTH always releases.
		if (parent != null && (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
				|| (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		ImageView imageView = getImageView();
		mCurrentFlingRunnable = new FlingRunnable(imageView.getContext());
		// Velocities are negated because the scroller tracks an offset equal to -rect.left, which
		// grows as the image moves left.
		mCurrentFlingRunnable.fling(imageView.getWidth(), imageView.getHeight(), (int) -velocityX, (int) -velocityY);
		imageView.postOnAnimation(mCurrentFlingRunnable);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// The check is made before the step, so one step from below may pass MAX_SCALE slightly,
		// e.g. 2.9 x 1.1 = 3.19, after which growth is refused; shrinking is always allowed, even
		// under MIN_SCALE, and onTouch springs that back on release.
		if (getScale() < MAX_SCALE || scaleFactor < 1f) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// With only scales and translations MSKEW_Y is 0 and this equals MSCALE_X; the square root
		// gives the length of the x-axis scale in general.
		return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
				+ mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
	}

	private void zoomTo(float scale, float focalX, float focalY) {
		ImageView imageView = getImageView();
		if (imageView != null) {
			// The animation starts from the current scale and is posted, so it begins on a later
			// frame.
			imageView.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
		}
	}

	private void cancelFling() {
		if (mCurrentFlingRunnable != null) {
			mCurrentFlingRunnable.cancel();
			mCurrentFlingRunnable = null;
		}
	}

	private Matrix getDrawMatrix() {
		// mDrawMatrix is shared and overwritten on each call, so callers use it before calling
		// again.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	//图片当前显示的区域
	private RectF getDisplayRect() {
		ImageView imageView = getImageView();
		Drawable d = imageView == null ? null : imageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Intrinsic bounds mapped through base then supp give the on-screen rectangle; it is the
		// shared mDisplayRect, overwritten by the next call.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void checkAndDisplayMatrix() {
		// checkMatrixBounds returns false only when there is no view or drawable, and then nothing
		// is pushed.
		if (checkMatrixBounds()) {
			getImageView().setImageMatrix(getDrawMatrix());
		}
	}

	/**
	 * 限制移动范围：图片比控件小时居中，比控件大时不留空边
	 */
	private boolean checkMatrixBounds() {
		ImageView imageView = getImageView();
		RectF rect = getDisplayRect();
		if (rect == null) {
			return false;
		}
		// Sizes exclude padding, matching the area updateBaseMatrix fits the image into.
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		float deltaX = 0, deltaY = 0;
		// Example with viewHeight 1000: height 600 at top 100 shifts by 100 to sit at 200..800;
		// height 1500 at top 50 shifts up 50; top -700 with bottom 800 shifts down 200.
		if (rect.height() <= viewHeight) {
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left >= 0) {
			deltaX = -rect.left;
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right <= viewWidth) {
			deltaX = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}
		// The correction goes into mSuppMatrix, so getDrawMatrix afterwards returns the clamped
		// matrix.
		mSuppMatrix.postTranslate(deltaX, deltaY);
		return true;
	}

	//按控件大小让图片居中完整显示，并还原用户的缩放移动
	private void updateBaseMatrix(Drawable d) {
		ImageView imageView = getImageView();
		if (imageView == null) {
			return;
		}
		// Size and drawable are recorded before the null check so onPreDraw does not rebuild on
		// every frame while there is no drawable.
		mViewWidth = imageView.getWidth();
		mViewHeight = imageView.getHeight();
		mDrawable = d;
		if (d == null) {
			return;
		}
		float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		mBaseMatrix.reset();
		// Before layout, or with an image that has no intrinsic size, the base stays identity and
		// the image shows at its own pixel size.
		if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight), new RectF(0, 0, viewWidth, viewHeight),
					Matrix.ScaleToFit.CENTER);
		}
		// Resetting mSuppMatrix drops any zoom and pan, so every base rebuild starts at scale 1.
		mSuppMatrix.reset();
		imageView.setImageMatrix(getDrawMatrix());
		// The bounds rules are then applied and the clamped matrix pushed again.
		checkAndDisplayMatrix();
	}

	/**
	 * 双击或弹回时的缩放动画
	 */
	private class AnimatedZoomRunnable implements Runnable {

		private final float mFocalX, mFocalY;
		private final long mStartTime;
		private final float mZoomStart, mZoomEnd;
		/**
		 * Slow at both ends; at t = 0.5 it returns 0.5.
		 */
		private final AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();

		AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
			mFocalX = focalX;
			mFocalY = focalY;
			mStartTime = System.currentTimeMillis();
			mZoomStart = currentZoom;
			mZoomEnd = targetZoom;
		}

		@Override
		public void run() {
			ImageView imageView = getImageView();
			if (imageView == null) {
				return;
			}
			// Elapsed fraction of ZOOM_DURATION, capped at 1 so the last frame lands on the
			// target.
			float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION);
			float scale = mZoomStart + mInterpolator.getInterpolation(t) * (mZoomEnd - mZoomStart);
			// Dividing by the current scale turns the absolute target into a step. Example: start
			// 1, end 2, t 0.5 gives target 1.5; with the matrix at 1.2 the step is 1.25.
			float deltaScale = scale / getScale();
			mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
			// The bounds check only translates, so the scale reached here is what the next frame's
			// getScale reads.
			checkAndDisplayMatrix();
			// Frames repost until t reaches 1; a view gone mid-animation ends the loop at the null
			// check.
			if (t < 1f) {
				imageView.postOnAnimation(this);
			}
		}
	}

	/**
	 * 甩动后的惯性移动
	 */
	private class FlingRunnable implements Runnable {

		private final OverScroller mScroller;
		/**
		 * Offset already applied to the matrix, so each frame moves only by the change.
		 */
		private int mCurrentX, mCurrentY;

		FlingRunnable(Context context) {
			mScroller = new OverScroller(context);
		}

		void cancel() {
			// Forcing finish makes the next run return at its isFinished check.
			mScroller.forceFinished(true);
		}

		void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			// The offset is how far the left and top edges sit outside the view. Example: width
			// 2000 in a 1000 view with left -300 gives start 300 and range 0..1000.
			int startX = Math.round(-rect.left);
			int startY = Math.round(-rect.top);
			int minX, maxX, minY, maxY;
			if (viewWidth < rect.width()) {
				minX = 0;
				maxX = Math.round(rect.width() - viewWidth);
			} else {
				// An image that fits on an axis is locked to its current offset on that axis.
				minX = maxX = startX;
			}
			if (viewHeight < rect.height()) {
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			} else {
				minY = maxY = startY;
			}
			mCurrentX = startX;
			mCurrentY = startY;
			// The scroller is started unless both start values equal their maxima.
			if (startX != maxX || startY != maxY) {
				// The trailing zeros give no overscroll, so the offset stops at the range bounds.
				mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
			}
		}

		@Override
		public void run() {
			ImageView imageView = getImageView();
			if (mScroller.isFinished() || imageView == null) {
				return;
			}
			if (mScroller.computeScrollOffset()) {
				int newX = mScroller.getCurrX();
				int newY = mScroller.getCurrY();
				// The offset grows as the image moves left, so the image is moved by old minus
				// new.
				mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
				checkAndDisplayMatrix();
				mCurrentX = newX;
				mCurrentY = newY;
				// Reposting only while computeScrollOffset reports more movement ends the loop
				// when the fling stops or is cancelled.
				imageView.postOnAnimation(this);
			}
		}
	}

	/**
	 * 识别拖动、甩动（手指中心点的移动）和双指缩放
	 */
	private static class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector mScaleDetector;
		private final float mTouchSlop;
		private final float mMinimumVelocity;
		private OnGestureListener mListener;
		private VelocityTracker mVelocityTracker;
		private float mLastTouchX, mLastTouchY;
		private boolean mIsDragging;

		ScaleDragDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			// Slop and minimum velocity come from the system so the drag and fling thresholds
			// match other views.
			mTouchSlop = configuration.getScaledTouchSlop();
			mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float scaleFactor = detector.getScaleFactor();
					// A NaN or infinite factor is skipped instead of being multiplied into the
					// matrix.
					if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
						return false;
					}
					mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			mScaleDetector.onTouchEvent(ev);
			//多指时取各指的中心
			float x = 0, y = 0;
			// On POINTER_UP the lifting finger is left out so the center already reflects the
			// fingers that remain. Example: fingers at x 100 and 300 give 200; when the one at 300
			// lifts, 100.
			int skipIndex = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
			int count = 0;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i != skipIndex) {
					x += ev.getX(i);
					y += ev.getY(i);
					count++;
				}
			}
			if (count > 0) {
				x /= count;
				y /= count;
			}
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(ev);
					mLastTouchX = x;
					mLastTouchY = y;
					mIsDragging = false;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:
					// Resetting the last point when a finger is added or removed keeps the jump of
					// the center from being reported as a drag.
					mLastTouchX = x;
					mLastTouchY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = x - mLastTouchX;
					float dy = y - mLastTouchY;
					if (!mIsDragging) {
						// Nothing is reported until the center has moved at least the touch slop
						// from the down point; once dragging, every move is reported.
						mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
					}
					if (mIsDragging) {
						mListener.onDrag(dx, dy);
						mLastTouchX = x;
						mLastTouchY = y;
						if (mVelocityTracker != null) {
							// The tracker only gets moves after dragging starts, so the velocity
							// reflects the drag itself.
							mVelocityTracker.addMovement(ev);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mIsDragging && mVelocityTracker != null) {
						mVelocityTracker.addMovement(ev);
						// 1000 gives pixels per second, the unit getScaledMinimumFlingVelocity
						// uses.
						mVelocityTracker.computeCurrentVelocity(1000);
						float vX = mVelocityTracker.getXVelocity();
						float vY = mVelocityTracker.getYVelocity();
						// A fling is reported when either axis reaches the minimum velocity.
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
							mListener.onFling(mLastTouchX, mLastTouchY, vX, vY);
						}
					}
					// The tracker is recycled on up and cancel and obtained again on the next
					// down.
					recycle();
					break;
				case MotionEvent.ACTION_CANCEL:
					recycle();
					break;
			}
			return true;
		}

		private void recycle() {
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				// Clearing the field keeps a later addMovement from touching a recycled tracker.
				mVelocityTracker = null;
			}
		}
	}
}

/*
 * Loads local image files into ImageViews off the main thread. loadImage first checks an LruCache
 * and sets a placeholder, then submits a task to a fixed pool whose queue is FIFO or LIFO. The
 * task decodes a downsampled bitmap, rotates it by its EXIF orientation, scales upload images down
 * to fit the screen, caches the result and posts showResult to the main thread. Cache hits and
 * empty paths call showResult directly on the caller's thread. showResult applies the bitmap only
 * if the view's latest recorded path still matches, then fills the optional bitmap list and calls
 * the one-shot listener.
 */
package com.dravano.www.communitygeneral.imageselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 本地图片加载：后台线程按显示尺寸压缩解码，内存缓存，回到主线程设置到ImageView。
 * 单例，线程数和排队方式以第一次getInstance为准
 */
public class ImageLoader {

	//排队方式：先进先出或后进先出（列表快速滑动时先加载最后请求的）
	public enum Type {
		FIFO, LIFO
	}

	public interface OnImageLoaderCompleteInterface {
		void onImageLoaderCompleteClick(Bitmap bmp, boolean isSuccess);
	}

	/**
	 * Guarded by the synchronized getInstance(int, Type).
	 */
	private static ImageLoader mInstance;

	/**
	 * Keys are the path, or the path plus "#upload" for upload decodes. This keeps the
	 * display-sized and screen-sized decodes of one file from replacing each other. Sizes are
	 * counted in bytes through sizeOf.
	 */
	private LruCache<String, Bitmap> mLruCache;
	private ThreadPoolExecutor mThreadPool;
	/**
	 * Bound to the main looper, so posted results reach the views on the UI thread whichever
	 * worker posts them.
	 */
	private Handler mUIHandler = new Handler(Looper.getMainLooper());
	//每个ImageView最后一次请求的路径，防止复用的View显示错位
	private Map<ImageView, String> mViewPaths = new WeakHashMap<ImageView, String>();
	//只对下一次loadImage有效，用完还原
	private boolean isCache = true;
	/**
	 * Read and cleared by the next loadImage, just like isCache.
	 */
	private OnImageLoaderCompleteInterface onImageLoaderCompleteInterface;

	private ImageLoader(int threadCount, Type type) {
		// One eighth of the maximum heap, in bytes. For example, a 256 MB heap gives a 32 MB
		// cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Row bytes times height is the pixel storage. For example, a 1080x1920 ARGB_8888
				// bitmap counts 1080*4*1920 = 8,294,400 bytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
		BlockingQueue<Runnable> queue;
		if (type == Type.LIFO) {
			// ThreadPoolExecutor queues a task through offer once all core threads are busy.
			// Redirecting offer to offerFirst puts the newest request at the head, so the next
			// free worker takes it first.
			queue = new LinkedBlockingDeque<Runnable>() {
				@Override
				public boolean offer(Runnable runnable) {
					return offerFirst(runnable);
				}
			};
		} else {
			queue = new LinkedBlockingQueue<Runnable>();
		}
		// Core and maximum size are both threadCount and the queue is unbounded, so extra tasks
		// wait in the queue instead of starting more threads.
		mThreadPool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
	}

	public static ImageLoader getInstance() {
		// This default of 1 thread and LIFO applies only if no instance exists yet.
		// SelectImageViewHolder asks for 3 threads, so whichever call runs first decides the pool.
		return getInstance(1, Type.LIFO);
	}

	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	//下一次loadImage是否使用内存缓存
	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	//下一次loadImage完成时的回调
	public void setOnImageLoaderCompleteInterface(OnImageLoaderCompleteInterface onImageLoaderCompleteInterface) {
		this.onImageLoaderCompleteInterface = onImageLoaderCompleteInterface;
	}

	//加载图片到imageView，使用缓存
	public void loadImage(String path, ImageView imageView) {
		// Display only: position 0, no placeholder and no bitmap list.
		loadImage(imageView.getContext(), path, 0, imageView, 0, null);
	}

	/**
	 * 加载本地图片
	 *
	 * @param position     图片在bitmapList中的位置
	 * @param defaultResId 加载中、路径为空或失败时显示的图片，0为不设置
	 * @param bitmapList   不为null时，把解码的图片放到position处（失败或空路径放null），供上传用
	 */
	public void loadImage(Context context, final String path, final int position, final ImageView imageView,
			final int defaultResId, final List<Bitmap> bitmapList) {
		// Both one-shot settings are copied and reset before any early return. So they apply to
		// this call only, even when the path turns out to be empty.
		final boolean useCache = isCache;
		final OnImageLoaderCompleteInterface listener = onImageLoaderCompleteInterface;
		isCache = true;
		onImageLoaderCompleteInterface = null;

		// The path is recorded before any return, so a later showResult compares against the
		// newest request for this view. A null path is stored as null, and showResult matches it
		// against null.
		mViewPaths.put(imageView, path);
		if (TextUtils.isEmpty(path)) {
			showResult(path, null, position, imageView, defaultResId, bitmapList, listener);
			return;
		}
		final String cacheKey = bitmapList != null ? path + "#upload" : path;
		// When setCache(false) was called, the cache is neither read here nor written after
		// decoding.
		Bitmap cached = useCache ? mLruCache.get(cacheKey) : null;
		if (cached != null) {
			showResult(path, cached, position, imageView, defaultResId, bitmapList, listener);
			return;
		}
		// The placeholder is set only when a decode is about to run; cache hits go straight to the
		// bitmap.
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
		// 放进 bitmapList 上传的是图片本身，最大为屏幕大小；只显示的按显示的尺寸解码
		final boolean upload = bitmapList != null;
		// The sizes are read on the calling thread before the task is queued. Example: an
		// unmeasured view with WRAP_CONTENT (-2) on a 1080-pixel-wide screen gives
		// getTargetSize(0, -2, 1080) = 1080.
		final int width = upload ? context.getResources().getDisplayMetrics().widthPixels : getTargetSize(imageView.getWidth(),
				imageView.getLayoutParams() == null ? 0 : imageView.getLayoutParams().width, context.getResources().getDisplayMetrics().widthPixels);
		final int height = upload ? context.getResources().getDisplayMetrics().heightPixels : getTargetSize(imageView.getHeight(),
				imageView.getLayoutParams() == null ? 0 : imageView.getLayoutParams().height, context.getResources().getDisplayMetrics().heightPixels);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Degree 0 is passed here because rotation is done on the next line from the
				// file's EXIF data.
				Bitmap bitmap = decodeSampledBitmapFromResource(path, 0, width, height);
				if (bitmap != null) {
					// A 90 or 270 degree rotation swaps width and height, so the scale below uses
					// the rotated size.
					bitmap = rotateBitmapByDegree(bitmap, getBitmapDegree(path));
					// Example: for an upload target of 1080x1920 and a 2000x1500 bitmap, the scale
					// is min(0.54, 1.28) = 0.54, which gives 1080x810. Display decodes keep their
					// inSampleSize result and are not rescaled.
					float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
					if (upload && scale < 1) {
						bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
					}
					if (useCache) {
						mLruCache.put(cacheKey, bitmap);
					}
				}
				// Null when decoding failed. showResult then shows the placeholder, stores null in
				// the list and reports failure.
				final Bitmap result = bitmap;
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						showResult(path, result, position, imageView, defaultResId, bitmapList, listener);
					}
				});
			}
		});
	}

	//解码的目标尺寸：已测量的尺寸，其次布局里写定的尺寸，都没有时用屏幕尺寸
	private int getTargetSize(int measured, int layoutSize, int screenSize) {
		if (measured > 0) {
			return measured;
		}
		return layoutSize > 0 ? layoutSize : screenSize;
	}

	private void showResult(String path, Bitmap bitmap, int position, ImageView imageView, int defaultResId,
			List<Bitmap> bitmapList, OnImageLoaderCompleteInterface listener) {
		// A recycled view that has since asked for another path keeps that newer image. The bitmap
		// list and the listener still receive this result.
		String latest = mViewPaths.get(imageView);
		if (latest == null ? path == null : latest.equals(path)) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else if (defaultResId != 0) {
				imageView.setImageResource(defaultResId);
			}
		}
		if (bitmapList != null) {
			// Padding with nulls lets results arrive out of order. Example: with size 1 and
			// position 3, nulls are added at 1, 2 and 3, and then index 3 is set.
			while (bitmapList.size() <= position) {
				bitmapList.add(null);
			}
			bitmapList.set(position, bitmap);
		}
		if (listener != null) {
			// Success means only that the bitmap is non-null.
			listener.onImageLoaderCompleteClick(bitmap, bitmap != null);
		}
	}

	/**
	 * 按目标宽高压缩解码文件
	 *
	 * @param degree 解码后旋转的角度，0为不旋转
	 * @return 解码失败为null
	 */
	public Bitmap decodeSampledBitmapFromResource(String path, int degree, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass fills outWidth and outHeight without allocating
		// pixels.
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// This picks the largest power of two that keeps both dimensions at or above the request.
		// Example: 4000x3000 into 500x500 gives halves of 2000 and 1500; the loop goes 1→2→4 and
		// stops at 8, since 1500/8 = 187 < 500. The decode is about 1000x750.
		if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
			int halfHeight = options.outHeight / 2;
			int halfWidth = options.outWidth / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// loadImage passes 0 here and applies the EXIF rotation itself.
		if (bitmap != null && degree != 0) {
			bitmap = rotateBitmapByDegree(bitmap, degree);
		}
		return bitmap;
	}

	//读取照片EXIF中的旋转角度
	public int getBitmapDegree(String path) {
		// Returns 0 on an IOException and for any orientation other than the three rotations,
		// including mirrored ones.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	//把图片旋转degree度
	public Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The input is recycled only when a different bitmap came back, so the returned bitmap is
		// never a recycled one. Callers must not use the input bitmap after this call.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}

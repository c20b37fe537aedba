/*
 * Drives image picking through startActivityForResult: the dialog, camera and crop steps each
 * launch another screen. The host Activity must pass its onActivityResult arguments back into
 * upLoadCropPicture, upLoadOriginalPicture or operateGridView. The single-image path shares two
 * static listeners and a camera file path kept in preferences, so results reach whichever listener
 * was set last. The multi-image path keeps no state here: the caller's totalData list of path
 * strings, where an empty string marks the add cell, is read by showMutilePhoto and rewritten by
 * operateGridView. Gallery Uris become local paths through getPath, which may copy the image into
 * the cache directory.
 */
package com.dravano.www.communitygeneral.utils.localpicture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.Constants;
import com.dravano.www.communitygeneral.customadapter.MyGridViewAdapter;
import com.dravano.www.communitygeneral.customview.widget.ActionSheetDialog;
import com.dravano.www.communitygeneral.imageselector.ImageLoader;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;
import com.dravano.www.communitygeneral.view.CommunityBbs.PublishTieZiActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.MemorabiliaPictureActivity;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.SelectImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选取图片：
 * 单张 —— showBottomView弹出"拍照/从相册选择"，结果回到Activity的onActivityResult后，
 * upLoadCropPicture裁剪成正方形交给OnSingleCropPictureBitmapListener，
 * upLoadOriginalPicture把原图路径交给OnSingleOriginalPictureStringListener；
 * 多张 —— showMutilePhoto点"添加"格打开SelectImageActivity，点已有图片看大图（可删除），
 * operateGridView把结果放进GridView的数据
 */
public class UpLoadPhoto {

	//单张：相册、拍照、裁剪的请求码
	private static final int PHOTO_ZOOM = Constants.PHOTO_ZOOM;
	private static final int TAKE_PHOTO = Constants.TAKE_PHOTO;
	private static final int PHOTO_RESULT = Constants.PHOTO_RESULT;
	//多张：看大图（返回码1表示删除）、选择图片
	private static final int BIG_PHOTO = 1;
	private static final int SELECT_PHOTO = 3;
	//裁剪后的边长(px)
	private static final int CROP_SIZE = 300;

	/**
	 * Both listeners are static, so one listener of each kind serves the whole app at a time and
	 * each setter replaces the previous one; a result that arrives with no listener set is
	 * dropped.
	 */
	private static OnSingleCropPictureBitmapListener onSingleCropPictureBitmapListener;
	private static OnSingleOriginalPictureStringListener onSingleOriginalPictureStringListener;

	public interface OnSingleCropPictureBitmapListener {
		void onBitmapResult(Bitmap bitmap);
	}

	public interface OnSingleOriginalPictureStringListener {
		void onStringResult(String path);
	}

	public static void setOnSingleCropPictureBitmapInterface(OnSingleCropPictureBitmapListener listener) {
		onSingleCropPictureBitmapListener = listener;
	}

	public static void setOnSingleOriginalPictureStringInterface(OnSingleOriginalPictureStringListener listener) {
		onSingleOriginalPictureStringListener = listener;
	}

	//是否有摄像头
	public static boolean checkCameraHardWare(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/**
	 * 底部弹出"拍照"、"从相册选择"，context须为接收结果的Activity
	 */
	public static void showBottomView(final Context context) {
		// The Activity is needed because the camera and gallery results come back to its
		// onActivityResult under TAKE_PHOTO or PHOTO_ZOOM.
		final Activity activity = (Activity) context;
		new ActionSheetDialog(context).builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// On a device without any camera, no capture intent is sent and a toast
						// explains why.
						if (checkCameraHardWare(activity)) {
							takePhoto(activity);
						} else {
							ShowToastUtils.showToast(activity, activity.getResources().getString(R.string.no_camera));
						}
					}
				})
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// ACTION_PICK on the external images collection returns a content Uri in
						// data.getData(), which the result handlers then read under PHOTO_ZOOM.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Constants.IMAGE_UNSPECIFIED);
						activity.startActivityForResult(intent, PHOTO_ZOOM);
					}
				}).show();
	}

	//拍照，照片存到临时文件，路径记在SharedPreferenceUtils.savePhoto
	private static void takePhoto(Activity activity) {
		// The fixed name means every capture reuses the same file; deleting a leftover first
		// ensures that any file present afterwards came from this capture.
		File file = new File(Environment.getExternalStorageDirectory(), Constants.TEMP_JPG);
		if (file.exists()) {
			file.delete();
		}
		// The result handlers read the path back from preferences, because the camera writes to
		// EXTRA_OUTPUT and its result Intent need not carry a path.
		SharedPreferenceUtils.savePhoto(activity, file.getPath());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * 拍照或相册返回后裁剪，裁剪返回后把图片交给OnSingleCropPictureBitmapListener；其他请求码不处理
	 */
	public static void upLoadCropPicture(int requestCode, Intent data, Activity activity) {
		if (requestCode == TAKE_PHOTO) {
			// The camera's result Intent is ignored here because the photo is already at the saved
			// path.
			startPhotoZoom(activity, Uri.fromFile(new File(SharedPreferenceUtils.getPhoto(activity))));
		} else if (requestCode == PHOTO_ZOOM) {
			// A pick that returns no data or no Uri starts no crop, so no listener fires.
			if (data != null && data.getData() != null) {
				startPhotoZoom(activity, data.getData());
			}
		} else if (requestCode == PHOTO_RESULT) {
			if (data == null) {
				return;
			}
			Bitmap bitmap = null;
			Bundle extras = data.getExtras();
			if (extras != null) {
				// With return-data set, a crop app may put a small Bitmap under "data"; if it
				// returns only a Uri instead, that image is cropped locally next.
				bitmap = extras.getParcelable("data");
			}
			if (bitmap == null && data.getData() != null) {
				bitmap = cropSquare(activity, data.getData());
			}
			returnBitmap(bitmap);
		}
	}

	/**
	 * 拍照或相册返回后把原图的本地路径交给OnSingleOriginalPictureStringListener
	 */
	public static void upLoadOriginalPicture(int requestCode, Intent data, Activity activity) {
		// For any other request code the path stays null, so the listener is skipped.
		String path = null;
		if (requestCode == TAKE_PHOTO) {
			path = SharedPreferenceUtils.getPhoto(activity);
		} else if (requestCode == PHOTO_ZOOM && data != null && data.getData() != null) {
			path = getPath(activity, data.getData());
		}
		if (!TextUtils.isEmpty(path) && onSingleOriginalPictureStringListener != null) {
			onSingleOriginalPictureStringListener.onStringResult(path);
		}
	}

	//系统裁剪成正方形；没有裁剪程序时自己从中间裁
	private static void startPhotoZoom(Activity activity, Uri uri) {
		// Any installed app that handles this action may answer; resolveActivity below decides
		// whether one exists before launching.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, Constants.IMAGE_UNSPECIFIED);
		// This flag lets the crop app read a content Uri that this app was granted access to.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Together with the 1:1 aspect, this asks for a CROP_SIZE square; return-data asks for the
		// Bitmap in the result extras rather than a file.
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("return-data", true);
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivityForResult(intent, PHOTO_RESULT);
		} else {
			// Without a crop app, the listener receives a locally cropped square right away,
			// before this method returns.
			returnBitmap(cropSquare(activity, uri));
		}
	}

	private static void returnBitmap(Bitmap bitmap) {
		// A null Bitmap, from a failed decode or an empty crop result, is dropped without any
		// callback.
		if (bitmap != null && onSingleCropPictureBitmapListener != null) {
			onSingleCropPictureBitmapListener.onBitmapResult(bitmap);
		}
	}

	//取图片中间的正方形，缩放到CROP_SIZE
	private static Bitmap cropSquare(Activity activity, Uri uri) {
		String path = getPath(activity, uri);
		if (path == null) {
			return null;
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Decoding goes through the project's ImageLoader with CROP_SIZE as both target sides and
		// the value of getBitmapDegree for the same path; a null result ends the crop.
		Bitmap bitmap = imageLoader.decodeSampledBitmapFromResource(path, imageLoader.getBitmapDegree(path), CROP_SIZE, CROP_SIZE);
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Centres the square on the longer side: a 400x600 bitmap gives size 400 and offsets (0,
		// 100), and the 400x400 piece is then scaled to 300x300.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		return Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
	}

	/**
	 * 图片的本地路径：file地址直接取，相册地址查DATA列，查不到时复制到缓存目录
	 */
	private static String getPath(Activity activity, Uri uri) {
		// A file Uri, such as the camera's Uri.fromFile, already names the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// A media-store Uri may expose a DATA column; that path is used only if the file there
			// can be read.
			cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (RuntimeException e) {
			// Query failures are logged and fall through to the copy below instead of failing the
			// pick.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The fallback copy goes into the cache directory with a millisecond timestamp in its
		// name, so repeated picks create separate files.
		File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			// openInputStream can return null; in that case no path exists.
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException, including FileNotFoundException from openInputStream, yields null,
			// which cropSquare and upLoadOriginalPicture treat as no image.
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * GridView的点击：空路径为"添加"格，打开选择图片（最多选到该界面的上限）；否则看大图，可删除
	 */
	public static void showMutilePhoto(int position, List<Object> totalData, Activity activity) {
		// Every entry must be a String: an empty one marks the add cell, and any other value is a
		// chosen path.
		String path = (String) totalData.get(position);
		if (TextUtils.isEmpty(path)) {
			int chosen = 0;
			for (int i = 0; i < totalData.size(); i++) {
				if (!TextUtils.isEmpty((String) totalData.get(i))) {
					chosen++;
				}
			}
			// Example: on PublishTieZiActivity, with the 9-image limit and 7 paths already chosen,
			// remain is 2, and the selector receives that as TOTAL_COUNT.
			int remain = getMaxCount(activity) - chosen;
			// At or over the limit, tapping the add cell does nothing.
			if (remain <= 0) {
				return;
			}
			Intent intent = new Intent(activity, SelectImageActivity.class);
			intent.putExtra(Constants.TOTAL_COUNT, remain);
			activity.startActivityForResult(intent, SELECT_PHOTO);
		} else {
			// The viewer gets a one-item list at position 0, so it shows only the tapped picture;
			// operateGridView expects its delete result to carry that path under IMAGE_URL.
			ArrayList<String> list = new ArrayList<String>();
			list.add(path);
			Intent intent = new Intent(activity, MemorabiliaPictureActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(Constants.IMAGE_LIST_URL, list);
			bundle.putInt(Constants.SHOW_BIG_PIC, Constants.SINGLE_PIC);
			bundle.putInt(Constants.POSITION, 0);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, BIG_PHOTO);
		}
	}

	//发帖最多9张，其余界面最多4张
	private static int getMaxCount(Activity activity) {
		if (activity instanceof PublishTieZiActivity) {
			return Constants.BBS_ADD_POST_COUNT;
		}
		return Constants.MEMORABILIA_COUNT;
	}

	/**
	 * 处理showMutilePhoto打开的界面的结果：选中的图片加到totalData（不超过totalNumber张），
	 * 删除的图片从totalData和bitmapList中去掉；totalData最后总留一个空路径的"添加"格
	 */
	public static void operateGridView(Activity activity, int requestCode, int resultCode, Intent data, List<Object> totalData,
			List<Bitmap> bitmapList, MyGridViewAdapter adapter, int totalNumber) {
		// A null Intent leaves totalData, bitmapList and the adapter untouched.
		if (data == null) {
			return;
		}
		if (requestCode == SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
			ArrayList<String> selectImages = data.getStringArrayListExtra("selectImages");
			if (selectImages == null) {
				return;
			}
			// Removing the add cell first makes totalNumber a cap on real paths. For example, with
			// totalNumber 9, 7 paths plus the empty cell and 3 selected images, the list drops to
			// 7, gains 2 paths, stops at 9, and then gets the empty cell back, ending at 10
			// entries.
			removeAddItem(totalData);
			for (int i = 0; i < selectImages.size() && totalData.size() < totalNumber; i++) {
				// Empty entries and paths already in the grid are skipped, so picking the same
				// image twice keeps one copy.
				if (!TextUtils.isEmpty(selectImages.get(i)) && !totalData.contains(selectImages.get(i))) {
					totalData.add(selectImages.get(i));
				}
			}
			totalData.add("");
			adapter.notifyDataSetChanged();
		} else if (requestCode == BIG_PHOTO && resultCode == 1) {
			// The removal uses the same index in bitmapList, so the two lists must stay in the
			// same order; the size check skips bitmapList when it is shorter.
			int index = totalData.indexOf(data.getStringExtra(Constants.IMAGE_URL));
			if (index < 0) {
				return;
			}
			totalData.remove(index);
			if (index < bitmapList.size()) {
				bitmapList.remove(index);
			}
			// Clearing every empty entry before appending one leaves exactly one add cell, at the
			// end.
			removeAddItem(totalData);
			totalData.add("");
			adapter.notifyDataSetChanged();
		}
	}

	private static void removeAddItem(List<Object> totalData) {
		// The loop walks backwards so that removing an entry does not shift the indexes still to
		// be checked.
		for (int i = totalData.size() - 1; i >= 0; i--) {
			if (TextUtils.isEmpty((String) totalData.get(i))) {
				totalData.remove(i);
			}
		}
	}
}

/*
 * Lets the user pick up to totalCount local images from the folder that holds the most recently
 * modified image, or take a new photo, and returns the chosen paths to the caller. onCreate reads
 * the limit, builds the views, and then initAdapter lists the folder's .jpg, .jpeg and .png files
 * newest first, puts an empty entry in front and hands them to ImageSelectAdapter with the folder
 * path. The adapter reports each selection change through onItemResultClick, which replaces
 * selectedImage and refreshes the count on the finish button. Tapping finish, or a successful
 * camera return on request code 1, sends the list back in the "selectImages" extra with RESULT_OK.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.ImageSelectAdapter;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择本地图片：显示最近拍照/保存图片所在文件夹的图片，第一格是拍照。
 * 传入 "totalCount"：最多可选几张；返回 RESULT_OK，"selectImages" 为所选图片的路径（ArrayList&lt;String&gt;）。
 */
public class SelectImageActivity extends BaseActivity implements ImageSelectAdapter.OnItemResultClickListener, View.OnClickListener {

	private GridView gridView_select_image;
	private Button button_select_finish;
	private ImageView image_back;
	private TextView text_title;
	/**
	 * The limit comes from the "totalCount" extra and is 9 when that extra is absent. It is the
	 * denominator on the finish button and caps the camera case in onActivityResult.
	 */
	private int totalCount;
	/**
	 * Starts empty so that showSelectCount can already run in initView. Later it holds the list
	 * instance the adapter passes in.
	 */
	private List<String> selectedImage = new ArrayList<>();

	public int getTotalCount() {
		return totalCount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image);
		totalCount = getIntent().getIntExtra("totalCount", 9);
		// initView must run before initAdapter, because initAdapter sets the adapter on
		// gridView_select_image.
		initView();
		initAdapter();
	}

	private void initView() {
		gridView_select_image = (GridView) findViewById(R.id.gridView_select_image);
		button_select_finish = (Button) findViewById(R.id.button_select_finish);
		image_back = (ImageView) findViewById(R.id.image_back);
		text_title = (TextView) findViewById(R.id.text_title);
		image_back.setVisibility(View.VISIBLE);
		image_back.setImageResource(R.drawable.btn_return);
		image_back.setOnClickListener(this);
		text_title.setText(getResources().getString(R.string.select_image_title));
		button_select_finish.setOnClickListener(this);
		// Before any selection, with the default limit, the label ends in "(0/9)".
		showSelectCount();
	}

	private void initAdapter() {
		File dir = getImageDir();
		// list() returns null when dir is not a readable directory. The filter lowercases the name
		// first, so "IMG.JPG" is kept and "a.gif" is not.
		String[] names = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File d, String name) {
				String lower = name.toLowerCase();
				return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
			}
		});
		List<String> data = new ArrayList<>();
		if (names != null) {
			data.addAll(Arrays.asList(names));
			// Final copy of the folder for the anonymous comparator to capture.
			final File folder = dir;
			// 新的在前
			Collections.sort(data, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					long l = new File(folder, lhs).lastModified();
					long r = new File(folder, rhs).lastModified();
					// Returns -1 when lhs is newer, so larger timestamps sort first. Comparing the
					// values avoids the int overflow that subtracting two longs could cause. A
					// file that has vanished reports 0 from lastModified and sinks to the end.
					return l > r ? -1 : (l < r ? 1 : 0);
				}
			});
		}
		// 第0格是拍照
		data.add(0, "");
		// positionList is static, so it outlives earlier instances of this screen. Clearing it
		// before the adapter is built starts the grid with no selected positions.
		ImageSelectAdapter.positionList.clear();
		// A transparent selector removes the grid's default press highlight.
		gridView_select_image.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter gets bare file names plus the folder's absolute path, not full paths.
		gridView_select_image.setAdapter(new ImageSelectAdapter(this, data, R.layout.select_image_grid_item, dir.getAbsolutePath()));
	}

	/**
	 * 最近一张图片所在的文件夹；没有图片时用相机文件夹
	 */
	private File getImageDir() {
		// Queries MediaStore for image file paths sorted by modification date, newest first. Only
		// the first row is read.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		File dir = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The DATA column holds a file path, and its parent is the folder. getParentFile
				// returns null for a path with no parent, which falls through to the fallback
				// below.
				dir = new File(cursor.getString(0)).getParentFile();
			}
			cursor.close();
		}
		if (dir == null) {
			// Used when the query returns null, has no rows, or the path has no parent.
			dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		}
		return dir;
	}

	private void showSelectCount() {
		// For example, with 2 selected and a limit of 9 the label ends in "(2/9)".
		button_select_finish.setText(getResources().getString(R.string.select_image_finish)
				+ "(" + selectedImage.size() + "/" + totalCount + ")");
	}

	@Override
	public void onItemResultClick(List<String> selectedImage, List<String> positionList, boolean state) {
		// Adopts the adapter's list as it is. positionList and state are not used here.
		this.selectedImage = selectedImage;
		showSelectCount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照返回：照片路径由ImageSelectAdapter保存，连同已选的一起返回
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Works on a copy so that adding the photo path leaves selectedImage unchanged.
			List<String> list = new ArrayList<>(selectedImage);
			// The new photo is dropped when the limit is already reached: with 9 of 9 chosen, only
			// those 9 are returned.
			if (list.size() < totalCount) {
				list.add(SharedPreferenceUtils.getPhoto(this));
			}
			// Returns straight away, so the new photo never appears in the grid.
			finishWith(list);
		}
	}

	private void finishWith(List<String> list) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("selectImages", new ArrayList<>(list));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_back:
				// Back finishes without calling setResult, so the caller gets RESULT_CANCELED and
				// no list.
				finish();
				break;
			case R.id.button_select_finish:
				finishWith(selectedImage);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}

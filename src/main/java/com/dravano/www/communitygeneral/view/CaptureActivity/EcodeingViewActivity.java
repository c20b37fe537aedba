/*
 * onCreate reads a_id, u_id and title from the launching Intent's extras. initView then sets up
 * the title bar, and showCode draws the code into image_ticket_code. showCode encodes a small JSON
 * object with zxing's QRCodeWriter into a BitMatrix sized 220dp square, then copies it pixel by
 * pixel into a Bitmap. The back key and the back button both go through back, so the caller gets
 * result code 1 either way.
 */
package com.dravano.www.communitygeneral.view.CaptureActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

/**
 * 优惠券的二维码：内容为券的 a_id 和用户的 u_id，供活动方扫描使用。
 * 返回时结果码为1，我的优惠券页据此刷新未使用列表。
 */
public class EcodeingViewActivity extends BaseActivity implements View.OnClickListener {

	private ImageView image_back;
	private TextView text_title;
	private TextView text_ticket_title;
	private ImageView image_ticket_code;
	private int aId;
	private int uId;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecodeing_view);
		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 for a missing key, so an absent id is encoded as 0.
		aId = bundle.getInt("a_id");
		uId = bundle.getInt("u_id");
		title = bundle.getString("title");
		initView();
		showCode();
	}

	private void initView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		text_title = (TextView) findViewById(R.id.text_title);
		text_ticket_title = (TextView) findViewById(R.id.text_ticket_title);
		image_ticket_code = (ImageView) findViewById(R.id.image_ticket_code);
		image_back.setVisibility(View.VISIBLE);
		image_back.setImageResource(R.drawable.btn_return);
		image_back.setOnClickListener(this);
		text_title.setText(getResources().getString(R.string.ticket_code_title));
		text_ticket_title.setText(title);
	}

	private void showCode() {
		// The text is built by concatenation; both ids are ints, so no escaping is needed, and it
		// looks like {"a_id":12,"u_id":34}.
		String content = "{\"a_id\":" + aId + ",\"u_id\":" + uId + "}";
		int size = UnitTransformUtil.dip2px(this, 220);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row, so pixel (x, y) sits at y * width + x; set
					// modules become black and the rest white.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			image_ticket_code.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		setResult(1, new Intent());
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_back:
				back();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		// The analytics agent is told about each resume and pause of this screen.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}

/*
 * Builds a centred dialog in code with an optional title, an optional message and up to two
 * buttons. builder creates every view hidden and must come before the setters and show, which use
 * its fields. Each setter stores its text and raises a flag; show turns the flags into visibility,
 * so only the parts that were set appear. The top divider shows with either button, the middle
 * divider only with both, and each button runs its listener and then dismisses.
 */
package com.dravano.www.communitygeneral.customview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容、确定和取消按钮
 * new AlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private View line_buttons;//按钮上方的横线
	private TextView btn_neg;
	private View line_neg;//两个按钮之间的竖线
	private TextView btn_pos;
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Views are added in a fixed order: title, message, divider, then the button row, with the
	 * negative button on the left and the positive on the right.
	 */
	public AlertDialog builder() {
		LinearLayout lLayout_bg = new LinearLayout(context);
		lLayout_bg.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		lLayout_bg.setBackgroundDrawable(bg);

		txt_title = new TextView(context);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setTextSize(18);
		txt_title.setTextColor(Color.BLACK);
		txt_title.setTypeface(Typeface.DEFAULT_BOLD);
		txt_title.setPadding(dp(15), dp(15), dp(15), 0);
		txt_title.setVisibility(View.GONE);
		lLayout_bg.addView(txt_title);

		txt_msg = new TextView(context);
		txt_msg.setGravity(Gravity.CENTER);
		txt_msg.setTextSize(16);
		txt_msg.setTextColor(Color.DKGRAY);
		txt_msg.setPadding(dp(15), dp(10), dp(15), 0);
		txt_msg.setVisibility(View.GONE);
		lLayout_bg.addView(txt_msg);

		line_buttons = new View(context);
		line_buttons.setBackgroundColor(Color.LTGRAY);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		lineParams.topMargin = dp(15);
		lLayout_bg.addView(line_buttons, lineParams);

		LinearLayout buttons = new LinearLayout(context);
		btn_neg = getButton();
		line_neg = new View(context);
		line_neg.setBackgroundColor(Color.LTGRAY);
		btn_pos = getButton();
		btn_pos.setTypeface(Typeface.DEFAULT_BOLD);
		// Both buttons have zero width and weight 1, so they split the row evenly; when one is
		// GONE, the other takes the whole row.
		buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, dp(45), 1));
		buttons.addView(line_neg, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, dp(45), 1));
		lLayout_bg.addView(buttons);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content is 85 percent of the screen width: on a screen 1080 pixels wide that is 918
		// pixels.
		dialog.setContentView(lLayout_bg, new ViewGroup.LayoutParams(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A transparent window background lets the rounded corners of the content show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return this;
	}

	private TextView getButton() {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(16);
		button.setTextColor(Color.rgb(0x03, 0x7B, 0xFF));
		button.setVisibility(View.GONE);
		return button;
	}

	/**
	 * Rounds dp to the nearest pixel: at density 3.0, dp(45) gives 135.
	 */
	private int dp(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public AlertDialog setTitle(String title) {
		showTitle = true;
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		showMsg = true;
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		// A null or empty label falls back to the default text; the same holds for the negative
		// button.
		setButton(btn_pos, TextUtils.isEmpty(text) ? "确定" : text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		setButton(btn_neg, TextUtils.isEmpty(text) ? "取消" : text, listener);
		return this;
	}

	//按钮点了先回调，再关掉对话框
	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 只显示设置过的部分
	 */
	public void show() {
		// Visibility is decided only here, so the setters can be called in any order before show.
		txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
		line_buttons.setVisibility(showPosBtn || showNegBtn ? View.VISIBLE : View.GONE);
		btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// With a single button, no vertical divider is left beside it.
		line_neg.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}

/*
 * Builds a bottom-anchored dialog in code: a white rounded box of option rows separated by thin
 * dividers, with a separate cancel row beneath it. builder must be called first, because it
 * creates the dialog and the row container that setCancelable, setCanceledOnTouchOutside,
 * addSheetItem and show use; called earlier, they throw on a null field. Each option row reports
 * its zero-based add order to its listener and then dismisses the dialog.
 */
package com.dravano.www.communitygeneral.customview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项菜单，每项一个监听，最下面是取消
 * new ActionSheetDialog(context).builder().addSheetItem(..).show()
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;//选项的容器
	private int itemCount = 0;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Side and bottom padding of 8 dp keep the boxes off the screen edges.
		root.setPadding(dp(8), 0, dp(8), dp(8));

		lLayout_content = new LinearLayout(context);
		lLayout_content.setOrientation(LinearLayout.VERTICAL);
		lLayout_content.setBackgroundDrawable(getWhiteBg());
		root.addView(lLayout_content);

		TextView txt_cancel = getItemText("取消", Color.BLACK);
		txt_cancel.setBackgroundDrawable(getWhiteBg());
		// Cancel only dismisses the dialog; no option listener is called.
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
		cancelParams.topMargin = dp(8);
		root.addView(txt_cancel, cancelParams);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// A transparent window background lets the rounded white boxes and the padding show
		// instead of the default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The window is anchored to the bottom, spans the full screen width and takes the height
		// of its content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	private GradientDrawable getWhiteBg() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		return bg;
	}

	private TextView getItemText(String text, int color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(18);
		textView.setTextColor(color);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	/**
	 * Converts dp to pixels, rounded to the nearest pixel: at density 2.0, dp(8) gives 16; at
	 * density 1.5, dp(50) gives 75.
	 */
	private int dp(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一个选项
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The index is read before the increment, so the first item reports 0; dividers go only
		// between items, never above the first.
		final int which = itemCount++;
		if (which > 0) {
			View line = new View(context);
			line.setBackgroundColor(Color.LTGRAY);
			lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// The enum's hex string is parsed into the text colour.
		TextView textView = getItemText(strItem, Color.parseColor(color.getName()));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The listener runs before dismiss, so the dialog is still showing while it
					// runs.
					listener.onClick(which);
				}
				dialog.dismiss();
			}
		});
		lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		Blue("#037BFF");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}

/*
 * Builds and shows a custom-styled Dialog from the open_window layout. The dialog displays an
 * OpenWindow's title, points and hint text, plus a link to the points screen and an OK button.
 * showDialog stores the Dialog in a field, so the OK button and dissMissDialog can close it later.
 * Call showDialog first; dissMissDialog does nothing until a dialog exists and is showing.
 */
package com.dravano.www.communitygeneral.utils.tishiShow;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.openwindow.OpenWindow;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

public class OpenWindowDialog {

    private Dialog loadingDialog;

    @SuppressWarnings("deprecation")
    public void showDialog(final Activity activity, OpenWindow openWindow) {

        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());

        View v = inflater.inflate(R.layout.open_window, null);
        // Only the dialog_view layout becomes the dialog content, but every child view is looked
        // up through the inflated root.
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);

        TextView text_title = (TextView) v.findViewById(R.id.text_title);
        text_title.setText(openWindow.getTitle());

        ImageView image_sign_in = (ImageView) v.findViewById(R.id.image_sign_in);
        image_sign_in.setImageResource(R.drawable.sign_in);

        TextView text_integrate = (TextView) v.findViewById(R.id.text_integrate);
        text_integrate.setText(openWindow.getIntegratal());

        TextView text_ti_shi = (TextView) v.findViewById(R.id.text_ti_shi);
        text_ti_shi.setText(openWindow.getTiShi());

        TextView text_go_shop = (TextView) v.findViewById(R.id.text_go_shop);
        text_go_shop.setClickable(true);
        text_go_shop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the points screen without dismissing this dialog.
                IntentToIntent.intentToMyIntegrate(activity);
            }
        });

        Button button_ok = (Button) v.findViewById(R.id.button_ok);
        button_ok.setText(activity.getResources().getString(R.string.ok));
        button_ok.setBackgroundResource(R.drawable.rectangle_blue_bg);
        button_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the field when the button is clicked, not when the listener is created, so
                // it sees the Dialog assigned further down.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        // 创建自定义样式dialog
        loadingDialog = new Dialog(activity, R.style.loading_dialog);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        // 设置布局
        loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(UnitTransformUtil.dip2px(activity, 280),
                RelativeLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
    }

    public void dissMissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

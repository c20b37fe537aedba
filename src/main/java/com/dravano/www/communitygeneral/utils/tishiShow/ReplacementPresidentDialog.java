/*
 * Dialog that collects an 11-character phone number and submits it, together with an id, to the
 * given URL through ReFreshAndLoadMore.netWork. Results go to the supplied NetWorktUtil. The back
 * button closes the dialog. An input of the wrong length shows a toast instead of sending. The
 * Dialog is kept in a field so dissMissDialog can close it after the request finishes.
 */
package com.dravano.www.communitygeneral.utils.tishiShow;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;

public class ReplacementPresidentDialog {

    private Dialog loadingDialog;

    @SuppressWarnings("deprecation")
    public void showDialog(final Activity activity, final String id, final String url, final NetWorktUtil netWorktUtil) {

        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());

        View v = inflater.inflate(R.layout.replacement_president, null);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);

        // Declared final so the apply listener below can read it when clicked.
        final EditText edit_replacement_president_member_phone = (EditText) v.findViewById(R.id.edit_replacement_president_member_phone);

        Button button_back = (Button) v.findViewById(R.id.button_back);

        Button button_apply = (Button) v.findViewById(R.id.button_apply);

        button_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }
        });

        // A successful submit leaves the dialog open; the caller closes it with dissMissDialog.
        button_apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String s = edit_replacement_president_member_phone.getText().toString().trim();
                // Applies the same length-only rule as MatcherPhoneNumber to the trimmed text. For
                // example, "  13800000000 " passes after trimming, while "12345" fails.
                if (s.length() == 11) {
                    // The trimmed phone text is read again here rather than taken from s, so it
                    // matches what was checked.
                    ReFreshAndLoadMore.netWork(true, netWorktUtil, 6,
                            url, CommunityPostMap.changeLeader(id, edit_replacement_president_member_phone.getText().toString().trim()), 1);
                } else {
                    // The toast shows the entered text followed by the error string, for example
                    // "12345" plus the message.
                    ShowToastUtils.showToast(activity, s + activity.getResources().getString(R.string.error_phone));
                }
            }
        });
        // 创建自定义样式dialog
        loadingDialog = new Dialog(activity, R.style.loading_dialog);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        // 设置布局
        loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(UnitTransformUtil.dip2px(activity, 300), RelativeLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
    }

    public void dissMissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


}

/*
 * Bottom-sheet share panel in a PopupWindow that lays out five share targets at equal width.
 * Clicks are turned into one of the int constants and passed to an OnShareContent callback. The
 * panel dims its host Activity while open and restores it on dismiss. Construction does all setup:
 * inflate, size, wire clicks, then configure the window. The caller must register the callback
 * with setOnShareContentInterface before the user taps a target, and must still call
 * showAtLocation or a similar method to display it.
 */
package com.dravano.www.communitygeneral.utils.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.header.Header;
import com.dravano.www.communitygeneral.utils.unittrans.UnitTransformUtil;
import com.dravano.www.communitygeneral.view.CommunityOfHeader.WebViewOfHeader;

public class SharePopUpWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    /**
     * 微信朋友圈
     */
    public static final int WEI_XIN_CIRCLE = 0;
    /**
     * 微信朋友
     */
    public static final int WEI_XIN_FRIENDS = 1;
    /**
     * QQ
     */
    public static final int QQ = 2;
    /**
     * QQ空间
     */
    public static final int Q_ZONE = 3;
    /**
     * SINA
     */
    public static final int ASNA = 4;

    private LayoutInflater mInflater;

    private LinearLayout linear_wei_xin_friends_circle;

    private LinearLayout linear_wei_xin_friends;

    private LinearLayout linear_xin_lang;

    private LinearLayout linear_qq_friends;

    private LinearLayout linear_qq_zoom;

    private TextView textCancle;

    private Context context;

    private View view;

    private boolean wangQi;

    private Header header;


    public View getContentView() {
        return contentView;
    }

    /**
     * Left null until setOnShareContentInterface is called; onClick calls it without a null check,
     * so tapping a target before it is set throws NullPointerException.
     */
    public OnShareContent onShareContent = null;

    /**
     * Receives one of WEI_XIN_CIRCLE, WEI_XIN_FRIENDS, QQ, Q_ZONE or ASNA, matching the tapped
     * layout.
     */
    public interface OnShareContent {
        void onShare(int type);
    }

    /**
     * The context must be an Activity, because initWindow and the dismiss listener cast it to read
     * and write its window attributes.
     */
    public SharePopUpWindow(Context context, boolean save, boolean wangQi, Header header, boolean outSideCancleAble) {
        this.context = context;
        this.header = header;
        this.wangQi = wangQi;
        initWindow(save, outSideCancleAble);
    }

    private void initWindow(boolean save, boolean outSideCancleAble) {
        // Dims the whole Activity window to half opacity while the panel is shown;
        // the dismiss listener restores it to 1, however the panel is closed.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(params);
        // The view lookups below must run after the inflate, and getParams and operateView must
        // run after the lookups, since both use these fields.
        mInflater = LayoutInflater.from(context);

        contentView = mInflater.inflate(R.layout.share_content, null);

        linear_wei_xin_friends_circle = (LinearLayout) contentView.findViewById(R.id.linear_wei_xin_friends_circle);
        linear_wei_xin_friends = (LinearLayout) contentView.findViewById(R.id.linear_wei_xin_friends);
        linear_xin_lang = (LinearLayout) contentView.findViewById(R.id.linear_xin_lang);
        linear_qq_friends = (LinearLayout) contentView.findViewById(R.id.linear_qq_friends);
        linear_qq_zoom = (LinearLayout) contentView.findViewById(R.id.linear_qq_zoom);
        textCancle = (TextView) contentView.findViewById(R.id.text_cancle);
        //**********************  给每个选项的宽度定义 ************************/
        int width = ((context.getResources().getDisplayMetrics().widthPixels) - (UnitTransformUtil.dip2px(context, 20) * 2)) / 5;
        getParams(width);
        operateView();
        this.setAnimationStyle(R.style.AnimBottom);
        // A non-null background lets a PopupWindow react to touches outside it on older platform
        // versions, which setOutsideTouchable relies on.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(false);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // When true, a tap outside the panel dismisses it, and the dismiss listener below still
        // restores opacity.
        this.setOutsideTouchable(outSideCancleAble);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(params);

                // The cast binds before instanceof, so this tests the context itself; reset is
                // called only for a WebViewOfHeader host that is not MainActivity.
                if (!((Activity) context instanceof MainActivity) && context instanceof WebViewOfHeader) {
                    ((WebViewOfHeader) context).reset();
                }
            }
        });
    }

    /**
     * Takes the first option's LayoutParams, sets its width, and gives that same object to all
     * five options, so all of them share one width. Changing it for one option changes it for
     * every option.
     */
    private void getParams(int width) {
        LinearLayout.LayoutParams linear_wei_xin_friends_circleParams = (LinearLayout.LayoutParams)
                linear_wei_xin_friends_circle.getLayoutParams();
        linear_wei_xin_friends_circleParams.width = width;
        linear_wei_xin_friends_circle.setLayoutParams(linear_wei_xin_friends_circleParams);
        linear_wei_xin_friends.setLayoutParams(linear_wei_xin_friends_circleParams);
        linear_xin_lang.setLayoutParams(linear_wei_xin_friends_circleParams);
        linear_qq_friends.setLayoutParams(linear_wei_xin_friends_circleParams);
        linear_qq_zoom.setLayoutParams(linear_wei_xin_friends_circleParams);
    }

    /**
     * Wires every option and the cancel text to this object's onClick, so one switch handles all
     * taps.
     */
    private void operateView() {
        linear_wei_xin_friends_circle.setClickable(true);
        linear_wei_xin_friends_circle.setOnClickListener(this);

        linear_wei_xin_friends.setClickable(true);
        linear_wei_xin_friends.setOnClickListener(this);

        linear_xin_lang.setClickable(true);
        linear_xin_lang.setOnClickListener(this);

        linear_qq_friends.setClickable(true);
        linear_qq_friends.setOnClickListener(this);

        linear_qq_zoom.setClickable(true);
        linear_qq_zoom.setOnClickListener(this);

        textCancle.setClickable(true);
        textCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The cancel text has no case, so it falls through to closePopupWindow without calling the
        // callback. Note that the Sina layout reports ASNA.
        switch (view.getId()) {
            case R.id.linear_wei_xin_friends_circle: {
                onShareContent.onShare(WEI_XIN_CIRCLE);
                break;
            }
            case R.id.linear_wei_xin_friends: {
                onShareContent.onShare(WEI_XIN_FRIENDS);
                break;
            }
            case R.id.linear_xin_lang: {
                onShareContent.onShare(ASNA);
                break;
            }
            case R.id.linear_qq_friends: {
                onShareContent.onShare(QQ);
                break;
            }
            case R.id.linear_qq_zoom: {
                onShareContent.onShare(Q_ZONE);
                break;
            }
        }
        // Runs after every tap, including cancel, so the panel always closes once the callback
        // returns.
        closePopupWindow();
    }

    public void setOnShareContentInterface(OnShareContent onShareContent) {
        this.onShareContent = onShareContent;
    }

    /**
     * Closes the panel; the dismiss listener set in initWindow restores full opacity.
     */
    public void closePopupWindow() {
        dismiss();
    }


}

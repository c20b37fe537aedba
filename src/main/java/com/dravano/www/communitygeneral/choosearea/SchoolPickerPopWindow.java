/*
 * Shows a SchoolPicker in a full-width, white PopupWindow and passes the user's choice to
 * OnCitySelectorListener. The city id given to the constructor goes straight to the picker, so the
 * schools are loaded while the window is being built. A listener must be set with setOnInterface
 * before any of the three clickable texts is tapped. Each click path calls the listener once and
 * then closes the window.
 */
package com.dravano.www.communitygeneral.choosearea;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;

/**
 * 学校选择器弹出窗口
 * 
 */
public class SchoolPickerPopWindow extends PopupWindow implements OnClickListener{
    private Context context;
    private View dateView;
    private LayoutInflater mInflater;
    private TextView text_title;
    private TextView text_cancle;
    private TextView text_yes;
    private SchoolPicker schoolPicker;


    public SchoolPickerPopWindow(Context context, String title, String cityId) {
        this.context = context;
        initWindow(title, cityId);
    }


    /**
     * Public and null until setOnInterface assigns it. onClick calls it without a check.
     */
    public OnCitySelectorListener onCitySelectorListener = null;
    private void initWindow(String title, String cityId) {
        mInflater =LayoutInflater.from(context);
        dateView = mInflater.inflate(R.layout.school_picker_choose_pop, null);
        text_title = (TextView) dateView.findViewById(R.id.text_title);
        text_cancle = (TextView) dateView.findViewById(R.id.text_cancle);
        text_yes = (TextView) dateView.findViewById(R.id.text_yes);
        schoolPicker = (SchoolPicker) dateView.findViewById(R.id.schoolPicker);
        schoolPicker.setVisibility(View.VISIBLE);
        Log.d("CityID------------>", cityId);
        // Called after findViewById has returned the inflated picker, whose onFinishInflate has
        // already found its wheel, which initDatas needs.
        schoolPicker.initDatas(cityId);

        text_title.setText(title);

        // The title works as a third exit. It sends two empty strings, while cancel sends the same
        // cancel text in both arguments, so the listener can tell the two apart.
        text_title.setClickable(true);
        text_title.setOnClickListener(this);
        text_cancle.setClickable(true);
        text_yes.setClickable(true);
        text_cancle.setOnClickListener(this);
        text_yes.setOnClickListener(this);

        this.setContentView(dateView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        this.setBackgroundDrawable(dw);
        this.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title:
                onCitySelectorListener.onCitySelectorListener("", "");
                break;
            case R.id.text_cancle:
                onCitySelectorListener.onCitySelectorListener("取消", "取消");
                break;
            case R.id.text_yes:
                String schoolPickerData = schoolPicker.getCity_string();
                Log.d("------------>", schoolPickerData);
                // When the city has no schools, the picker returns its placeholder text followed
                // by ",0", so strings[1] is "0". Otherwise strings[1] is the school id.
                String[] strings = schoolPickerData.split(",");
                onCitySelectorListener.onCitySelectorListener(strings[0], strings[1]);
                break;
        }
        SchoolPickerPopWindow.this.dismiss();
    }
    public interface OnCitySelectorListener{
        /**
         * 回调接口
         * @param str 选中的内容
         * @param cityCodeStr 选中城市的cityCode
         */
        public void onCitySelectorListener(String str, String cityCodeStr);
    }

    public void setOnInterface(OnCitySelectorListener onCitySelectorListener){
        this.onCitySelectorListener = onCitySelectorListener;
    }


}

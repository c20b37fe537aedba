/*
 * Shows a CityPicker inside a full-width PopupWindow with a white background, a title and two text
 * buttons, and reports the result through OnCitySelectorListener. The constructor inflates the
 * layout and wires the buttons straight away, so the window is complete once it is built. A
 * listener must be set with setOnInterface before either button is tapped. Cancel sends two empty
 * strings, and confirm sends the two halves of the picker's comma-joined text. Both then close the
 * window.
 */
package com.dravano.www.communitygeneral.choosearea;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;

/**
 * 城市选择器弹出窗口
 * 
 */
public class CityPickerPopWindow extends PopupWindow implements OnClickListener{
    private Context context;
    private View dateView;
    private LayoutInflater mInflater;
    private TextView text_title;
    private TextView text_cancle;
    private TextView text_yes;
    private CityPicker cityPicker;


    public CityPickerPopWindow(Context context, String title) {
        this.context = context;
        initWindow(title);
    }


    /**
     * Public and null until setOnInterface assigns it. onClick calls it without a check, so it has
     * to be set before a click.
     */
    public OnCitySelectorListener onCitySelectorListener = null;
    private void initWindow(String title) {
        mInflater =LayoutInflater.from(context);
        dateView = mInflater.inflate(R.layout.city_picker_choose_pop, null);
        text_title = (TextView) dateView.findViewById(R.id.text_title);
        text_cancle = (TextView) dateView.findViewById(R.id.text_cancle);
        text_yes = (TextView) dateView.findViewById(R.id.text_yes);
        cityPicker = (CityPicker) dateView.findViewById(R.id.citypicker);
        cityPicker.setVisibility(View.VISIBLE);

        text_title.setText(title);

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
            case R.id.text_cancle:
                onCitySelectorListener.onCitySelectorListener("", "");
                break;
            case R.id.text_yes:
                String cityPickerData = cityPicker.getCity_string();
                // The picker text must contain a comma for strings[1] to exist. Only the first two
                // parts are passed on, so "A,B,C" sends "A" and "B" and drops "C".
                String[] strings = cityPickerData.split(",");
                onCitySelectorListener.onCitySelectorListener(strings[0], strings[1]);
                break;
        }
        // Runs after the switch for both buttons, so the listener gets the result before the
        // window closes.
        CityPickerPopWindow.this.dismiss();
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

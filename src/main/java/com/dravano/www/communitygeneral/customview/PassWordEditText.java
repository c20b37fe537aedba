/*
 * Password field that strips everything except ASCII letters and digits from each change and
 * writes the stripped text back with the cursor at the end. It also shows a toast when input
 * reaches the 16-character cap set by the two-argument constructor.
 */
package com.dravano.www.communitygeneral.customview;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PassWordEditText extends EditText {
    private boolean isDeleate = false;
    public PassWordEditText(Context context){
        super(context);
    }
    public PassWordEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        InputFilter[] f = new InputFilter[]{
                new InputFilter.LengthFilter(16)
        };
        this.setFilters(f);
    }
    /**
     * 去除字母和数字以外的字符
     *
     * @throws PatternSyntaxException
     */
    public String stringFilter(String str) throws PatternSyntaxException {

        String regEx = "[^a-zA-Z0-9]";

        Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(str);

        return m.replaceAll("").trim();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // The next onTextChanged consumes this flag, so a deletion does not show the error
            // toast.
            isDeleate = true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        String tmp = getText().toString();
        String tmp2 = stringFilter(tmp.toString());
        if (start==15&&lengthAfter==1){
            ShowToastUtils.showToast(getContext(),getResources().getString(R.string.password_max_length));
        }
        if (isDeleate){
            isDeleate = false;
        }else {
            // Any shrinking change without a DEL key press shows the error toast. Writing back
            // filtered text is such a change: "ab#" set to "ab" re-enters here with lengthBefore 3
            // and lengthAfter 2.
            if(lengthBefore>lengthAfter) {
                ShowToastUtils.showToast(getContext(),getResources().getString(R.string.error_password));
            }
        }
        if(!tmp.equals(tmp2)){
            setText(tmp2);
            setSelection(tmp2.length());

        }
    }
}

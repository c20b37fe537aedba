/*
 * Name field that accepts only ASCII letters, digits and CJK ideographs. Each text change is run
 * through stringFilter, and if anything was removed, the filtered text is written back with the
 * cursor at the end. A DEL key press sets isDeleate so the next change skips the invalid-character
 * toast. The two-argument constructor also caps input at 12 characters.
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

public class NameEditText extends EditText {
    private boolean isDeleate = false;
    public NameEditText(Context context){
        super(context);
    }
    public NameEditText(Context context,AttributeSet attributeSet){
        super(context,attributeSet);
        InputFilter[] f = new InputFilter[]{
                new InputFilter.LengthFilter(12)
        };
        this.setFilters(f);
    }
    /**
     * 去除字母、数字和中文以外的字符
     *
     * @throws PatternSyntaxException
     */
    public String stringFilter(String str) throws PatternSyntaxException {

        // Matches any character outside A-Z, a-z, 0-9 and U+4E00 to U+9FA5, so "ab_c 中" becomes
        // "abc中".
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";

        Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(str);

        return m.replaceAll("").trim();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            isDeleate = true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        String tmp = getText().toString();
        String tmp2 = stringFilter(tmp.toString());
        // A one-character insertion at index 11 is the twelfth character, which reaches the length
        // cap.
        if (start==11&&lengthAfter==1){
            ShowToastUtils.showToast(getContext(),getResources().getString(R.string.text_community_name_limit));
        }
        if (isDeleate){
            isDeleate = false;
        }else {
            // When the filter removes characters from the current text, the invalid-character
            // toast is shown.
            if(!tmp.equals(tmp2)) {
                ShowToastUtils.showToast(getContext(),getResources().getString(R.string.text_community_name_char));
            }
        }
        if(!tmp.equals(tmp2)){
            // setText runs onTextChanged again, but that text is already filtered, so the equals
            // check ends the recursion.
            setText(tmp2);
            setSelection(tmp2.length());

        }
    }
}

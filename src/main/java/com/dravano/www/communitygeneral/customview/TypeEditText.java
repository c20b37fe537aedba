/*
 * Text field capped at four characters by the two-argument constructor. It shows a limit toast
 * when the fourth character is typed. The DEL-key flag set in onKeyDown is cleared by the next
 * text change.
 */
package com.dravano.www.communitygeneral.customview;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

public class TypeEditText extends EditText {
    private boolean isDeleate = false;
    public TypeEditText(Context context){
        super(context);
    }
    public TypeEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        InputFilter[] f = new InputFilter[]{
                new InputFilter.LengthFilter(4)
        };
        this.setFilters(f);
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
        // A one-character insertion at index 3 means the text has just reached the four-character
        // cap.
        if (start==3&&lengthAfter==1){
            ShowToastUtils.showToast(getContext(),getResources().getString(R.string.text_community_type_limit));
        }
        if (isDeleate){
            isDeleate = false;
        }
        if(!tmp.equals(tmp)){
            setText(tmp);
            setSelection(tmp.length());

        }
    }
}

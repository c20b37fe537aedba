/*
 * Shows a two-button confirmation dialog through the project's AlertDialog builder and reports a
 * confirm to a registered listener.
 */
package com.dravano.www.communitygeneral.utils.tishiShow;

import android.content.Context;
import android.view.View;

import com.dravano.www.communitygeneral.customview.widget.AlertDialog;

public class AlertDialogShow {

    /**
     * Only the delete (positive) button reports back, calling onTISHIItemClick(true, position).
     * The cancel button's handler is empty. setOnTISHIItemInterface must be called before the user
     * confirms, or the positive click throws NullPointerException.
     */
    public void deleteAddress(Context context, final int position, String title, String text_cancle, String text_delete) {
        AlertDialog alertDialog = new AlertDialog(context).builder()
                .setTitle(title)
                .setPositiveButton(text_delete, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onTISHIItemClickListener.onTISHIItemClick(true, position);
                    }
                }).setNegativeButton(text_cancle, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
        alertDialog.show();
    }

    public interface OnTISHIItemClickListener {
        void onTISHIItemClick(boolean istrue, int position);
    }

    /**
     * Shared by every dialog this instance shows; registering again replaces the earlier listener.
     */
    public OnTISHIItemClickListener onTISHIItemClickListener = null;

    public void setOnTISHIItemInterface(OnTISHIItemClickListener onTISHIItemClickListener) {
        this.onTISHIItemClickListener = onTISHIItemClickListener;
    }
}

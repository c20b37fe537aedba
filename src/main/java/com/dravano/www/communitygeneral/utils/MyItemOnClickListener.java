/*
 * Handles taps on the choose image of one child row in a two-level notice list. Each instance
 * keeps its row's group and child position and the shared nested list. A tap flips that notice's
 * chosen flag, redraws through the adapter and then reports the new state to the context's
 * callback.
 */
package com.dravano.www.communitygeneral.utils;

import android.content.Context;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.Notice;

import java.util.List;

public class MyItemOnClickListener implements View.OnClickListener {
    private Context context = null;
    private int groupPosition;// 父级节点位置
    private int childPosition;// 子节点位置
    private List<List<Notice>> mData = null;
    private BaseExpandableListAdapter adapter = null;
    public OnItemResultClickListener onItemResultClickListener = null;

    /**
     * mData is indexed as mData[group][child]; the positions are fixed at creation, so the
     * listener has to be rebuilt when rows move.
     */
    public MyItemOnClickListener(int groupPosition, int childPosition, Context context, List<List<Notice>> mData, BaseExpandableListAdapter adapter) {
        this.groupPosition = groupPosition;
        this.context = context;
        this.childPosition = childPosition;
        this.mData = mData;
        this.adapter = adapter;
        // The loop body runs once. The callback is taken from the context only when it implements
        // OnItemResultClickListener, and stays null otherwise.
        do {
            if (context != null) {
                if (context instanceof OnItemResultClickListener) {
                    this.onItemResultClickListener = (MyItemOnClickListener.OnItemResultClickListener) context;
                    break;
                }
            }
        } while (false);
    }

    @Override
    public void onClick(View view) {
        // Only the choose image is handled; clicks on other view ids are ignored.
        switch (view.getId()) {
            case R.id.image_community_choose:
                boolean isChoose;
                if (mData.get(groupPosition).get(childPosition).isItemChoose()) {
                    isChoose = false;
                } else {
                    isChoose = true;
                }
                mData.get(groupPosition).get(childPosition).setItemChoose(isChoose);
                // The list is redrawn before the callback, so the owner sees the updated row when
                // it reacts.
                adapter.notifyDataSetChanged();
                this.onItemResultClickListener.onItemResultClick(isChoose);
                break;
        }
    }

    public interface OnItemResultClickListener {
        void onItemResultClick(boolean isChoose);
    }
}

/*
 * Handles a tap on one community row by opening ApplicationForJoiningActivity, passing the row
 * position, that row's community id and the static CommunityAdapter.TABINDEX. It starts the screen
 * for a result with request code 30, so the adapter's context must be an Activity.
 */
package com.dravano.www.communitygeneral.customadapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravano.www.communitygeneral.view.CommunityOfCommunity.ApplicationForJoiningActivity;

class JoinClickListener implements View.OnClickListener {
    final int position;
    final CommunityAdapter adapter;

    JoinClickListener(CommunityAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("id", adapter.getItem(position).getId());
        intent.putExtra("tabIndex", CommunityAdapter.TABINDEX);
        intent.setClass(adapter.getContext(), ApplicationForJoiningActivity.class);
        ((Activity) adapter.getContext()).startActivityForResult(intent, 30);
    }
}

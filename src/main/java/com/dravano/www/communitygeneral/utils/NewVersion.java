/*
 * Shows an update prompt that the back key cannot dismiss. Choosing update opens
 * CommunityApi.NEW_VERSION through a VIEW intent, records a version flag and exits the app through
 * SysApplication. Choosing not to update runs no code for any activity.
 */
package com.dravano.www.communitygeneral.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.SplashActivity;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.view.LoginAndRegister.LoginAndRegisterActivity;
import com.dravano.www.communitygeneral.view.LoginAndRegister.PerfectDataActivity;

public class NewVersion {
    /**
     * Returns false at once, before the user picks a button, because showing the dialog does not
     * wait for a choice.
     */
    public static boolean upDateNewVersion(Activity activity, String msg) {
        new AlertDialog(activity).builder().setTitle(activity.getResources().getString(R.string.new_version_update)).setMsg(msg)
                .setPositiveButton(activity.getResources().getString(R.string.go_update), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(CommunityApi.NEW_VERSION);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                        // The activity is added to SysApplication's list before exit() is called,
                        // after the browser intent has started.
                        SysApplication.getInstance().addActivity(activity);
                        // The flag is saved before exit, so it is stored even though the app
                        // closes.
                        SharedPreferenceUtils.saveFirstSchoolVersion(activity, true);
                        SysApplication.getInstance().exit();
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.not_update), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every branch is empty, so declining does the same on the login, splash,
                        // profile and main screens and on any other activity.
                        if(activity instanceof LoginAndRegisterActivity){}
                        else if(activity instanceof SplashActivity){}
                        else if(activity instanceof PerfectDataActivity) {

                        }
                        else if(activity instanceof MainActivity){

                        }
                    }
                }).setCancelable(false).show();
        return false;
    }
}

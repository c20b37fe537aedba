/*
 * Keeps one shared list of open activities so they can be closed together: addActivity registers
 * each one after pruning entries that are finishing, and the exit methods walk that same list to
 * finish them, sparing MainActivity where asked.
 */
package com.dravano.www.communitygeneral.utils.application;

import android.app.Activity;
import android.app.Application;

import com.dravano.www.communitygeneral.MainActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

//这个类是为了管理已打开的Activity
public class SysApplication extends Application {
	private List<Activity> activityList = new LinkedList<Activity>();

	private static SysApplication instance;

	private SysApplication() {
	}

	// 单例模式中获取唯一的SysApplication 实例
	public static SysApplication getInstance() {
		// Created lazily on the first call, so every caller gets the same instance and the same
		// list.
		if (null == instance) {
			instance = new SysApplication();

		}
		return instance;
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	// 添加Activity 到容器中
	public void addActivity(Activity activity) {
		// 已结束的Activity 不再留在容器中
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			// Removing through the iterator avoids a concurrent modification error while pruning
			// during the loop.
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}

	// 遍历所有Activity 并finish，MainActivity 除外
	public void exit() {
		for (Activity activity : activityList) {
			if (activity instanceof MainActivity) {
				// MainActivity is kept alive rather than finished; only its flag is cleared.
				MainActivity mainActivity = (MainActivity) activity;
				// 不注销登录，退出
				mainActivity.setFlag(false);
			} else {
				activity.finish();
			}
		}
	}

	public void exitAll() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}
	public void exitWithoutMain(){
		for (Activity activity : activityList) {
			if (!(activity instanceof MainActivity)){
				activity.finish();
			}
		}
	}
}

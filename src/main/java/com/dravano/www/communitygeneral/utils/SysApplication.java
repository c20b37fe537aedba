/*
 * Keeps a shared list of open activities so they can be finished together, either all of them or
 * all except MainActivity.
 */
package com.dravano.www.communitygeneral.utils;

import android.app.Activity;
import android.app.Application;

import com.dravano.www.communitygeneral.MainActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SysApplication extends Application {
	
	private List<Activity> activities = new LinkedList<Activity>();
	private static SysApplication instance;
	
	public static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}
	
	private SysApplication() {}
	
	/**
	 * Entries that are already finishing are dropped before the new one is added, so the list does
	 * not keep stale activities.
	 */
	public void addActivity(Activity activity) {
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activities.add(activity);
	}
	
	public void finishAll() {
		// The list is cleared afterwards, so finished activities are not kept or finished again.
		for (Activity activity : activities) {
			if (activity instanceof MainActivity) {
				((MainActivity) activity).setActive(false);
			}
        	activity.finish();
        }
		activities.clear();
	}
	
	public void finishAllExceptMain() {
		// Removal goes through the iterator so the list can shrink while it is being walked;
		// MainActivity entries stay in the list.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			Activity activity = it.next();
			if (!(activity instanceof MainActivity)) {
				activity.finish();
				it.remove();
			}
        }
	}
	

}

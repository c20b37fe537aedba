package com.dravano.www.communitygeneral.utils;

import android.app.Activity;
import android.app.Application;

import com.dravano.www.communitygeneral.MainActivity;

import java.util.LinkedList;
import java.util.List;

public class SysApplication extends Application {
	
	private List<Activity> activities = new LinkedList<Activity>();
	private static SysApplication instance;
	
	/**
	 * This instance is built with new, not by the system, so it is not the running Application and
	 * has no Context.
	 */
	public static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}
	
	private SysApplication() {}
	
	public void addActivity(Activity activity) {
		activities.add(activity);
	}
	
	/**
	 * MainActivity is marked inactive before it finishes.
	 */
	public void finishAll() {
		// The list is never cleared, so finished activities stay referenced and are finished again
		// on later calls.
		for (Activity activity : activities) {
			if (activity instanceof MainActivity) {
				((MainActivity) activity).setActive(false);
			}
        	activity.finish();
        }
	}
	
	public void finishAllExceptMain() {
		for (Activity activity : activities) {
			if (!(activity instanceof MainActivity)) {
				activity.finish();
			}
        }
	}
	

}

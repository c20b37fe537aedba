/*
 * Base activity that removes the window title bar for every screen extending it.
 */
package com.dravano.www.communitygeneral;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before content is set, so it runs ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	
	
}

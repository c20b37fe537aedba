package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.fragment.FragmentOfCommunity;
import com.dravano.www.communitygeneral.fragment.FragmentOfCommunityList;
import com.dravano.www.communitygeneral.fragment.FragmentOfCountry;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.application.SysApplication;
import com.dravano.www.communitygeneral.view.LoginAndRegister.LoginAndRegisterActivity;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;


/** The club screens' tests: users and clubs made over HTTP, the clubs tab of the main screen, lists and results. */
public abstract class ClubScreens extends ServerTest {

	protected static final String PASSWORD = "secret9";
	// 社团 id -> 建它的人（社长）的手机号
	private final Map<Integer, String> leaders = new HashMap<Integer, String>();

	@After
	public void closeScreens() {
		// 停掉主界面的心跳线程，关掉这次打开的界面
		SysApplication.getInstance().exit();
		SysApplication.getInstance().exitAll();
	}

	/** Another user, with a completed profile at that school of the school list. */
	protected void user(String tel, String name, String schoolId) throws Exception {
		TestAccounts.registerWithSchool(server, tel, PASSWORD, name, schoolId);
	}

	/** The user builds a club as the build screens send it; its id. */
	protected int club(String tel, String name, String type) throws Exception {
		int id = TestAccounts.createClub(server, tel, PASSWORD, name, type);
		leaders.put(id, tel);
		return id;
	}

	/** The user asks to join the club, and its manager lets the user in. */
	protected void member(int clubId, String tel) throws Exception {
		apply(clubId, tel);
		approve(clubId);
	}

	/** The user asks to join the club, as the join screen sends it. */
	protected void apply(int clubId, String tel) throws Exception {
		// CommunityPostMap fills one shared map: log in before the form is made
		String cookie = TestAccounts.login(server, tel, PASSWORD);
		TestAccounts.post(server, "AssnCreate", "add", CommunityPostMap.addCommunity("" + clubId, "我想加入"), cookie);
	}

	/** The club's leader approves the join request that waits. */
	protected void approve(int clubId) throws Exception {
		// Gets a null phone number for a club not made through club().
		TestAccounts.approve(server, leaders.get(clubId), PASSWORD, clubId);
	}

	/** The main screen that the sign-in of a user of school 1 leads to. */
	protected Intent signIn(String tel, String name) throws Exception {
		return signIn(tel, PASSWORD, name);
	}

	/** A registered user logs in on the login screen; the main screen's Intent. */
	protected static Intent logIn(String tel) throws Exception {
		Activity login = open(LoginAndRegisterActivity.class);
		type(login, R.id.edit_phone_number, tel);
		type(login, R.id.edit_password, PASSWORD);
		click(login, R.id.button_liji_change);
		return nextScreen(login);
	}

	/** The main screen, on its clubs tab once the tab's lists have loaded. */
	protected static MainActivity clubsTab(Intent main) throws Exception {
		return clubsTab(open(MainActivity.class, main));
	}

	/** The home of the first of my clubs, tapped on the clubs tab of the main screen that main starts. */
	protected static CommunityMessageActivity firstClubHome(Intent main) throws Exception {
		MainActivity activity = clubsTab(main);
		return open(CommunityMessageActivity.class, tapRow(activity, myClubs(activity), 0));
	}

	/** The main screen on its clubs tab once the tab's lists have loaded. */
	protected static MainActivity clubsTab(final MainActivity activity) throws Exception {
		click(activity, R.id.linear_community);
		waitFor("the clubs tab's lists", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return country(activity) != null && country(activity).getCommunityAdapter() != null
						&& tab(activity, 1).getCommunityAdapter() != null;
			}
		});
		return activity;
	}

	/**
	 * The first FragmentOfCommunity the fragment manager holds. Throws AssertionError, failing the
	 * test, if the clubs tab has not been added yet.
	 */
	protected static FragmentOfCommunity tab(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof FragmentOfCommunity) {
				return (FragmentOfCommunity) fragment;
			}
		}
		throw new AssertionError("no clubs tab");
	}

	/** Goes to the tab's page of my clubs; its list. */
	protected static ListView myClubs(MainActivity main) {
		// The click switches to the my-clubs page before its list is read.
		tab(main).getView().findViewById(R.id.relate_my_join).performClick();
		return tab(main, 1).getListView();
	}

	/** The tab's first page: the city's new and hot clubs. */
	protected static FragmentOfCountry country(MainActivity main) {
		return (FragmentOfCountry) tab(main).getFragmentArrayList().get(0);
	}

	/** The tab's page 1 (my clubs) or 2 (club articles). */
	protected static FragmentOfCommunityList tab(MainActivity main, int page) {
		return (FragmentOfCommunityList) tab(main).getFragmentArrayList().get(page);
	}

	/** The names of the clubs that the list shows. */
	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Header and footer views are skipped. Example: 1 header, 2 clubs and 1 footer give a
		// count of 4, so positions 1 and 2 are read.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((Community) adapter.getItem(i)).getName());
		}
		return names;
	}

	/** Waits until the list shows these clubs. */
	protected static void waitForNames(final ListView list, final List<String> names) throws Exception {
		waitFor("the clubs " + names, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && names(list).equals(names);
			}
		});
	}

	/** The club that the list shows in that row. */
	protected static Community row(ListView list, int row) {
		// row counts from 0 among the clubs; the header count moves it to the adapter position.
		return (Community) list.getAdapter().getItem(row + list.getHeaderViewsCount());
	}

	/** The view that the list draws for that row. */
	protected static android.view.View rowView(ListView list, int row) {
		// A null convertView makes the adapter build a new view rather than return the one on
		// screen.
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
	}

	/** Taps the row of a list on the screen; the Intent of the screen that it opens. */
	protected static Intent tapRow(Activity screen, ListView list, int row) throws Exception {
		clickRow(list, row);
		return nextScreen(screen);
	}

	/** Waits until the club's home has shown the server's answer: its sign-in button then works. */
	protected static void waitForSignIn(final Activity home) throws Exception {
		waitFor("the club's home from the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The home adds the sign-in listener only after the server's answer is shown, so
				// its listener marks the load.
				return home.findViewById(R.id.linear_qian_dao).hasOnClickListeners();
			}
		});
	}

	/** Taps the row, as a finger does. */
	protected static void clickRow(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		// The row's view, position and id go to performItemClick, so the list's
		// OnItemClickListener runs as it does for a real tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** Waits until the view is shown. */
	protected static void waitForVisible(final Activity activity, final int id) throws Exception {
		waitFor("a shown view", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(id).getVisibility() == android.view.View.VISIBLE;
			}
		});
	}

	/** Waits until the view shows the text. */
	protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		waitFor("the text " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, id).equals(text);
			}
		});
	}

	/** The result that the finished screen set goes back to the screen that started it with that Intent. */
	protected static void back(Activity finished, Activity to, Intent started) {
		// The screen must have called finish. Its result code and Intent are then handed to the
		// starting screen by hand.
		assertTrue(finished.isFinishing());
		ShadowActivity shadow = shadowOf(finished);
		shadowOf(to).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
	}

	/** In the sheet that the screen opened, the user picks a 400x300 red photo from the album. */
	protected static void pickRedPhoto(Activity screen) throws Exception {
		// The sheet's item label. The tap must start an ACTION_PICK Intent, which is then answered
		// with the file's Uri.
		clickInDialog("从相册选择");
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "club.png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		// PNG is lossless, so the quality argument of 100 has no effect on the file.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/** The labels of the latest dialog's items. */
	protected static List<String> dialogTexts() {
		List<String> texts = new ArrayList<String>();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
		return texts;
	}

	/**
	 * Depth-first, in child order. Only TextViews add text, and Buttons count as TextViews.
	 */
	private static void collect(android.view.View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	protected static String text(Activity activity, int id) {
		// Throws ClassCastException if the view with that id is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}

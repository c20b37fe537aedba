package com.dravano.www.communitygeneral.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.ProjectScreens;
import com.dravano.www.communitygeneral.view.WebView.MyWebView;

import org.junit.Test;

import java.util.Arrays;

import library.PullToRefreshListView;

/** 主界面第一页：达人 PK */
public class ProjectPKTest extends ProjectScreens {

	@Test
	public void thePKTabListsTheServersPKsAndAnItemOpensItsPage() throws Exception {
		MainActivity main = open(MainActivity.class, signIn());
		FragmentOfPK pk = fragment(main, FragmentOfPK.class, 0);
		ListView list = ((PullToRefreshListView) pk.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitForRows(list, 3);
		assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("校园好声音PK赛", "1286人参与", "唱出你的声音，和全国的同学一较高下")));
		assertTrue(texts(row(list, 2)).contains("摄影达人PK"));

		// 点开的是它的网页，带着名字
		clickRow(list, 1);
		Intent page = nextScreen(main);
		assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("街舞达人PK", page.getStringExtra("title"));
		assertEquals("http://app.example/expert/pk/index.php?ctl=Index&act=home&id=2", page.getStringExtra("url"));
	}
}

/*
 * Covers the projects list on the activity tab and the project info screen it opens. The tests
 * check the info screen's counts, its switch to the former edition, and the introduction and rules
 * pages that it loads.
 */
package com.dravano.www.communitygeneral.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.ProjectInfoActivity;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.ProjectScreens;
import com.dravano.www.communitygeneral.view.WebView.ProjectWebInfo;

import org.junit.Test;

import library.PullToRefreshListView;

/** 活动页的精彩项目，点开是项目信息 */
public class ProjectListTest extends ProjectScreens {

	@Test
	public void theProjectsTabListsTheProjectsAndOneOpensItsInfo() throws Exception {
		MainActivity main = open(MainActivity.class, signIn());
		click(main, R.id.linear_activity);
		// The projects sub-tab is chosen by its label, and clickText fails the assertion if no
		// view has that text.
		assertTrue(clickText(main.findViewById(R.id.linear_activity_tab), "精彩项目"));
		FragmentOfProjectList projects = fragment(main, FragmentOfProjectList.class, 0);
		ListView list = ((PullToRefreshListView) projects.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// 每行是项目的图
		waitForRows(list, 2);

		// The first row carries project id 1, titled DANCE.
		clickRow(list, 0);
		Intent next = nextScreen(main);
		assertEquals(ProjectInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("id", 0));
		assertEquals(DANCE, next.getStringExtra("title"));
		ProjectInfoActivity info = open(ProjectInfoActivity.class, next);
		// The info screen fills in after its request returns, so the test waits until all these
		// texts appear.
		waitForTexts(info, DANCE, "北京赛区海选", "上海赛区海选", "价格：", "50元", "报名截止：2016-05-10");
		// 围观是看过的次数；视频、感想、答疑、图片是项目的，评论还没有
		assertEquals("1", text(info, R.id.text_activity_wei_guan_num));
		assertEquals("36", text(info, R.id.text_activity_zi_xun_num));
		assertEquals("1", text(info, R.id.text_shi_ping_num));
		assertEquals("2", text(info, R.id.text_gan_xiang_num));
		assertEquals("0", text(info, R.id.text_ping_lun_num));
		assertEquals("2", text(info, R.id.text_da_yi_num));
		assertEquals("共3张图", text(info, R.id.text_pic_more));

		// 往届的换成评价
		click(info, R.id.relate_wang_jie);
		// After the switch the former edition's title and rating show, and the current edition's
		// rounds are gone.
		waitForTexts(info, "2015全国大学生街舞大赛", "评价：", "9");
		assertTrue(!texts(info).contains("北京赛区海选"));
	}

	@Test
	public void theProjectsIntroductionAndRulesShowTheirPages() throws Exception {
		signIn();
		ProjectInfoActivity info = projectInfo(1, DANCE);
		click(info, R.id.linear_jie_shao);
		// served returns the HTML that the WebView was given, so the test checks page content
		// rather than the screen's layout.
		String html = served((WebView) open(ProjectWebInfo.class, nextScreen(info)).findViewById(R.id.webView_content_show));
		assertTrue(html, html.contains("以社团为单位报名，分赛区海选") && html.contains("北京赛区海选") && html.contains("010-62751234"));
		click(info, R.id.linear_sai_zhi);
		html = served((WebView) open(ProjectWebInfo.class, nextScreen(info)).findViewById(R.id.webView_content_show));
		assertTrue(html, html.contains("赛制") && html.contains("每队4至8人"));
	}

	/**
	 * Reads a TextView's text on the info screen by id.
	 */
	private static String text(ProjectInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}
}

/*
 * Covers a project's Q&A screen: the answered questions load from the server, and a question sent
 * from the screen shows at the top with no reply yet, raising the count on the project info. A
 * whitespace-only question is refused on the screen and never reaches the server.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;

import org.junit.Test;

import java.util.Arrays;

import library.PullToRefreshListView;

/** 项目的答疑：看官方答过的，提问 */
public class ProjectQATest extends ProjectScreens {

	@Test
	public void aQuestionAskedShowsAboveTheAnsweredOnes() throws Exception {
		signIn();
		ProjectInfoActivity info = projectInfo(1, DANCE);
		click(info, R.id.linear_da_yi);
		DaYiActivity qa = open(DaYiActivity.class, nextScreen(info));
		ListView list = ((PullToRefreshListView) qa.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Two answered questions come from the server data; row 0 is checked before anything is
		// asked.
		waitForRows(list, 2);
		assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("李明", "一个社团可以报几个赛区？",
				"官方 回复：每个社团只能报名一个赛区，请按学校所在地选择")));

		// This reveals the input box before typing.
		click(qa, R.id.text_show);
		type(qa, R.id.edit_input, "决赛在哪里举行？");
		click(qa, R.id.button_send);
		waitForToast("评论成功");
		// A third row appears only after the list reloads, with the new question as row 0.
		waitForRows(list, 3);
		assertTrue(texts(row(list, 0)).containsAll(Arrays.asList(NAME, "决赛在哪里举行？", "官方 回复：暂无回复")));
		// A freshly opened project info must show the new total of 3.
		assertEquals("3", ((TextView) projectInfo(1, DANCE).findViewById(R.id.text_da_yi_num)).getText().toString());
	}

	@Test
	public void anEmptyQuestionIsNotSent() throws Exception {
		signIn();
		DaYiActivity qa = open(DaYiActivity.class, new android.content.Intent().putExtra("id", 1));
		click(qa, R.id.text_show);
		type(qa, R.id.edit_input, "   ");
		click(qa, R.id.button_send);
		waitForToast("发送内容不能为空");
		// server.heard shows whether the submit endpoint got any request.
		assertFalse(server.heard("Project/faqSubmit"));
	}
}

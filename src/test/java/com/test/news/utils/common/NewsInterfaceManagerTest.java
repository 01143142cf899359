/*
 * Checks NewsInterfaceManager's backend calls against a StandInServer that serves the test data
 * folder on port 80. The server is started before each test and stopped after it. The tests cover
 * paging of a category, posting a comment and a reply and reading them back, a like counted once
 * per user, and the null result when the server is down.
 */
package com.test.news.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.test.news.bean.ArticalInfoBean;
import com.test.news.bean.CommentInfoBean;
import com.test.news.bean.HeadItemArticalBean;
import com.test.news.bean.HeadItemArticalListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInServer;

/** The backend calls as the screens make them, against the stand-in server on the test data. */
@RunWith(RobolectricTestRunner.class)
public class NewsInterfaceManagerTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// The relative path resolves against the JVM's working directory, so these tests must run
		// from the module root.
		server = StandInServer.start(new File("src/test/resources/data"), 80);
	}

	@After
	public void stopServer() {
		// aStoppedServerGivesNull stops and clears the server itself, and start may have thrown,
		// so the field can be null here.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void pagesHoldOneCategoryTenRowsAtATime() {
		HeadItemArticalListBean page1 = NewsInterfaceManager.getHeadArticalList("33", "1", "");
		// Page 2 is requested with page 1's first row id as its third argument.
		HeadItemArticalListBean page2 = NewsInterfaceManager.getHeadArticalList("33", "2", page1.data.get(0).id);
		assertEquals(10, page1.data.size());
		assertEquals(2, page2.data.size());
		List<String> ids = new ArrayList<String>();
		for (HeadItemArticalBean row : page1.data) {
			ids.add(row.id);
		}
		for (HeadItemArticalBean row : page2.data) {
			ids.add(row.id);
		}
		// Category 33 holds 12 rows: page 1 returns ids 1 to 10, and page 2 the remaining 11 and
		// 12, in order and with no id repeated.
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12]", ids.toString());
	}

	@Test
	public void commentAndReplyShowInTheNextRead() {
		// The returned userid is the author of the comment posted next, so the read-back comment
		// carries the registered name.
		String uid = NewsInterfaceManager.getRegisterInfo("t", "2", "openid-1", "小明", "http://x/face.png").userid;
		assertEquals("0", NewsInterfaceManager.postComment("1", uid, "", "第一条评论", "1", null).code);
		CommentInfoBean comment = NewsInterfaceManager.getCommentList("1", "1", uid).data.get(0);
		assertEquals("第一条评论", comment.content);
		assertEquals("小明", comment.name);

		// Passing the first comment's id as the third argument makes this post a reply, and it is
		// read back in that comment's comentJsonList.
		assertEquals("0", NewsInterfaceManager.postComment("1", uid, comment.id, "回复", "1", null).code);
		comment = NewsInterfaceManager.getCommentList("1", "1", uid).data.get(0);
		assertEquals(1, comment.comentJsonList.size());
		assertEquals("回复", comment.comentJsonList.get(0).content);
	}

	@Test
	public void aLikeCountsOncePerUser() {
		assertEquals("0", NewsInterfaceManager.Dianzan("u1", "1", "1").code);
		ArticalInfoBean article = NewsInterfaceManager.getArticalInfo("1", "u1");
		assertEquals("1", article.idZan);
		assertEquals("1", article.liketimes);
		// The same user liking again gets code "1" instead of "0".
		assertEquals("1", NewsInterfaceManager.Dianzan("u1", "1", "1").code);
	}

	@Test
	public void aStoppedServerGivesNull() {
		server.stop();
		// Clearing the field keeps stopServer from stopping the server a second time.
		server = null;
		// A call that cannot reach the server returns null instead of throwing.
		assertNull(NewsInterfaceManager.getHeadArticalList("33", "1", ""));
	}
}

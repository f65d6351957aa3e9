/*
 * Exercises the local post cache on the Robolectric application: posts go in as lists, are read
 * back by a column and value, by creation time or all at once, and are removed by time or by
 * successful state. createTime acts as each post's lookup key, and the state 1, 2 or 3 is stored
 * with it. The other tests check that single-column rows read back, that other helpers keep their
 * own tables and values, and that at most fifty posts are kept.
 */
package com.raltabex.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.raltabex.bean.FishMethod;
import com.raltabex.bean.PostInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CachePostsHelperTest {

	private final CachePostsHelper helper = new CachePostsHelper(RuntimeEnvironment.getApplication());

	/**
	 * Every post built here has the same content and phone number, so tests tell them apart only
	 * by createTime and state.
	 */
	private static PostInfo post(String createTime, int state) {
		PostInfo p = new PostInfo();
		p.setCreateTime(createTime);
		p.setPostSuccess(state);
		p.setContent("今天钓了三条");
		p.setPhonenum("13800000000");
		return p;
	}

	@Test
	public void failedPostIsStoredAgainWithItsNewStateAndSurvivesCleanup() {
		// State 3 with two local picture paths; fromServer below has state 1, no pictures and
		// original post fields set.
		PostInfo sending = post("2024-05-01 10:00:00", 3);
		sending.setPicArrayPath(new String[] { "/sdcard/a.jpg", "/sdcard/b.jpg" });
		PostInfo fromServer = post("2024-04-30 08:00:00", 1);
		fromServer.setOriginal("Y");
		fromServer.setOriginalPostsId("77");
		List<Object> list = new ArrayList<Object>();
		list.add(sending);
		list.add(fromServer);
		helper.saveCachePostInfo(list);

		// 发送失败: 按时间删掉旧的一条, 以新状态重新存入
		helper.deleteOneCachePostInfo(sending.getCreateTime());
		sending.setPostSuccess(2);
		helper.saveCachePostInfo(Collections.<Object>singletonList(sending));

		// Queries by column name and value; only the re-saved post has state 2.
		List<Object> failed = helper.getCacheFailurePostInfo("ispostsuccess", "2");
		assertEquals(1, failed.size());
		PostInfo back = (PostInfo) failed.get(0);
		assertEquals(2, back.isPostSuccess());
		assertEquals("今天钓了三条", back.getContent());
		assertEquals("13800000000", back.getPhonenum());
		assertArrayEquals(new String[] { "/sdcard/a.jpg", "/sdcard/b.jpg" }, back.getPicArrayPath());
		// Exactly one row for that time shows the delete removed the state-3 copy instead of
		// leaving a duplicate.
		List<Object> one = helper.getCacheOnePostInfo(sending.getCreateTime());
		assertEquals(1, one.size());
		assertEquals(2, ((PostInfo) one.get(0)).isPostSuccess());
		PostInfo noPictures = (PostInfo) helper.getCacheOnePostInfo("2024-04-30 08:00:00").get(0);
		assertEquals("77", noPictures.getOriginalPostsId());
		// A post saved without pictures reads back with a null path array, not an empty one, from
		// both query methods.
		assertNull(noPictures.getPicArrayPath());
		assertNull(((PostInfo) helper.getCacheFailurePostInfo("ispostsuccess", "1").get(0)).getPicArrayPath());

		// Removing successful posts leaves only the failed one.
		helper.deleteCacheSuccessPostInfo();
		List<Object> left = helper.getCachePostInfo();
		assertEquals(1, left.size());
		assertEquals(sending.getCreateTime(), ((PostInfo) left.get(0)).getCreateTime());
	}

	@Test
	public void oneColumnRowsAreStoredAndReadBack() {
		// Rows written one column at a time still read back as PostInfo; their missing pictures
		// come back null too.
		helper.insertOneCachePostInfo("空军一天");
		helper.insertCachePostInfo("createtime", "2024-06-01 09:00:00");
		assertEquals("空军一天", ((PostInfo) helper.getCachePostInfo().get(0)).getContent());
		List<Object> one = helper.getCacheOnePostInfo("2024-06-01 09:00:00");
		assertEquals(1, one.size());
		assertNull(((PostInfo) one.get(0)).getPicArrayPath());
	}

	@Test
	public void fishDbKeepsSharedPostsAndTheFriendCount() {
		MySQLiteOpenHelper db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication());
		// The helper is constructed before its static save is called, and the object itself is not
		// kept.
		new SharePostDataHelper(db);
		SharePostDataHelper.saveSharePostDataToLocal("看这条", "13800000000", "大坝钓点");
		// Reads the table directly so the check does not depend on a read method of the helper.
		Cursor c = db.getReadableDatabase().rawQuery("select shareContent, phonenum, title from sharePostData", null);
		assertTrue(c.moveToFirst());
		assertEquals("看这条|13800000000|大坝钓点", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
		c.close();

		FriendAttentionHelper friends = new FriendAttentionHelper(RuntimeEnvironment.getApplication());
		friends.saveFriendAttentionNum(7);
		FishMethod way = new FishMethod();
		way.setFishName("鲫鱼");
		new FishWayHelper(RuntimeEnvironment.getApplication()).saveFishInfo(new ArrayList<FishMethod>(Collections.singletonList(way)));
		// Saving fish methods through FishWayHelper leaves the stored friend count of 7 in place.
		assertEquals(7, friends.queryFriendAttentionNum());
	}

	@Test
	public void atMostFiftyPostsAreCached() {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < 51; i++) {
			// The seconds are not zero-padded but every createTime is still distinct; of 51 saved
			// posts, 50 are read back.
			list.add(post("2024-05-01 10:00:" + i, 1));
		}
		helper.saveCachePostInfo(list);
		assertEquals(50, helper.getCachePostInfo().size());
	}
}

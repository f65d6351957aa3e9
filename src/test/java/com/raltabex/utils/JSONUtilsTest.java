/*
 * Feeds JSONUtils hand-built JSON objects shaped like the server's answers and checks the beans it
 * builds: appended post lists with share fields and sponsors, the logged-in user, ranking users,
 * and fish methods sorted by position. Post fields hold their own key plus a suffix, so each
 * getter can be tied to exactly one key.
 */
package com.raltabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.raltabex.bean.FishMethod;
import com.raltabex.bean.LoginInfo;
import com.raltabex.bean.PostInfo;
import com.raltabex.bean.RankingUser;
import com.raltabex.bean.Sponsor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JSONUtilsTest {

	/**
	 * post() sets each of these keys to the key plus a suffix, so "createTime" becomes
	 * "createTime1" for post 1. A getter that reads the wrong key then fails its assertion.
	 */
	private static final String[] POST_KEYS = { "createTime", "praiseCount", "fishLength",
			"location", "fishQuantity", "type", "commentCount", "picPath", "content", "id",
			"equipmentName", "username", "hitCount", "quantity", "fishWayName", "weather",
			"userPic", "postsPraise", "postLevel", "lengthFingerling", "quanFingerling",
			"phonenum", "levelname", "attention", "userRanking", "postsCollect", "picHeight",
			"picWidth" };

	private static JSONObject post(String n, String original) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : POST_KEYS) {
			o.put(k, k + n);
		}
		// original and sponsor are set outside the loop because they need a real Y/N flag and an
		// array, not the key-plus-suffix text.
		o.put("original", original);
		o.put("sponsor", new JSONArray());
		return o;
	}

	@Test
	public void postListIsAppendedWithSponsorsAndShareFields() throws Exception {
		JSONObject shared = post("2", "Y");
		shared.put("originalPostsId", "77").put("originalUserId", "8")
				.put("shareContent", "看这条").put("originalNickname", "老王");
		// Only the shared post gets a sponsor, so the test also shows sponsors are attached to the
		// right post.
		shared.put("sponsor", new JSONArray().put(new JSONObject()
				.put("sponsorAddress", "www.rod.cn").put("sponsorPic", "rod.png")));
		JSONObject response = new JSONObject().put("postsInfo",
				new JSONArray().put(post("1", "N")).put(shared));

		// The list already holds an unrelated item, to show that getInvitation appends rather than
		// replaces and returns the same list object.
		List<Object> list = new ArrayList<Object>();
		list.add("page one");
		assertSame(list, JSONUtils.getInvitation(response, list));

		// The count is one existing item plus the two parsed posts.
		assertEquals(3, list.size());
		PostInfo own = (PostInfo) list.get(1);
		// A post parsed from the server is expected to report isPostSuccess 1.
		assertEquals(1, own.isPostSuccess());
		assertEquals("createTime1", own.getCreateTime());
		assertEquals("commentCount1", own.getCommentCount());
		assertEquals("praiseCount1", own.getPraiseCount());
		assertEquals("picPath1", own.getPicPath());
		assertEquals("phonenum1", own.getPhonenum());
		assertEquals("postsCollect1", own.getPostsCollect());
		assertEquals("picWidth1", own.getPicWidth());
		assertEquals("picHeight1", own.getPicHeight());
		assertEquals("N", own.getOriginal());
		// The first post carries no share keys, so its original post id is expected to stay null.
		assertNull(own.getOriginalPostsId());
		assertTrue(own.getSponsors().isEmpty());

		PostInfo repost = (PostInfo) list.get(2);
		assertEquals("77", repost.getOriginalPostsId());
		assertEquals("8", repost.getOriginalUserId());
		assertEquals("看这条", repost.getShareContent());
		assertEquals("老王", repost.getOriginalNickname());
		Sponsor sponsor = (Sponsor) repost.getSponsors().get(0);
		assertEquals("www.rod.cn", sponsor.getAddress());
		assertEquals("rod.png", sponsor.getPic());
	}

	@Test
	public void loginUserIsReadFromUserObject() throws Exception {
		JSONObject user = new JSONObject().put("pic", "me.png").put("nickname", "钓鱼翁")
				.put("levelname", "中级钓手").put("integral", 120).put("fansCount", 3)
				.put("attentionCount", 5).put("intro", "周末钓鱼").put("email", "a@b.cn")
				.put("age", "30").put("fishname", "鲫鱼").put("phonenum", "13800000000");

		LoginInfo info = JSONUtils.getLoginInfo(new JSONObject().put("user", user));

		assertEquals("me.png", info.getPic());
		assertEquals("钓鱼翁", info.getNickname());
		assertEquals("中级钓手", info.getLevelname());
		assertEquals(120, info.getIntegral());
		assertEquals(3, info.getFansCount());
		assertEquals(5, info.getAttentionCount());
		assertEquals("周末钓鱼", info.getIntro());
		assertEquals("a@b.cn", info.getEmail());
		assertEquals("30", info.getAge());
		assertEquals("鲫鱼", info.getFishname());
	}

	@Test
	public void rankingUserKeepsIntroAndApplyState() throws Exception {
		JSONObject user = new JSONObject().put("id", 5).put("phonenum", "13800000000").put("nickname", "钓鱼翁")
				.put("levelname", "中级钓手").put("intro", "周末钓鱼").put("userPic", "me.png").put("ifApply", true)
				.put("ranking", "2");

		// The users are read from the array under "users"; only intro and ifApply are checked
		// here.
		RankingUser ru = JSONUtils.getGameUserOrder(new JSONObject().put("users", new JSONArray().put(user))).get(0);

		assertEquals("周末钓鱼", ru.getIntro());
		assertTrue(ru.isIfApply());
	}

	@Test
	public void fishMethodsAreSortedByNumericPositionKeepingTies() throws Exception {
		JSONArray ways = new JSONArray();
		// Positions are strings, and numeric order puts "10" last where string order would put it
		// first. The two rows at "2" must keep their input order (鲫鱼 before 鲢鱼), which only a
		// stable sort guarantees.
		String[][] rows = { { "鲤鱼", "10" }, { "鲫鱼", "2" }, { "草鱼", "9" }, { "鲢鱼", "2" } };
		for (int i = 0; i < rows.length; i++) {
			ways.put(new JSONObject().put("fishname", rows[i][0]).put("position", rows[i][1])
					.put("fishWayId", "w" + i));
		}

		ArrayList<FishMethod> sorted = JSONUtils.getFishMethod(new JSONObject().put("fishway", ways));

		assertEquals(4, sorted.size());
		String[] names = { "鲫鱼", "鲢鱼", "草鱼", "鲤鱼" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], sorted.get(i).getFishName());
		}
		// w1 was given to 鲫鱼, the second input row, so this shows the id moved with its row.
		assertEquals("w1", sorted.get(0).getFishWayId());
		// The second sorted item is 鲢鱼, whose position was 2.
		assertEquals("2", sorted.get(1).getPosition());
	}
}

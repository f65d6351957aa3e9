/*
 * Turns org.json response objects into the app's bean objects and lists of beans, one static
 * method per response shape. Each method reads one top-level key (an array or an object) and
 * copies named fields onto a fresh bean for each element, using strict getters: a missing or
 * wrongly typed key throws JSONException and ends the whole parse. Some methods build and return a
 * new list, while getInvitation, getOneInvitation, createPostInfo and getGameInfo append to a list
 * the caller passes in. getFishMethod hands its result to sort, and getPostInfoList and
 * getNoticeInfoList choose a branch by comparing a request path string.
 */
package com.raltabex.utils;

import com.raltabex.bean.Comment;
import com.raltabex.bean.Equipment;
import com.raltabex.bean.FishMethod;
import com.raltabex.bean.GameInfo;
import com.raltabex.bean.GpsInfo;
import com.raltabex.bean.InvitationComment;
import com.raltabex.bean.LoginInfo;
import com.raltabex.bean.MyFriend;
import com.raltabex.bean.Notify;
import com.raltabex.bean.PostInfo;
import com.raltabex.bean.PostsRevert;
import com.raltabex.bean.RankingUser;
import com.raltabex.bean.RegisterUser;
import com.raltabex.bean.Sponsor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls share nothing except the lists a caller passes in.
 */
public class JSONUtils {
	public static String getResult(JSONObject jsonResult)
			throws JSONException {
		// getString throws JSONException when "result" is absent, so every caller has to handle
		// that checked exception.
		return jsonResult.getString("result");
	}

	public static String getResultMsg(JSONObject jsonResult)
			throws JSONException {
		return jsonResult.getString("resultMsg");
	}

	// 获取通告
	public static List<Notify> getNotifycation(JSONObject jsonNotify)
			throws Exception {
		List<Notify> list = new ArrayList<Notify>();
		JSONObject jsonObject;
		// getJSONArray throws if "notice" is missing or is not an array; an empty array gives an
		// empty list, never null.
		JSONArray jsonArray = jsonNotify.getJSONArray("notice");
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.getJSONObject(i);
			Notify notify = new Notify();
			notify.setTime(jsonObject.getString("time"));
			notify.setContext(jsonObject.getString("context"));
			notify.setTitle(jsonObject.getString("title"));
			list.add(notify);
		}
		return list;
	}

	/** 创建登录用户信息对象 */
	public static LoginInfo getLoginInfo(JSONObject jsonLogin)
			throws JSONException {
		// The profile fields sit inside a nested "user" object, not at the top level of the
		// response.
		JSONObject jsonObject = jsonLogin.getJSONObject("user");
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setPic(jsonObject.getString("pic"));
		loginInfo.setNickname(jsonObject.getString("nickname"));
		loginInfo.setLevelname(jsonObject.getString("levelname"));
		// The three counters are read with getInt, so a value that cannot be read as a number
		// throws instead of defaulting to zero.
		loginInfo.setIntegral(jsonObject.getInt("integral"));
		loginInfo.setFansCount(jsonObject.getInt("fansCount"));
		loginInfo.setAttentionCount(jsonObject.getInt("attentionCount"));
		loginInfo.setIntro(jsonObject.getString("intro"));
		loginInfo.setEmail(jsonObject.getString("email"));
		loginInfo.setAge(jsonObject.getString("age"));
		loginInfo.setFishname(jsonObject.getString("fishname"));
		loginInfo.setPhonenum(jsonObject.getString("phonenum"));
		return loginInfo;
	}

	/** 创建gps集合对象 */
	public static List<GpsInfo> getGpsInfo(JSONObject jsonGPS)
			throws JSONException {
		List<GpsInfo> gpsList = new ArrayList<GpsInfo>();
		JSONArray gpsJSONArray = jsonGPS.getJSONArray("gps");
		JSONObject jsonObject;
		// One GpsInfo per array element, in array order; the list is never re-sorted.
		for (int i = 0; i < gpsJSONArray.length(); i++) {
			GpsInfo gpsInfo = new GpsInfo();
			jsonObject = gpsJSONArray.getJSONObject(i);
			gpsInfo.setLatitude(jsonObject.getDouble("latitude"));
			gpsInfo.setLongitude(jsonObject.getDouble("longitude"));
			gpsList.add(gpsInfo);
		}

		return gpsList;
	}

	// 创建fishMethod对象
	public static ArrayList<FishMethod> getFishMethod(JSONObject jsonFishm)
			throws JSONException {
		// Fields are read in this loop in server order and only then reordered by sort below.
		ArrayList<FishMethod> list = new ArrayList<FishMethod>();
		JSONObject jsonObject;
		JSONArray fishwayArray = jsonFishm.getJSONArray("fishway");
		for (int i = 0; i < fishwayArray.length(); i++) {
			FishMethod fishMethod = new FishMethod();
			jsonObject = fishwayArray.getJSONObject(i);
			// The JSON key is the lowercase "fishname", though the setter is spelled FishName.
			fishMethod.setFishName(jsonObject.getString("fishname"));
			fishMethod.setPosition(jsonObject.getString("position"));
			fishMethod.setFishWayId(jsonObject.getString("fishWayId"));
			list.add(fishMethod);
		}
		ArrayList<FishMethod> newlist;
		// 进行排序
		newlist = sort(list);
		return newlist;
	}

	// ////////插入排序，按位置
	public static ArrayList<FishMethod> sort(ArrayList<FishMethod> list) {
		int[] a = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// Parsed as an int, so "10" sorts after "9"; a plain string comparison would put it
			// first.
			a[i] = Integer.parseInt(list.get(i).getPosition());
		}
		int i, j;
		// Standard insertion sort: each a[i] is held in temp while larger values to its left shift
		// one slot right.
		for (i = 1; i < a.length; i++) {
			j = i - 1;
			int temp = a[i];
			for (; j >= 0 && temp < a[j]; j--)
				a[j + 1] = a[j];
			// temp lands just after the first value not greater than it, so equal values keep
			// their relative order.
			a[j + 1] = temp;
		}
		// 最后在排出从小到大的顺序后将list中的数据插入newlist中返回
		ArrayList<FishMethod> newlist = new ArrayList<FishMethod>();
		for (i = 0; i < a.length; i++) {
			// This scan is quadratic in list size, and positions are parsed again on each
			// comparison.
			for (j = 0; j < list.size(); j++) {
				int position = Integer.parseInt(list.get(j).getPosition());
				if (a[i] == position) {
					newlist.add(list.get(j));
					// Removing the matched item stops a second item with the same position from
					// being matched twice. Example: two items at position 2 are taken in their
					// original order, one for each 2 in a.
					list.remove(j);
					// Only one item is taken for each sorted value; the next value starts a fresh
					// scan of what is left.
					break;
				}
			}
		}
		return newlist;
	}

	// 获得鱼具
	public static List<Equipment> getEquipment(JSONObject jsonEquipment)
			throws Exception {
		List<Equipment> list = new ArrayList<Equipment>();
		JSONObject jsonObject;
		JSONArray equipArray = jsonEquipment.getJSONArray("equipment");
		for (int i = 0; i < equipArray.length(); i++) {
			Equipment equipment = new Equipment();
			jsonObject = equipArray.getJSONObject(i);
			equipment.setContent(jsonObject.getString("content"));
			// isSelect is kept as the raw string from the server, not converted to a boolean.
			equipment.setIsSelect(jsonObject.getString("isSelect"));
			equipment.setEquipmentId(jsonObject.getString("equipmentId"));
			list.add(equipment);
		}
		return list;
	}

	/**
	 * Appends one PostInfo per "postsInfo" element to the caller's list and returns that same
	 * list, so the list must not be null. If an element fails to parse, the posts added before it
	 * stay in the list.
	 */
	public static List<Object> getInvitation(JSONObject jsonInvatation,
			List<Object> list) throws Exception {
		JSONObject jsonObject = null;
		// 添加发帖数据
		JSONArray array = jsonInvatation.getJSONArray("postsInfo");
		for (int i = 0; i < array.length(); i++) {
			jsonObject = array.getJSONObject(i);
			createPostInfo(list, jsonObject);
		}
		return list;
	}

	/**
	 * Same as getInvitation, but "postsInfo" here is a single object, so exactly one PostInfo is
	 * appended.
	 */
	public static List<Object> getOneInvitation(JSONObject jsonInvatation,
			List<Object> list) throws Exception {
		JSONObject jsonObject = null;
		// 添加发帖数据
		jsonObject = jsonInvatation.getJSONObject("postsInfo");
		createPostInfo(list, jsonObject);
		return list;
	}

	/**
	 * Builds a PostInfo from one post object and appends it to list. Every key read here is
	 * required except the four share fields, which are read only for shared posts. The add is the
	 * last step, so a post that throws is never appended.
	 */
	public static void createPostInfo(List<Object> list, JSONObject jsonObject)
			throws Exception {
		PostInfo newsInvitation = new PostInfo();
		// Every post parsed here is marked with postSuccess 1, whatever the server sent.
		newsInvitation.setPostSuccess(1);
		newsInvitation.setCreateTime(jsonObject.getString("createTime"));
		newsInvitation.setPraiseCount(jsonObject.getString("praiseCount"));
		newsInvitation.setFishLength(jsonObject.getString("fishLength"));
		newsInvitation.setLocation(jsonObject.getString("location"));
		newsInvitation.setFishQuantity(jsonObject.getString("fishQuantity"));
		newsInvitation.setType(jsonObject.getString("type"));
		newsInvitation.setCommentCount(jsonObject.getString("commentCount"));
		newsInvitation.setPicPath(jsonObject.getString("picPath"));
		newsInvitation.setContent(jsonObject.getString("content"));
		newsInvitation.setId(jsonObject.getString("id"));
		newsInvitation.setEquipmentName(jsonObject.getString("equipmentName"));
		newsInvitation.setUsername(jsonObject.getString("username"));
		newsInvitation.setHitCount(jsonObject.getString("hitCount"));
		newsInvitation.setQuantity(jsonObject.getString("quantity"));
		newsInvitation.setFishWayName(jsonObject.getString("fishWayName"));
		newsInvitation.setWeather(jsonObject.getString("weather"));
		newsInvitation.setUserPic(jsonObject.getString("userPic"));
		newsInvitation.setPostsPraise(jsonObject.getString("postsPraise"));
		newsInvitation.setPostLevel(jsonObject.getString("postLevel"));
		newsInvitation.setLengthFingerling(jsonObject
				.getString("lengthFingerling"));
		newsInvitation.setQuanFingerling(jsonObject.getString("quanFingerling"));
		/******** 发帖用户赞助商信息 *********/
		/**
		 * sponsorAddress, sponsorPic（赞助商图片） </br>
		 */
		List<Object> spons = new ArrayList<Object>();
		// The post's "sponsor" array is required even when empty; each entry must carry
		// sponsorAddress and sponsorPic.
		JSONArray sponsorArray = jsonObject.getJSONArray("sponsor");
		for (int j = 0; j < sponsorArray.length(); j++) {
			JSONObject jj = sponsorArray.getJSONObject(j);
			Sponsor sponsor = new Sponsor();
			sponsor.setAddress(jj.getString("sponsorAddress"));
			sponsor.setPic(jj.getString("sponsorPic"));
			spons.add(sponsor);
		}
		// 设置发帖用户的赞助商
		newsInvitation.setSponsors(spons);
		newsInvitation.setPhonenum(jsonObject.getString("phonenum"));
		newsInvitation.setLevelname(jsonObject.getString("levelname"));
		newsInvitation.setAttention(jsonObject.getString("attention"));
		newsInvitation.setUserRanking(jsonObject.getString("userRanking"));
		newsInvitation.setPostsCollect(jsonObject.getString("postsCollect"));
		newsInvitation.setOriginal(jsonObject.getString("original"));
		newsInvitation.setPicHeight(jsonObject.getString("picHeight"));
		newsInvitation.setPicWidth(jsonObject.getString("picWidth"));
		// The comparison is exact and case-sensitive: only "Y" reads the four share keys. Any
		// other value leaves those fields unset and does not require the keys.
		if (jsonObject.getString("original").equals("Y")) {// 如果帖子是分享的
			newsInvitation
					.setOriginalPostsId(jsonObject.getString("originalPostsId"));
			newsInvitation
					.setOriginalUserId(jsonObject.getString("originalUserId"));
			newsInvitation.setShareContent(jsonObject
					.getString("shareContent"));
			newsInvitation.setOriginalNickname(jsonObject
					.getString("originalNickname"));
		}
		list.add(newsInvitation);
	}

	// 获取赛事信息
	public static List<Object> getGameInfo(JSONObject jsonGame,
			List<Object> list) throws Exception {
		JSONObject jsonObject;
		JSONArray jsonArray = jsonGame.getJSONArray("gameInfo");
		for (int i = 0; i < jsonArray.length(); i++) {
			GameInfo gameInfo = new GameInfo();
			jsonObject = jsonArray.getJSONObject(i);
			gameInfo.setId(jsonObject.getString("id"));
			gameInfo.setStartTime(jsonObject.getString("startTime"));
			gameInfo.setContent(jsonObject.getString("content"));
			gameInfo.setTitle(jsonObject.getString("title"));
			gameInfo.setUsername(jsonObject.getString("username"));
			gameInfo.setUserPic(jsonObject.getString("userPic"));
			gameInfo.setLocation(jsonObject.getString("location"));
			gameInfo.setPicPath(jsonObject.getString("picPath"));
			gameInfo.setEndTime(jsonObject.getString("endTime"));
			// ifApply is an int here, while getGameUserOrder reads a field of the same name as a
			// boolean.
			gameInfo.setIfApply(jsonObject.getInt("ifApply"));
			// The level is read from the key "leave", not "level".
			gameInfo.setLevel(jsonObject.getString("leave"));
			gameInfo.setOpen(jsonObject.getString("open"));
			gameInfo.setPhonenum(jsonObject.getString("phonenum"));
			/******** 赛事赞助商信息 *********/
			/**
			 * sponsorAddress, sponsorPic（赞助商图片） </br>
			 */
			List<Sponsor> spons = new ArrayList<Sponsor>();
			// Each game carries its own sponsor list, built from sponsorAddress and sponsorPic
			// just as in createPostInfo.
			JSONArray jsonSponsor = jsonObject.getJSONArray("sponsor");
			for (int j = 0; j < jsonSponsor.length(); j++) {
				JSONObject jj = jsonSponsor.getJSONObject(j);
				Sponsor sponsor = new Sponsor();
				sponsor.setAddress(jj.getString("sponsorAddress"));
				sponsor.setPic(jj.getString("sponsorPic"));
				spons.add(sponsor);
			}
			gameInfo.setSponsors(spons);
			// The poster's levelname goes into userLevel, not into a levelname field.
			gameInfo.setUserLevel(jsonObject.getString("levelname"));
			list.add(gameInfo);
		}

		return list;
	}

	public static List<MyFriend> getMyFriend(JSONObject jsonFriend)
			throws Exception {
		List<MyFriend> list = new ArrayList<MyFriend>();
		JSONObject jsonObject;
		// Friends are read from the "atts" array, one MyFriend per element.
		JSONArray array = jsonFriend.getJSONArray("atts");
		for (int i = 0; i < array.length(); i++) {
			jsonObject = array.getJSONObject(i);
			MyFriend myFriend = new MyFriend();
			myFriend.setPicPath(jsonObject.getString("picPath"));
			myFriend.setNickname(jsonObject.getString("nickname"));
			myFriend.setLevelname(jsonObject.getString("levelname"));
			myFriend.setIntro(jsonObject.getString("intro"));
			myFriend.setId(jsonObject.getString("id"));
			myFriend.setPostsFishway(jsonObject.getString("postsFishway"));
			myFriend.setPhonenum(jsonObject.getString("phonenum"));
			myFriend.setFishwayRanking(jsonObject.getString("fishwayRanking"));
			list.add(myFriend);
		}
		return list;
	}

	public static List<RegisterUser> getGameUser(JSONObject jsonGanmeUser)
			throws Exception {
		List<RegisterUser> list = new ArrayList<RegisterUser>();
		JSONObject jsonObject;
		JSONArray jsonArray = jsonGanmeUser.getJSONArray("users");
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.getJSONObject(i);
			RegisterUser registerUser = new RegisterUser();
			// id is read with getLong, unlike most ids in this class, which are kept as strings.
			registerUser.setId(jsonObject.getLong("id"));
			registerUser.setNickname(jsonObject.getString("phonenum"));
			registerUser.setNickname(jsonObject.getString("nickname"));
			registerUser.setLevelname(jsonObject.getString("levelname"));
			registerUser.setIntro(jsonObject.getString("intro"));
			registerUser.setUserPic(jsonObject.getString("userPic"));
			list.add(registerUser);
		}
		return list;
	}

	public static List<RankingUser> getGameUserOrder(JSONObject jsonGanmeUser)
			throws Exception {
		List<RankingUser> list = new ArrayList<RankingUser>();
		JSONObject jsonObject;
		JSONArray jsonArray = jsonGanmeUser.getJSONArray("users");
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.getJSONObject(i);
			RankingUser rangkUser = new RankingUser();
			// Each user in "users" must supply every field read below, including its own boolean
			// ifApply.
			rangkUser.setId(jsonObject.getLong("id"));
			rangkUser.setPhonenum(jsonObject.getString("phonenum"));
			rangkUser.setNickname(jsonObject.getString("nickname"));
			rangkUser.setLevelname(jsonObject.getString("levelname"));
			rangkUser.setIntro(jsonObject.getString("intro"));
			rangkUser.setUserPic(jsonObject.getString("userPic"));
			rangkUser.setIfApply(jsonObject.getBoolean("ifApply"));
			rangkUser.setRanking(jsonObject.getString("ranking"));
			list.add(rangkUser);
		}
		return list;
	}

	// 获得评论列表
	public static List<List<List<InvitationComment>>> getCommentInfo(
			JSONObject jsonComment) throws Exception {
		List<List<List<InvitationComment>>> parentList = new ArrayList<List<List<InvitationComment>>>();
		JSONObject jsonObject;
		JSONArray jsonArray = jsonComment.getJSONArray("info");
		for (int i = 0; i < jsonArray.length(); i++) {
			List<List<InvitationComment>> itemList = new ArrayList<List<InvitationComment>>();
			// Each element of "info" must be an array, not an object, or getJSONArray throws.
			JSONArray array = jsonArray.getJSONArray(i);
			List<InvitationComment> list = new ArrayList<InvitationComment>();
			for (int j = 0; j < array.length(); j++) {
				jsonObject = array.getJSONObject(j);
				InvitationComment comment = new InvitationComment();
				comment.setId(jsonObject.getString("id"));
				comment.setCreateTime(jsonObject.getString("createTime"));
				comment.setUserPic(jsonObject.getString("userPic"));
				comment.setComment(jsonObject.getString("comment"));
				comment.setNickname(jsonObject.getString("nickname"));
				comment.setUserId(jsonObject.getString("userId"));
				if (j == 0) {
					List<InvitationComment> oneList=new ArrayList<InvitationComment>();
					oneList.add(comment);
					itemList.add(oneList);
				} else {
					list.add(comment);
				}
			}
			if(list.size()>0){
				itemList.add(list);
			}
			parentList.add(itemList);
		}
		return parentList;
	}
    
	
	/**
	 * Picks a parser by comparing type with request paths. When type matches none of them,
	 * parentList stays null, so callers must check for null before use.
	 */
	public static List<Object> getPostInfoList(JSONObject jsonComment,String type)
			throws Exception {
		List<Object> parentList =null;
		// Same parsing as getNotifycation, but the results go into a list of Object.
		if(type.equals("/fish/notice!getGameNotice.action")){
			 parentList = new ArrayList<Object>();
			JSONArray array = jsonComment.getJSONArray("notice");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Notify notify=new Notify();
				notify.setContext(object.getString("context"));
				notify.setTitle(object.getString("title"));
				notify.setTime(object.getString("time"));
				parentList.add(notify);
			}
		}
		else if(type.equals("/game/game-apply!getGameApplyInfo.action")){//获取报名信息
			 parentList = new ArrayList<Object>();
			 // ifApply is read once from the top level and copied onto every user below, unlike
			 // getGameUserOrder, which reads it per user.
			 boolean isApply=jsonComment.getBoolean("ifApply");
			JSONArray array = jsonComment.getJSONArray("users");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject=array.getJSONObject(i);
				RankingUser renkUser=new RankingUser();
				// optLong gives 0 when id is absent or not numeric, so a user without an id does
				// not throw.
				renkUser.setId(jsonObject.optLong("id"));
				// isNull is true both for a missing key and for JSON null, so such fields keep the
				// bean's default instead of throwing.
				if(!jsonObject.isNull("nickname")){
					
				renkUser.setNickname(jsonObject.getString("nickname"));
				}
				if(!jsonObject.isNull("phonenum")){
				renkUser.setPhonenum(jsonObject.getString("phonenum"));
				}
				if(!jsonObject.isNull("levelname")){
				renkUser.setLevelname(jsonObject.getString("levelname"));
				}
				if(!jsonObject.isNull("intro")){
				renkUser.setIntro(jsonObject.getString("intro"));
				}
				if(!jsonObject.isNull("ranking")){
				renkUser.setRanking(jsonObject.getString("ranking"));
				}
				if(!jsonObject.isNull("userPic")){
				renkUser.setUserPic(jsonObject.getString("userPic"));
				}
				renkUser.setIfApply(isApply);
				parentList.add(renkUser);
			}
		}
		else if(type.equals("/posts/posts-info!getPostsInfoByGameId.action")){//获得赛事帖子
			 parentList = new ArrayList<Object>();
			JSONArray jsonArray = jsonComment.getJSONArray("postsInfo");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				PostInfo newsInvitation = new PostInfo();
				newsInvitation.setPostSuccess(1);
				newsInvitation.setCreateTime(jsonObject.getString("createTime"));
				newsInvitation.setPraiseCount(jsonObject.getString("praiseCount"));
				newsInvitation.setFishLength(jsonObject.getString("fishLength"));
				newsInvitation.setLocation(jsonObject.getString("location"));
				newsInvitation.setFishQuantity(jsonObject.getString("fishQuantity"));
				newsInvitation.setType(jsonObject.getString("type"));
				newsInvitation.setCommentCount(jsonObject.getString("commentCount"));
				newsInvitation.setPicPath(jsonObject.getString("picPath"));
				newsInvitation.setContent(jsonObject.getString("content"));
				newsInvitation.setId(jsonObject.getString("id"));
				newsInvitation.setEquipmentName(jsonObject.getString("equipmentName"));
				newsInvitation.setUsername(jsonObject.getString("username"));
				newsInvitation.setHitCount(jsonObject.getString("hitCount"));
				newsInvitation.setQuantity(jsonObject.getString("quantity"));
				newsInvitation.setFishWayName(jsonObject.getString("fishWayName"));
				newsInvitation.setWeather(jsonObject.getString("weather"));
				newsInvitation.setUserPic(jsonObject.getString("userPic"));
				newsInvitation.setPostsPraise(jsonObject.getString("postsPraise"));
				newsInvitation.setPostLevel(jsonObject.getString("postLevel"));
				List<Object> spons = new ArrayList<Object>();
				// As in createPostInfo, a post without a "sponsor" array makes the whole call
				// throw.
				JSONArray sponsorArray = jsonObject.getJSONArray("sponsor");
				for (int j = 0; j < sponsorArray.length(); j++) {
					JSONObject jj = sponsorArray.getJSONObject(j);
					Sponsor sponsor = new Sponsor();
					sponsor.setAddress(jj.getString("sponsorAddress"));
					sponsor.setPic(jj.getString("sponsorPic"));
					spons.add(sponsor);
				}
				// 设置发帖用户的赞助商
				newsInvitation.setSponsors(spons);
				newsInvitation.setPhonenum(jsonObject.getString("phonenum"));
				newsInvitation.setLevelname(jsonObject.getString("levelname"));
				newsInvitation.setAttention(jsonObject.getString("attention"));
				newsInvitation.setUserRanking(jsonObject.getString("userRanking"));
				newsInvitation.setPostsCollect(jsonObject.getString("postsCollect"));
				newsInvitation.setLengthFingerling(jsonObject.getString("lengthFingerling"));
				newsInvitation.setQuanFingerling(jsonObject.getString("quanFingerling"));
				newsInvitation.setPicWidth(jsonObject.getString("picWidth"));
				newsInvitation.setPicHeight(jsonObject.getString("picHeight"));
				newsInvitation.setOriginal(jsonObject.getString("original"));
				if (jsonObject.getString("original").equals("Y")) {// 如果帖子是分享的
					newsInvitation
							.setOriginalPostsId(jsonObject.getString("originalPostsId"));
					newsInvitation
							.setOriginalUserId(jsonObject.getString("originalUserId"));
					newsInvitation.setShareContent(jsonObject
							.getString("shareContent"));
					newsInvitation.setOriginalNickname(jsonObject
							.getString("originalNickname"));
				}
				parentList.add(newsInvitation);
			}
		}
		else if(type.equals("/posts/posts-info!getPostsInfoByGameId.action")){
			 parentList = new ArrayList<Object>();
			JSONArray jsonArray = jsonComment.getJSONArray("postsInfo");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				PostInfo newsInvitation = new PostInfo();
				newsInvitation.setCreateTime(jsonObject.getString("createTime"));
				newsInvitation.setPraiseCount(jsonObject.getString("praiseCount"));
				newsInvitation.setFishLength(jsonObject.getString("fishLength"));
				newsInvitation.setLocation(jsonObject.getString("location"));
				newsInvitation.setFishQuantity(jsonObject.getString("fishQuantity"));
				newsInvitation.setType(jsonObject.getString("type"));
				newsInvitation.setCommentCount(jsonObject.getString("commentCount"));
				newsInvitation.setPicPath(jsonObject.getString("picPath"));
				newsInvitation.setContent(jsonObject.getString("content"));
				newsInvitation.setId(jsonObject.getString("id"));
				newsInvitation.setEquipmentName(jsonObject.getString("equipmentName"));
				newsInvitation.setUsername(jsonObject.getString("username"));
				newsInvitation.setHitCount(jsonObject.getString("hitCount"));
				newsInvitation.setQuantity(jsonObject.getString("quantity"));
				newsInvitation.setFishWayName(jsonObject.getString("fishWayName"));
				newsInvitation.setWeather(jsonObject.getString("weather"));
				newsInvitation.setUserPic(jsonObject.getString("userPic"));
				newsInvitation.setPostsPraise(jsonObject.getString("postsPraise"));
				newsInvitation.setPostLevel(jsonObject.getString("postLevel"));
				
				/******** 发帖用户赞助商信息 *********/
				/**
				 * sponsorAddress, sponsorPic（赞助商图片） </br>
				 */
				List<Object> spons = new ArrayList<Object>();
				JSONArray sponsorArray = jsonObject.getJSONArray("sponsor");
				for (int j = 0; j < sponsorArray.length(); j++) {
					JSONObject jj = sponsorArray.getJSONObject(j);
					Sponsor sponsor = new Sponsor();
					sponsor.setAddress(jj.getString("sponsorAddress"));
					sponsor.setPic(jj.getString("sponsorPic"));
					spons.add(sponsor);
				}
				// 设置发帖用户的赞助商
				newsInvitation.setSponsors(spons);
				newsInvitation.setPhonenum(jsonObject.getString("phonenum"));
				newsInvitation.setLevelname(jsonObject.getString("levelname"));
				newsInvitation.setAttention(jsonObject.getString("attention"));
				newsInvitation.setUserRanking(jsonObject.getString("userRanking"));
				newsInvitation.setPostsCollect(jsonObject.getString("postsCollect"));
				newsInvitation.setOriginal(jsonObject.getString("original"));
				if (jsonObject.getString("original").equals("Y")) {// 如果帖子是分享的
					newsInvitation
							.setOriginalPostsId(jsonObject.getString("originalPostsId"));
					newsInvitation
							.setOriginalUserId(jsonObject.getString("originalUserId"));
					newsInvitation.setShareContent(jsonObject
							.getString("shareContent"));
					newsInvitation.setOriginalNickname(jsonObject
							.getString("originalNickname"));
				}
				parentList.add(newsInvitation);
			}
		}
		
		return parentList;
	}
	
	/**
	 * Unlike getPostInfoList, an unmatched type returns an empty list rather than null.
	 */
	public static List<Notify> getNoticeInfoList(JSONObject jsonComment,String type) throws Exception{
		List<Notify> parentList=null;
		if(type.equals("/fish/notice!getGameNotice.action")){
			 parentList = new ArrayList<Notify>();
				JSONArray array = jsonComment.getJSONArray("notice");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					Notify notify=new Notify();
					notify.setContext(object.getString("context"));
					notify.setTitle(object.getString("title"));
					notify.setTime(object.getString("time"));
					parentList.add(notify);
				}
		}
		else{
			 parentList = new ArrayList<Notify>();
		}
		
		return parentList;
	}
	
	/**
	 * 发帖回复
	 * @param jsonRevert
	 * @return
	 * @throws Exception 
	 */
	public static List<List<List<Object>>> getMyRevert(JSONObject jsonRevert) throws Exception{
		List<List<List<Object>>> list=new ArrayList<List<List<Object>>>();
		JSONArray infoArray=jsonRevert.getJSONArray("info");
		for(int i=0;i<infoArray.length();i++){
			List<List<Object>> li=new ArrayList<List<Object>>();
			// cc collects the third and later comments and, when there is more than one comment,
			// every post.
			List<Object> cc=new ArrayList<Object>();
			
			JSONObject jsonObject=infoArray.getJSONObject(i);
			JSONArray commentArray=jsonObject.getJSONArray("comment");
			for(int j=0;j<commentArray.length();j++){
				JSONObject commentObject=commentArray.getJSONObject(j);
				Comment comment=new Comment();
				comment.setComment(commentObject.getString("comment"));
				comment.setCreateTime(commentObject.getString("createTime"));
				// id and userId are read as longs here, while getCommentInfo keeps the same fields
				// as strings.
				comment.setId(commentObject.getLong("id"));
				comment.setNickname(commentObject.getString("nickname"));
				comment.setUserId(commentObject.getLong("userId"));
				comment.setParent(commentObject.getString("parent"));
				comment.setUserPic(commentObject.getString("userPic"));
				// Only parent "Y" requires parentNickname and parentUserId; for any other value
				// those keys are neither read nor required.
				if(commentObject.getString("parent").equals("Y")){
                       comment.setParentNickname(commentObject.getString("parentNickname"));
                       comment.setParentUserId(commentObject.getLong("parentUserId"));
				}
				// flag is true for every comment in an entry that has more than one comment, and
				// false when the entry has a single comment.
				comment.setFlag(false);
				if(commentArray.length()>1){
					comment.setFlag(true);
				}
				if(j==0){
					List<Object> c=new ArrayList<Object>();
					c.add(comment);
					li.add(c);
				}else if(j==1){
					List<Object> c=new ArrayList<Object>();
					c.add(comment);
					li.add(c);
				}else{
					cc.add(comment);
				}
				
			}
			
			//评论的回复
			JSONArray postArray=jsonObject.getJSONArray("posts");
            // Posts are read after all comments, so they always follow the comments within cc.
            for(int j=0;j<postArray.length();j++){
            	JSONObject postObject=postArray.getJSONObject(j);
            	PostsRevert postsRevert=new PostsRevert();
            	postsRevert.setId(postObject.getLong("id"));
            	postsRevert.setCreateTime(postObject.getString("createTime"));
            	postsRevert.setPostsContent(postObject.getString("postsContent"));
            	postsRevert.setPostsUser(postObject.getString("postsUser"));
            	postsRevert.setPostsUserId(postObject.getLong("postsUserId"));
            	// The JSON key is postsUserPic, but it is stored through setUserPic.
            	postsRevert.setUserPic(postObject.getString("postsUserPic"));
            	if(commentArray.length()>1){
            		cc.add(postsRevert);
            	}else{
            		List<Object> c=new ArrayList<Object>();
            		c.add(postsRevert);
            		li.add(c);
            	}
            }
            // Tested against the comment count, not cc's size, so an entry with exactly two
            // comments and no posts still ends with an empty list.
            if(commentArray.length()>1){
            	li.add(cc);
            }
			list.add(li);
		}
		return list;
	}
	
	//赞助商列表
	public static List<Sponsor> getMySponsor(JSONObject jsonSponsor) throws Exception{
		List<Sponsor> list=new ArrayList<Sponsor>();
		JSONArray jsonArray=jsonSponsor.getJSONArray("sponsor");
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jsonObject=jsonArray.getJSONObject(i);
			Sponsor sponsor=new Sponsor();
			sponsor.setName(jsonObject.getString("name"));
			sponsor.setAddress(jsonObject.getString("address"));
			sponsor.setPic(jsonObject.getString("pic"));
			// sponsorId is read with getLong and is required for every entry.
			sponsor.setSponsorId(jsonObject.getLong("sponsorId"));
			list.add(sponsor);
		}
		return list;
	}
}

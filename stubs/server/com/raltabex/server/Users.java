/*
 * Part of the stand-in for the app's backend server (see FishServer): accounts, auth codes,
 * profile, follows, equipment, sponsors and push binding, under /user and /push.
 */
package com.raltabex.server;

import static com.raltabex.server.FishServer.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Register binds each path to a handler that works on the users map (keyed by phone), the
 * authCodes map and the equipment and sponsor lists on r.s. An auth code is made by
 * authCodeToPhone, returned in the reply and printed, so register, checkPhonenum and
 * updateUserphonenum each need a code issued after the last one they used. Changing the phone
 * moves the same User object to the new key, so follows, posts and games that hold that object
 * keep pointing at it. Following is a map on the follower, so fans are found by scanning every
 * user, as info and atts do. Other handlers embed the JSON that info and sponsors build.
 */
final class Users {

	static void register(FishServer s) {
		s.on("/user/users!checkUsername.action", r -> r.s.user(r.need("phonenum")) == null ? ok("手机号可以注册") : fail("手机号已注册"));
		s.on("/user/users!checkNickname.action", r -> r.s.byNickname(r.need("nickname")) == null ? ok("昵称可以使用") : fail("昵称已被使用"));
		s.on("/user/users!authCodeToPhone.action", r -> {
			String phone = r.need("phonenum"), code = String.format("%06d", r.s.random.nextInt(1000000));
			r.s.authCodes.put(phone, code);
			System.out.println("[FishServer] 验证码 " + phone + ": " + code);
			return ok("验证码已发送").put("authCode", code);
		});
		s.on("/user/users!register.action", r -> {
			String phone = r.need("phonenum"), pw = r.need("password");
			if (r.s.user(phone) != null) fail("手机号已注册");
			checkCode(r, phone);
			User u = new User();
			u.id = r.s.nextId();
			u.phone = phone;
			u.password = pw;
			r.s.users.put(phone, u);
			return ok("注册成功");
		});
		s.on("/user/users!login.action", r -> {
			User u = r.s.user(r.need("phonenum"));
			if (u == null) fail("用户不存在");
			return u.password.equals(r.need("password")) ? ok("登录成功") : fail("密码错误");
		});
		s.on("/user/users!checkPhonenum.action", r -> {
			r.user("phonenum");
			checkCode(r, r.need("phonenum"));
			return ok("验证成功");
		});
		s.on("/user/users!updatePassword.action", r -> {
			String pw = r.need("newPassword");
			r.user("phonenum").password = pw;
			return ok("密码修改成功");
		});
		s.on("/user/users!updateUserphonenum.action", r -> {
			User u = r.user("phonenum");
			String np = r.need("newPhonenum"), old = u.phone;
			if (r.s.user(np) != null) fail("新手机号已注册");
			checkCode(r, np);
			r.s.users.remove(old);
			u.phone = np;
			r.s.users.put(np, u);
			return ok("手机号修改成功");
		});
		s.on("/user/users!updateUserInfo.action", Users::updateInfo);
		s.on("/user/users!getUsersInfo.action", r -> ok("成功").put("user", info(r.s, r.user("phonenum"))));
		s.on("/user/users!uploadPic.action", r -> {
			User u = r.user("phonenum");
			if (r.files.isEmpty()) fail("没有上传图片");
			u.pic = r.s.store(r.files.get(0));
			return ok("头像上传成功");
		});

		s.on("/user/attention!saveAttention.action", r -> {
			User u = r.user("phonenum"), t = r.user("attentionNum");
			if (u == t) fail("不能关注自己");
			u.following.putIfAbsent(t, now());
			return ok("关注成功");
		});
		s.on("/user/attention!cancelAttention.action", r -> {
			r.user("phonenum").following.remove(r.user("attentionNum"));
			return ok("已取消关注");
		});
		s.on("/user/attention!getAttentionByType.action", Users::atts);

		s.on("/user/equipment!getEquipment.action", r -> {
			User u = r.user("phonenum");
			JSONArray a = new JSONArray();
			for (Equip e : r.s.equipment) if (e.owner == u) a.put(new JSONObject().put("equipmentId", e.id).put("content", e.content).put("isSelect", e.isSelect));
			return ok("成功").put("equipment", a);
		});
		s.on("/user/equipment!saveEquipment.action", r -> {
			User u = r.user("phonenum");
			String content = r.need("content"), sel = "1".equals(r.str("isSelect").trim()) ? "1" : "0";
			Equip e = r.has("equipmentId") ? find(r.s.equipment, r.id("equipmentId")) : new Equip();
			if (e == null || e.owner != null && e.owner != u) fail("装备不存在");
			if (e.owner == null) {
				e.id = r.s.nextId();
				e.owner = u;
				r.s.equipment.add(e);
			}
			e.content = content;
			e.isSelect = sel;
			if (sel.equals("1")) for (Equip x : r.s.equipment) if (x.owner == u && x != e) x.isSelect = "0";
			return ok("保存成功").put("equipmentId", e.id);
		});
		s.on("/user/equipment!deleteEquipment.action", r -> {
			long id = r.id("equipmentId");
			return r.s.equipment.removeIf(e -> e.id == id) ? ok("删除成功") : fail("装备不存在");
		});

		s.on("/user/sponsor!getSponsor.action", r -> {
			User u = r.user("phonenum");
			JSONArray a = new JSONArray();
			for (Sponsor x : r.s.sponsors) if (x.owner == u) a.put(new JSONObject().put("sponsorId", x.id).put("name", x.name).put("address", x.address).put("pic", x.pic));
			return ok("成功").put("sponsor", a);
		});
		s.on("/user/sponsor!saveSponsor.action", r -> {
			User u = r.user("phonenum");
			Sponsor x = r.has("sponsorId") ? find(r.s.sponsors, r.id("sponsorId")) : new Sponsor();
			if (x == null || x.owner != null && x.owner != u) fail("赞助商不存在");
			x.name = r.need("name");
			x.address = r.str("address").trim();
			if (!r.files.isEmpty()) x.pic = r.s.store(r.files.get(0));
			if (x.owner == null) {
				x.id = r.s.nextId();
				x.owner = u;
				r.s.sponsors.add(x);
			}
			return ok("保存成功");
		});
		s.on("/user/sponsor!deleteSponsor.action", r -> {
			long id = r.id("sponsorId");
			return r.s.sponsors.removeIf(x -> x.id == id) ? ok("删除成功") : fail("赞助商不存在");
		});

		s.on("/push/push-bind!onBind.action", r -> {
			User u = r.user("phonenum");
			u.info.put("userId", r.need("userId"));
			u.info.put("channelId", r.need("channelId"));
			return ok("绑定成功");
		});
	}

	/** The code must be the last one issued to that phone; it is used up. */
	private static void checkCode(Req r, String phone) {
		if (!r.need("authCode").equals(r.s.authCodes.get(phone))) fail("验证码错误");
		r.s.authCodes.remove(phone);
	}

	/** Changes only the fields sent: nickname (unless another user has it), password, and the rest as they come. */
	private static JSONObject updateInfo(Req r) {
		User u = r.user("phonenum");
		if (r.has("nickname")) {
			User o = r.s.byNickname(r.need("nickname"));
			if (o != null && o != u) fail("昵称已被使用");
			u.nickname = r.need("nickname");
		}
		if (r.has("password")) u.password = r.need("password");
		for (String k : new String[] { "email", "intro", "sex", "address", "fishwayId", "brithday" }) {
			if (r.has(k)) u.info.put(k, r.str(k).trim());
		}
		return ok("修改成功");
	}

	/** The name of a fishing way by its id (1-based, comma-separated in fishwayId), or null. */
	private static String wayName(String id) {
		try {
			return FISH_WAYS[Integer.parseInt(id.trim()) - 1];
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String str(User u, String k) { return u.info.getOrDefault(k, ""); }

	static JSONObject info(FishServer s, User u) throws Exception {
		List<String> ways = new ArrayList<>();
		for (String id : str(u, "fishwayId").split(",")) if (wayName(id) != null) ways.add(wayName(id));
		String age = "";
		if (!str(u, "brithday").isEmpty()) {
			Calendar now = Calendar.getInstance(), born = Calendar.getInstance();
			born.setTimeInMillis(parse(str(u, "brithday")));
			age = String.valueOf(now.get(Calendar.YEAR) - born.get(Calendar.YEAR));
		}
		int fans = 0;
		for (User x : s.users.values()) if (x.following.containsKey(u)) fans++;
		return new JSONObject().put("phonenum", u.phone).put("nickname", u.nickname).put("pic", u.pic)
				.put("levelname", s.levelName(u)).put("integral", s.integral(u)).put("fansCount", fans)
				.put("attentionCount", u.following.size()).put("intro", str(u, "intro")).put("email", str(u, "email"))
				.put("age", age).put("fishname", String.join(",", ways));
	}

	/** type 0 friends (both follow), 1 those the user follows, 2 the user's fans. */
	private static JSONObject atts(Req r) throws Exception {
		User u = r.user("phonenum");
		long type = r.id("type");
		if (type < 0 || type > 2) fail("参数 type 不对");
		List<User> l = new ArrayList<>();
		for (User x : r.s.users.values()) {
			boolean out = u.following.containsKey(x), in = x.following.containsKey(u);
			if (type == 0 ? out && in : type == 1 ? out : in) l.add(x);
		}
		JSONArray a = new JSONArray();
		for (User x : r.page(l)) {
			// The user's main fishing way (most original posts) and their place in it.
			String way = "";
			int most = 0, rank = 1;
			for (String w : FISH_WAYS) {
				int c = count(r.s, x, w);
				if (c > most) {
					most = c;
					way = w;
				}
			}
			for (User y : r.s.users.values()) if (count(r.s, y, way) > most) rank++;
			a.put(new JSONObject().put("id", x.id).put("phonenum", x.phone).put("nickname", x.nickname)
					.put("levelname", r.s.levelName(x)).put("intro", str(x, "intro")).put("picPath", x.pic)
					.put("postsFishway", way).put("fishwayRanking", way.isEmpty() ? "" : String.valueOf(rank)));
		}
		return ok("成功").put("atts", a);
	}

	private static int count(FishServer s, User u, String way) {
		int n = 0;
		for (Post p : s.posts) if (p.author == u && p.orig == null && way.equals(p.f.get("fishWayName"))) n++;
		return n;
	}

	/** A user's sponsors as posts and games show them. */
	static JSONArray sponsors(FishServer s, User u) throws Exception {
		JSONArray a = new JSONArray();
		for (Sponsor x : s.sponsors) if (x.owner == u) a.put(new JSONObject().put("sponsorAddress", x.address).put("sponsorPic", x.pic));
		return a;
	}
}

/*
 * Part of the stand-in for the app's backend server (see FishServer): games (create, edit, list,
 * cancel, end), applying, applicants and rankings, and game notices, under /game and /fish/notice.
 * A game is 报名中 (state 0) before its startTime, 进行中 (1) until its endTime, then 已结束 (2).
 */
package com.raltabex.server;

import static com.raltabex.server.FishServer.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Register binds each path to a handler through s.on, and every handler reads its parameters from
 * the Req and reads or changes the game and notice lists held on r.s, so a game lasts only as long
 * as that FishServer. Most handlers find their game through game(), which looks up gameId. state()
 * is worked out on each call from the over flag and the stored time strings, so a game moves from
 * 0 to 1 to 2 with the clock alone. saveGame runs edit before the game gets an id and is added,
 * and cancelGame drops the game's notices along with it.
 */
final class Games {

	static void register(FishServer s) {
		s.on("/game/game-info!saveGame.action", r -> {
			Game g = new Game();
			g.owner = r.user("phonenum");
			edit(r, g);
			g.id = r.s.nextId();
			g.time = now();
			r.s.games.add(g);
			return ok("发起成功").put("gameId", g.id);
		});
		s.on("/game/game-info!editGameInfo.action", r -> {
			edit(r, game(r));
			return ok("修改成功");
		});
		s.on("/game/game-info!getGameInfo.action", r -> {
			long us = r.id("userState"), st = r.id("state");
			if (us != 0 && us != 1) fail("参数 userState 不对");
			User v = r.viewer();
			// userState 0: open games in that state; 1: the user's own (state 0 running, 1 ended)
			// or joined (2 running, 3 ended) games.
			List<Game> l = newest(r.s.games, g -> us == 0 ? "Y".equals(g.f.get("open")) && state(g) == st
					: v != null && (st < 2 ? g.owner == v : g.applies.containsKey(v)) && (state(g) == 2) == (st % 2 == 1));
			JSONArray a = new JSONArray();
			for (Game g : r.page(l)) {
				a.put(new JSONObject(g.f).put("id", g.id).put("leave", g.f.get("level")).put("picPath", "")
						.put("username", g.owner.nickname).put("userPic", g.owner.pic).put("phonenum", g.owner.phone)
						.put("levelname", r.s.levelName(g.owner)).put("ifApply", g.applies.containsKey(v) ? 1 : 0)
						.put("sponsor", Users.sponsors(r.s, g.owner)));
			}
			return ok("成功").put("gameInfo", a);
		});
		s.on("/game/game-info!cancelGame.action", r -> {
			Game g = game(r);
			if (g.owner != r.user("phonenum")) fail("只有发起人可以删除比赛");
			r.s.games.remove(g);
			r.s.notices.removeIf(n -> n.game == g);
			return ok("比赛已删除");
		});
		s.on("/game/game-info!overGame.action", r -> {
			Game g = game(r);
			g.over = true;
			return ok("比赛已结束");
		});
		s.on("/game/game-info!getNewGameInfoCount.action", r -> {
			long since = parse(r.need("lastTime"));
			return ok("成功").put("count", String.valueOf(newest(r.s.games, g -> g.time > since && "Y".equals(g.f.get("open"))).size()));
		});
		s.on("/game/game-apply!saveGameApply.action", r -> {
			Game g = game(r);
			User u = r.user("phonenum");
			if (state(g) != 0) fail("报名已截止");
			if (g.applies.containsKey(u)) fail("已经报名了");
			if (r.s.level(u) < Integer.parseInt(g.f.get("level"))) fail("等级不够，不能报名");
			Apply a = new Apply();
			a.time = now();
			g.applies.put(u, a);
			return ok("报名成功");
		});
		s.on("/game/game-apply!cancelGameApply.action", r -> {
			Game g = game(r);
			User u = r.user("phonenum");
			if (state(g) == 2) fail("比赛已结束");
			return g.applies.remove(u) != null ? ok("已退出比赛") : fail("没有报名这个比赛");
		});
		s.on("/game/game-apply!getGameApplyInfo.action", r -> {
			Game g = game(r);
			List<Map.Entry<User, Apply>> l = new ArrayList<>(g.applies.entrySet());
			// Prize winners first by prize, then the rest; each by the order set, then by applying.
			l.sort(Comparator.comparingInt((Map.Entry<User, Apply> e) -> e.getValue().ranking == null ? 99 : Integer.parseInt(e.getValue().ranking))
					.thenComparingInt(e -> e.getValue().order).thenComparingLong(e -> e.getValue().time));
			JSONArray a = new JSONArray();
			for (Map.Entry<User, Apply> e : r.page(l)) {
				User u = e.getKey();
				a.put(new JSONObject().put("id", u.id).put("phonenum", u.phone).put("nickname", u.nickname)
						.put("levelname", r.s.levelName(u)).put("intro", u.info.getOrDefault("intro", "")).put("userPic", u.pic)
						.put("ranking", e.getValue().ranking == null ? JSONObject.NULL : e.getValue().ranking));
			}
			return ok("成功").put("ifApply", g.applies.containsKey(r.viewer())).put("users", a);
		});
		s.on("/game/game-apply!updateRanking.action", r -> {
			Game g = game(r);
			// "phonenum,ranking,order;..." with ranking 1..6 or null (no prize).
			for (String t : r.need("rankingInfo").split(";")) {
				String[] x = t.trim().split(",");
				Apply a = g.applies.get(r.s.user(x[0]));
				if (a == null) fail(x[0] + " 没有参加这个比赛");
				if (x.length != 3 || !x[1].matches("[1-6]|null") || !x[2].matches("\\d+")) fail("排名格式不对：" + t);
				a.ranking = x[1].equals("null") ? null : x[1];
				a.order = Integer.parseInt(x[2]);
			}
			return ok("排名已保存");
		});

		s.on("/fish/notice!saveGameNotice.action", r -> {
			Notice n = new Notice();
			n.game = game(r);
			n.title = r.need("title");
			n.context = r.str("context");
			n.id = r.s.nextId();
			n.time = now();
			r.s.notices.add(n);
			return ok("公告发布成功");
		});
		// A game's notices; without a gameId (ConsultActivity's 公告) every game's.
		s.on("/fish/notice!getGameNotice.action", r -> {
			Game g = r.has("gameId") ? game(r) : null;
			return notices(r, n -> g == null || n.game == g);
		});
		// Those of the viewer's own and joined games (all when logged out).
		s.on("/fish/notice!getNotice.action", r -> {
			User v = r.viewer();
			return notices(r, n -> v == null || n.game.owner == v || n.game.applies.containsKey(v));
		});
	}

	static Game game(Req r) {
		Game g = find(r.s.games, r.id("gameId"));
		return g != null ? g : fail("比赛不存在");
	}

	static int state(Game g) {
		long now = now();
		return g.over || now >= parse(g.f.get("endTime")) ? 2 : now >= parse(g.f.get("startTime")) ? 1 : 0;
	}

	/** Sets the fields sent; a new game needs title, startTime and endTime. */
	private static void edit(Req r, Game g) {
		for (String k : new String[] { "title", "startTime", "endTime" }) if (g.f.isEmpty() || r.has(k)) r.need(k);
		Map<String, String> f = new HashMap<>(g.f);
		for (String k : new String[] { "title", "content", "location", "startTime", "endTime", "level", "open" }) {
			if (r.has(k)) f.put(k, r.str(k).trim());
		}
		f.putIfAbsent("content", "");
		f.putIfAbsent("location", "");
		f.putIfAbsent("level", "0");
		f.put("open", "N".equals(f.get("open")) ? "N" : "Y");
		if (!f.get("level").matches("[0-4]")) fail("参赛等级不对");
		if (parse(f.get("endTime")) <= parse(f.get("startTime"))) fail("结束时间要晚于开始时间");
		g.f.putAll(f);
	}

	/** The notices that match, newest first. */
	private static JSONObject notices(Req r, Predicate<Notice> keep) throws Exception {
		JSONArray a = new JSONArray();
		for (Notice n : newest(r.s.notices, keep)) {
			a.put(new JSONObject().put("title", n.title).put("context", n.context).put("time", fmt(n.time)));
		}
		return ok("成功").put("notice", a);
	}
}

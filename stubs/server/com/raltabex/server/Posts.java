/*
 * Part of the stand-in for the app's backend server (see FishServer): posts (with pictures),
 * lists, praise, favourites, reposts, share links, comments, fishing ways and GPS spots.
 * A post is saved by /posts/posts-info!savePosts.action or, multipart with its pictures (any file
 * field), by /PostsUpload. Keys read: phonenum, the FIELDS, gpsx (longitude), gpsy (latitude), gameId.
 */
package com.raltabex.server;

import static com.raltabex.server.FishServer.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Register binds each path to a handler, and both save paths go through save. Save copies every
 * FIELDS key, stores each uploaded file through r.s.store and joins the stored names with ';' in
 * picPath before add gives the post its id and time. Lists are filtered through newest, paged by
 * r.page and turned into JSON by json, which counts praise and comments and sets the viewer's Y/N
 * flags on each call, so nothing is cached on the post. A repost's orig always points at the first
 * post, never at another repost, and the repost copies that post's fields. Comments keep parent
 * and root, the thread's first comment: getPostsComment groups by root, while getCommentByUser
 * walks the parent links. Deleting a post also drops its comments, and sharePage renders the same
 * post as escaped HTML and counts a hit.
 */
final class Posts {

	static final String[] FIELDS = { "content", "type", "fishWayName", "location", "weather", "equipmentName", "quantity",
			"fishLength", "fishQuantity", "quanFingerling", "lengthFingerling", "picWidth", "picHeight" };

	static void register(FishServer s) {
		s.on("/posts/posts-info!savePosts.action", Posts::save);
		s.on("/PostsUpload", Posts::save);
		s.on("/posts/posts-info!getPostsInfo.action", r -> {
			User v = r.viewer();
			long type = r.id("postType");
			String way = r.str("fishWayName").trim();
			return list(r, newest(r.s.posts, p -> (type != 1 || v != null && v.following.containsKey(p.author))
					&& (way.isEmpty() || way.equals("全部") || way.equals(p.f.get("fishWayName")))), v);
		});
		s.on("/posts/posts-info!getPostsInfoByType.action", r -> {
			User u = r.user("phonenum");
			long t = r.id("getType");
			if (t < 0 || t > 2) fail("参数 getType 不对");
			List<Post> l = newest(r.s.posts, p -> t == 2 ? p.collects.containsKey(u) : p.author == u && (p.orig != null) == (t == 1));
			if (t == 2) l.sort((a, b) -> Long.compare(b.collects.get(u), a.collects.get(u)));
			return list(r, l, u);
		});
		s.on("/posts/posts-info!getPostsInfoById.action", r -> {
			Post p = post(r);
			p.hits++;
			return ok("成功").put("postsInfo", json(r.s, p, r.viewer()));
		});
		s.on("/posts/posts-info!getPostsInfoByGameId.action", r -> {
			Game g = Games.game(r);
			String by = r.str("gamePhonenum").trim();
			User u = r.s.user(by);
			return list(r, newest(r.s.posts, p -> p.gameId == g.id && (by.isEmpty() || p.author == u)), r.viewer());
		});
		s.on("/posts/posts-info!getPostsInfoByGps.action", r -> {
			// The posts at a spot of getGps, to within 0.01 degrees.
			double x = dbl(r, "longitude"), y = dbl(r, "latitude");
			return list(r, newest(r.s.posts, p -> p.gpsx != null && Math.abs(p.gpsx - x) <= 0.01 && Math.abs(p.gpsy - y) <= 0.01), r.viewer());
		});
		s.on("/posts/posts-info!getGps.action", r -> {
			Set<String> seen = new LinkedHashSet<>();
			JSONArray a = new JSONArray();
			for (Post p : newest(r.s.posts, p -> p.gpsx != null)) {
				if (seen.add(p.gpsx + "," + p.gpsy)) a.put(new JSONObject().put("latitude", p.gpsy).put("longitude", p.gpsx));
			}
			return ok("成功").put("gps", a);
		});
		s.on("/posts/posts-info!getNewPostsCount.action", r -> {
			User v = r.viewer();
			long since = parse(r.need("updateTime"));
			int att = 0;
			for (Post p : r.s.posts) if (p.time / 1000 * 1000 > since && v != null && v.following.containsKey(p.author)) att++;
			return ok("成功").put("newAttentionCount", String.valueOf(att));
		});
		s.on("/posts/posts-info!deletePosts.action", r -> {
			Post p = post(r);
			r.s.posts.remove(p);
			r.s.comments.removeIf(c -> c.post == p);
			return ok("删除成功");
		});
		s.on("/posts/posts-info!transpondPosts.action", r -> {
			Post src = post(r), p = new Post();
			p.author = r.user("phonenum");
			p.orig = src.orig != null ? src.orig : src;
			p.f.putAll(p.orig.f);
			p.shareContent = r.str("shareContent");
			add(r.s, p);
			return ok("分享成功");
		});
		s.on("/posts/posts-info!getShareHtml.action", r -> ok("成功").put("html", r.s.baseUrl() + "/share/" + post(r).id + ".html"));
		s.on("/posts/posts-praise!savePostsPraise.action", r -> {
			Post p = post(r);
			User u = r.user("phonenum");
			boolean on = !p.praise.remove(u);
			if (on) p.praise.add(u);
			return ok(on ? "点赞成功" : "已取消点赞");
		});
		s.on("/posts/posts-collect!savePostsCollect.action", r -> {
			post(r).collects.putIfAbsent(r.user("phonenum"), now());
			return ok("收藏成功");
		});
		s.on("/posts/posts-collect!canclePostsCollect.action", r -> {
			post(r).collects.remove(r.user("phonenum"));
			return ok("已取消收藏");
		});
		s.on("/posts/posts-comment!saveComment.action", r -> {
			Comment c = new Comment();
			c.post = post(r);
			c.author = r.user("phonenum");
			c.text = r.need("comment");
			if (!r.str("commentId").trim().isEmpty()) {
				c.parent = find(r.s.comments, r.id("commentId"));
				if (c.parent == null || c.parent.post != c.post) fail("回复的评论不存在");
				c.root = c.parent.root != null ? c.parent.root : c.parent;
			}
			c.id = r.s.nextId();
			c.time = now();
			r.s.comments.add(c);
			return ok("评论成功").put("commentId", c.id);
		});
		s.on("/posts/posts-comment!getPostsComment.action", r -> {
			Post p = post(r);
			JSONArray info = new JSONArray();
			for (Comment root : r.page(newest(r.s.comments, c -> c.post == p && c.root == null))) {
				JSONArray thread = new JSONArray().put(comment(root));
				for (Comment c : r.s.comments) if (c.root == root) thread.put(comment(c));
				info.put(thread);
			}
			return ok("成功").put("info", info);
		});
		s.on("/posts/posts-comment!getCommentByUser.action", r -> {
			User u = r.user("phonenum");
			JSONArray info = new JSONArray();
			for (Comment c : r.page(newest(r.s.comments, c -> c.author == u))) {
				// The user's comment, then each comment it answers up to the thread's first, then the post.
				JSONArray chain = new JSONArray();
				for (Comment x = c; x != null; x = x.parent) {
					JSONObject o = comment(x).put("parent", x.parent == null ? "N" : "Y");
					if (x.parent != null) o.put("parentNickname", x.parent.author.nickname).put("parentUserId", x.parent.author.id);
					chain.put(o);
				}
				Post p = c.post;
				JSONObject post = new JSONObject().put("id", p.id).put("createTime", fmt(p.time)).put("postsContent", p.f.get("content"))
						.put("postsUser", p.author.nickname).put("postsUserId", p.author.id).put("postsUserPic", p.author.pic);
				info.put(new JSONObject().put("comment", chain).put("posts", new JSONArray().put(post)));
			}
			return ok("成功").put("info", info);
		});
		s.on("/fish/fish-way!getFishWay.action", r -> {
			JSONArray a = new JSONArray();
			for (int i = 0; i < FISH_WAYS.length; i++) {
				a.put(new JSONObject().put("fishWayId", String.valueOf(i + 1)).put("fishname", FISH_WAYS[i]).put("position", String.valueOf(i)));
			}
			return ok("成功").put("fishway", a);
		});
	}

	private static JSONObject save(Req r) throws Exception {
		Post p = new Post();
		p.author = r.user("phonenum");
		for (String k : FIELDS) p.f.put(k, r.str(k).trim());
		if (p.f.get("content").isEmpty() && r.files.isEmpty()) fail("帖子内容不能为空");
		if (r.has("gameId")) p.gameId = Games.game(r).id;
		if (r.has("gpsx")) {
			p.gpsx = dbl(r, "gpsx");
			p.gpsy = dbl(r, "gpsy");
		}
		List<String> pics = new ArrayList<>();
		for (Object[] file : r.files) pics.add(r.s.store(file));
		p.f.put("picPath", String.join(";", pics));
		add(r.s, p);
		return ok("发帖成功").put("postsId", p.id);
	}

	private static void add(FishServer s, Post p) {
		p.id = s.nextId();
		p.time = now();
		s.posts.add(p);
	}

	static Post post(Req r) {
		Post p = find(r.s.posts, r.id("postsId"));
		return p != null ? p : fail("帖子不存在");
	}

	private static double dbl(Req r, String k) {
		try {
			return Double.parseDouble(r.need(k));
		} catch (NumberFormatException e) {
			return fail("参数 " + k + " 不是数字");
		}
	}

	private static JSONObject list(Req r, List<Post> l, User viewer) throws Exception {
		JSONArray a = new JSONArray();
		for (Post p : r.page(l)) a.put(json(r.s, p, viewer));
		return ok("成功").put("postsInfo", a);
	}

	/** A post as the app reads it; postsPraise, postsCollect and attention are for the viewer. */
	static JSONObject json(FishServer s, Post p, User v) throws Exception {
		int praise = p.praise.size(), comments = 0;
		for (Comment c : s.comments) if (c.post == p) comments++;
		String level = "";
		if ("钓点贴".equals(p.f.get("type")) && p.orig == null) level = praise >= 20 ? "满级精华" : praise >= 5 ? "精华" : "";
		JSONObject o = new JSONObject(p.f).put("id", p.id).put("createTime", fmt(p.time))
				.put("username", p.author.nickname).put("phonenum", p.author.phone).put("userPic", p.author.pic)
				.put("levelname", s.levelName(p.author)).put("userRanking", String.valueOf(s.ranking(p.author)))
				.put("praiseCount", String.valueOf(praise)).put("commentCount", String.valueOf(comments))
				.put("hitCount", String.valueOf(p.hits)).put("postsPraise", yn(p.praise.contains(v)))
				.put("postsCollect", yn(p.collects.containsKey(v))).put("attention", yn(v != null && v.following.containsKey(p.author)))
				.put("postLevel", level).put("sponsor", Users.sponsors(s, p.author)).put("original", yn(p.orig != null));
		if (p.orig != null) {
			o.put("originalPostsId", p.orig.id).put("originalUserId", p.orig.author.id)
					.put("originalNickname", p.orig.author.nickname).put("shareContent", p.shareContent);
		}
		return o;
	}

	private static String yn(boolean b) { return b ? "Y" : "N"; }

	private static JSONObject comment(Comment c) throws Exception {
		return new JSONObject().put("id", c.id).put("createTime", fmt(c.time)).put("comment", c.text)
				.put("userId", c.author.id).put("nickname", c.author.nickname).put("userPic", c.author.pic);
	}

	/** The page getShareHtml links to: the post's author, time, text and pictures. */
	static byte[] sharePage(FishServer s, long id) {
		Post p = find(s.posts, id);
		if (p == null) return null;
		p.hits++;
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(p.author.nickname)).append("</title></head><body><h3>").append(esc(p.author.nickname))
				.append(" ").append(fmt(p.time)).append("</h3>");
		if (p.orig != null) b.append("<p>").append(esc(p.shareContent)).append("</p>");
		b.append("<p>").append(esc(p.f.get("content"))).append("</p>");
		for (String pic : p.f.get("picPath").split(";")) if (!pic.isEmpty()) b.append("<img src=\"/message/").append(esc(pic)).append("\">");
		return b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String esc(String t) {
		return String.valueOf(t).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

/*
 * Keeps a local cache of post records in an SQLite table named fishpostinfo, reached through the
 * open helper built in the constructor. saveCachePostInfo flattens up to 50 PostInfo objects into
 * rows, storing most null or literal "null" strings as empty strings and joining the image path
 * array with semicolons. The three readers run a query, walk the cursor and rebuild a PostInfo per
 * row, splitting that joined string back into an array. The other methods delete all rows, rows
 * whose ispostsuccess equals "1" or rows with a given createtime, or insert a row with one column
 * set. Each method opens the database itself and closes it before returning, so no connection is
 * held between calls and callers need no set order of calls.
 */
package com.raltabex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltabex.bean.PostInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method gets a writable database from the shared helper and closes it before returning. Two
 * methods on different threads can therefore each close a database the other is still using, so a
 * caller that needs this should serialize access.
 */
public class CachePostsHelper {
    /**
     * Public and set once in the constructor; the same helper serves every call made on this
     * instance.
     */
    public FishPostInfoSQLiteOpenHelper sQopenHelper;

    public CachePostsHelper(Context context)
    {
        // Only the helper is created here; the database is opened later, on each method's own
        // getWritableDatabase call.
        sQopenHelper = new FishPostInfoSQLiteOpenHelper(context);
    }

    /**
     * 存入fishPostInfo 缓存
     */
    public void saveCachePostInfo(List<Object> list)
    {
        // The list must be non-null and hold only PostInfo objects; a null list fails on size()
        // and any other element type fails on the casts below.
        SQLiteDatabase db = sQopenHelper.getWritableDatabase();
        // Only the first 50 items are stored. A list of 120 gives count 50, a list of 7 gives 7,
        // and an empty list gives 0, so the database is opened and closed with nothing inserted.
        int count = (list.size() < 50) ? list.size() : 50;
        for (int k = 0; k < count; k++) {
            // A new ContentValues for each row keeps values from the previous post out of this
            // insert.
            ContentValues values = new ContentValues();
            // 如果fishid为null 就存如空字符串
            if ("null".equals(((PostInfo) list.get(k)).getFishId()) || ((PostInfo) list.get(k)).getFishId() == null) {
                // "null".equals(...) is checked first because it is false on a null argument, so
                // both a real null and the text "null" end up stored as an empty string.
                values.put("fishid", "");
            } else {
                values.put("fishid", ((PostInfo) list.get(k)).getFishId());
            }
            // 如果gpx为null 就存为空字符串
            if ("null".equals(((PostInfo) list.get(k)).getGpsX()) || ((PostInfo) list.get(k)).getGpsX() == null) {
                values.put("gpsx", "");
            } else {
                values.put("gpsx", ((PostInfo) list.get(k)).getGpsX());
            }
            // 如果gpy为null 就存为空字符串
            if ("null".equals(((PostInfo) list.get(k)).getGpsY()) || ((PostInfo) list.get(k)).getGpsY() == null) {
                values.put("gpsy", "");
            } else {
                values.put("gpsy", ((PostInfo) list.get(k)).getGpsY());
            }
            // 如果equipmentId为null 就存为空字符串
            if ("null".equals(((PostInfo) list.get(k)).getEquipmentId()) || ((PostInfo) list.get(k)).getEquipmentId() == null) {
                values.put("equipmentid", "");
            } else {
                values.put("equipmentid", ((PostInfo) list.get(k)).getEquipmentId());
            }

            // Joins the path array into a single column. For ["a.jpg", "b.jpg", "c.jpg"] the
            // buffer grows to "a.jpg", then "a.jpg;b.jpg", then "a.jpg;b.jpg;c.jpg".
            if (((PostInfo) list.get(k)).getPicArrayPath() != null) {
                StringBuffer buffer = new StringBuffer();
                for (String str : ((PostInfo) list.get(k)).getPicArrayPath()) {
                    // The separator is added only once the buffer is non-empty. If the first
                    // element is empty, no separator follows it: ["", "x"] is stored as "x".
                    if (buffer.length() == 0) {
                        buffer.append(str);
                    } else {
                        buffer.append(";").append(str);
                    }
                }
                // The readers split this value on ";", so a path that itself contains ';' comes
                // back as several elements. An empty array is stored as "", which the readers
                // treat as no array at all.
                values.put("picarraypath", buffer.toString());
            } else {
                // A null array is stored as "". The readers then leave picArrayPath unset, so a
                // post saved without images reads back without images.
                values.put("picarraypath", "");
            }
            // 是否提交成功标识
            values.put("ispostsuccess", ((PostInfo) list.get(k)).isPostSuccess());
            if ("null".equals(((PostInfo) list.get(k)).getUserPic()) || ((PostInfo) list.get(k)).getUserPic() == null) {
                values.put("userpic", "");
            } else {
                values.put("userpic", ((PostInfo) list.get(k)).getUserPic());
            }

            // username and levelname go in unchanged, so a null here becomes SQL NULL rather than
            // an empty string.
            values.put("username", ((PostInfo) list.get(k)).getUsername());
            values.put("levelname", ((PostInfo) list.get(k)).getLevelname());
            // 如果fishwayname为null 就存为空字符串
            if (((PostInfo) list.get(k)).getFishWayName() != null) {
                values.put("fishwayname", ((PostInfo) list.get(k)).getFishWayName());
            } else {
                values.put("fishwayname", "");
            }
            // createtime is stored as given. It is the value that getCacheOnePostInfo and
            // deleteOneCachePostInfo match rows on.
            values.put("createtime", ((PostInfo) list.get(k)).getCreateTime());
            // Only null and "" are checked here. The text "null" is stored as it is, unlike for
            // the fields above.
            if (((PostInfo) list.get(k)).getLocation() == null || "".equals(((PostInfo) list.get(k)).getLocation())) {
                values.put("location", "");
            } else {
                values.put("location", ((PostInfo) list.get(k)).getLocation());
            }
            if (((PostInfo) list.get(k)).getWeather() == null || "".equals(((PostInfo) list.get(k)).getWeather())) {
                values.put("weather", "");
            } else {
                values.put("weather", ((PostInfo) list.get(k)).getWeather());
            }
            // Only "" is tested. A null content takes the else branch and is stored as SQL NULL;
            // the readers skip a null content and leave the field unset.
            if ("".equals(((PostInfo) list.get(k)).getContent())) {
                values.put("content", "");
            } else {
                values.put("content", ((PostInfo) list.get(k)).getContent());
            }

            // 如果commentcount为null 就存为空字符串
            if ("null".equals(((PostInfo) list.get(k)).getCommentCount()) || ((PostInfo) list.get(k)).getCommentCount() == null) {
                values.put("commentcount", "");
            } else {
                values.put("commentcount", ((PostInfo) list.get(k)).getCommentCount());
            }
            //如果praisecount为null 就存为空字符串
            if ("null".equals(((PostInfo) list.get(k)).getPraiseCount()) || ((PostInfo) list.get(k)).getPraiseCount() == null) {
                values.put("praisecount", "");
            } else {
                values.put("praisecount", ((PostInfo) list.get(k)).getPraiseCount());
            }
            if ("null".equals(((PostInfo) list.get(k)).getPostsPraise()) || ((PostInfo) list.get(k)).getPostsPraise() == null) {
                values.put("postspraise", "");
            } else {
                values.put("postspraise", ((PostInfo) list.get(k)).getPostsPraise());
            }
            if ("null".equals(((PostInfo) list.get(k)).getPicPath()) || ((PostInfo) list.get(k)).getPicPath() == null) {
                values.put("picpath", "");
            } else {
                values.put("picpath", ((PostInfo) list.get(k)).getPicPath());
            }


            if ("null".equals(((PostInfo) list.get(k)).getEquipmentName()) || ((PostInfo) list.get(k)).getEquipmentName() == null) {
                values.put("equipmentname", "");
            } else {
                values.put("equipmentname", ((PostInfo) list.get(k)).getEquipmentName());
            }


            if ("null".equals(((PostInfo) list.get(k)).getQuantity()) || ((PostInfo) list.get(k)).getQuantity() == null) {
                values.put("quantity", "");
            } else {
                values.put("quantity", ((PostInfo) list.get(k)).getQuantity());
            }
            if ("null".equals(((PostInfo) list.get(k)).getFishLength()) || ((PostInfo) list.get(k)).getFishLength() == null) {
                values.put("fishlength", "");
            } else {
                values.put("fishlength", ((PostInfo) list.get(k)).getFishLength());
            }

            // Second put for the same key. ContentValues keeps one value per key, so this one
            // decides what is stored for fishwayname.
            if ("null".equals(((PostInfo) list.get(k)).getFishWayName()) || ((PostInfo) list.get(k)).getFishWayName() == null) {
                values.put("fishwayname", "");
            } else {
                values.put("fishwayname", ((PostInfo) list.get(k)).getFishWayName());
            }
            if ("null".equals(((PostInfo) list.get(k)).getFishQuantity()) || ((PostInfo) list.get(k)).getFishQuantity() == null) {
                values.put("fishquantity", "");
            } else {
                values.put("fishquantity", ((PostInfo) list.get(k)).getFishQuantity());
            }

            // As with content, a null type is not caught here and is stored as SQL NULL.
            if ("".equals(((PostInfo) list.get(k)).getType())) {
                values.put("type", "");
            } else {
                values.put("type", ((PostInfo) list.get(k)).getType());
            }

            if ("null".equals(((PostInfo) list.get(k)).getId()) || ((PostInfo) list.get(k)).getId() == null) {
                values.put("id", "");
            } else {
                values.put("id", ((PostInfo) list.get(k)).getId());
            }
            if ("null".equals(((PostInfo) list.get(k)).getHitCount()) || ((PostInfo) list.get(k)).getHitCount() == null) {
                values.put("hitcount", "");
            } else {
                values.put("hitcount", ((PostInfo) list.get(k)).getHitCount());
            }
            if ("null".equals(((PostInfo) list.get(k)).getAttention()) || ((PostInfo) list.get(k)).getAttention() == null) {
                values.put("attention", "");
            } else {
                values.put("attention", ((PostInfo) list.get(k)).getAttention());
            }
            if ("null".equals(((PostInfo) list.get(k)).getUserRanking()) || ((PostInfo) list.get(k)).getUserRanking() == null) {
                values.put("userranking", "");
            } else {
                values.put("userranking", ((PostInfo) list.get(k)).getUserRanking());
            }
            if ("null".equals(((PostInfo) list.get(k)).getPostsCollect()) || ((PostInfo) list.get(k)).getPostsCollect() == null) {
                values.put("postscollect", "");
            } else {
                values.put("postscollect", ((PostInfo) list.get(k)).getPostsCollect());
            }

            if ("null".equals(((PostInfo) list.get(k)).getOriginal()) || ((PostInfo) list.get(k)).getOriginal() == null) {
                values.put("original", "");
            } else {
                values.put("original", ((PostInfo) list.get(k)).getOriginal());
            }
            if ("null".equals(((PostInfo) list.get(k)).getOriginalPostsId()) || ((PostInfo) list.get(k)).getOriginalPostsId() == null) {
                values.put("originalpostsid", "");
            } else {
                values.put("originalpostsid", ((PostInfo) list.get(k)).getOriginalPostsId());
            }
            if ("null".equals(((PostInfo) list.get(k)).getOriginalUserId()) || ((PostInfo) list.get(k)).getOriginalUserId() == null) {
                values.put("originaluserid", "");
            } else {
                values.put("originaluserid", ((PostInfo) list.get(k)).getOriginalUserId());
            }
            if ("null".equals(((PostInfo) list.get(k)).getShareContent()) || ((PostInfo) list.get(k)).getShareContent() == null) {
                values.put("sharecontent", "");
            } else {
                values.put("sharecontent", ((PostInfo) list.get(k)).getShareContent());
            }
            if ("null".equals(((PostInfo) list.get(k)).getOriginalNickname()) || ((PostInfo) list.get(k)).getOriginalNickname() == null) {
                values.put("originalnickname", "");
            } else {
                values.put("originalnickname", ((PostInfo) list.get(k)).getOriginalNickname());
            }
            if ("null".equals(((PostInfo) list.get(k)).getPicWidth()) || ((PostInfo) list.get(k)).getPicWidth() == null) {
                values.put("picwidth", "");
            } else {
                values.put("picwidth", ((PostInfo) list.get(k)).getPicWidth());
            }
            if ("null".equals(((PostInfo) list.get(k)).getPicHeight()) || ((PostInfo) list.get(k)).getPicHeight() == null) {
                values.put("picheight", "");
            } else {
                values.put("picheight", ((PostInfo) list.get(k)).getPicHeight());
            }
            if ("null".equals(((PostInfo) list.get(k)).getPostLevel()) || ((PostInfo) list.get(k)).getPostLevel() == null) {
                values.put("postlevel", "");
            } else {
                values.put("postlevel", ((PostInfo) list.get(k)).getPostLevel());
            }
            if ("null".equals(((PostInfo) list.get(k)).getLengthFingerling()) || ((PostInfo) list.get(k)).getLengthFingerling() == null) {
                values.put("lengthfingerling", "");
            } else {
                values.put("lengthfingerling", ((PostInfo) list.get(k)).getLengthFingerling());
            }
            if ("null".equals(((PostInfo) list.get(k)).getQuanFingerling()) || ((PostInfo) list.get(k)).getQuanFingerling() == null) {
                values.put("quanfingerling", "");
            } else {
                values.put("quanfingerling", ((PostInfo) list.get(k)).getQuanFingerling());
            }
            // phonenum is stored unchanged, with no empty-string substitution.
            values.put("phonenum", ((PostInfo) list.get(k)).getPhonenum());
            // insert reports a failure by returning -1 rather than throwing, and the result is not
            // checked. A row that cannot be inserted is skipped, and the loop goes on with the
            // next post. Each insert commits on its own, with no surrounding transaction.
            db.insert("fishpostinfo", null, values);
        }
        // Closed after the loop so that one connection serves all of the inserts.
        db.close();
    }


    /**
     * 获取本地缓存信息
     */
    public ArrayList<Object> getCachePostInfo()
    {
        // Stays empty when the table has no rows; the caller never gets null.
        ArrayList<Object> postArr = new ArrayList<Object>();
        // A writable handle is requested even though this method only reads.
        SQLiteDatabase db = sQopenHelper.getWritableDatabase();
        // There is no WHERE and no ORDER BY. Every cached row is returned, in whatever order
        // SQLite yields them.
        Cursor cursor = db.rawQuery("select * from fishpostinfo", null);

        // 获取列数
        cursor.getColumnCount();
        // 数据看看有多少行
        int count = cursor.getCount();
        // With no rows the loop is skipped, and the cursor and database are still closed below.
        if (count > 0) {
            // moveToNext starts before the first row and returns false after the last, so each row
            // is visited once.
            while (cursor.moveToNext()) {
                PostInfo post = new PostInfo();
                // Each getColumnIndex test against -1 skips a column the table does not have,
                // leaving that PostInfo field at its default. A null createtime is skipped as
                // well.
                if (cursor.getColumnIndex("createtime") != -1 && cursor.getString(cursor.getColumnIndex("createtime")) != null) {
                    post.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
                }
                if (cursor.getColumnIndex("fishid") != -1) {
                    post.setFishId(cursor.getString(cursor.getColumnIndex("fishid")));
                }
                if (cursor.getColumnIndex("gpsx") != -1) {
                    post.setGpsX(cursor.getString(cursor.getColumnIndex("gpsx")));
                }
                if (cursor.getColumnIndex("gpsy") != -1) {
                    post.setGpsY(cursor.getString(cursor.getColumnIndex("gpsy")));
                }
                if (cursor.getColumnIndex("equipmentid") != -1) {
                    post.setEquipmentId(cursor.getString(cursor.getColumnIndex("equipmentid")));
                }
                if (cursor.getColumnIndex("picarraypath") != -1) {
                    // The string read here is the value saveCachePostInfo joined with semicolons.
                    String path = cursor.getString(cursor.getColumnIndex("picarraypath"));
                    // The null test comes after "".equals(path), which is false for null, so a
                    // null path also reaches the null test and is skipped.
                    if (!"".equals(path) && path != null && !"null".equals(path)) {
                        // Splitting "a.jpg;b.jpg" gives ["a.jpg", "b.jpg"]. String.split drops
                        // trailing empty strings, so "a.jpg;;" gives ["a.jpg"].
                        String[] pathArr = path.split(";");
                        post.setPicArrayPath(pathArr);
                    }
                }

                // Skips both SQL NULL and the text "null" before parsing. Any other non-numeric
                // text, such as "", still reaches parseInt, which throws NumberFormatException out
                // of this method.
                if (cursor.getColumnIndex("ispostsuccess") != -1 && cursor.getString(cursor.getColumnIndex("ispostsuccess")) != null && !"null".equals(cursor.getString(cursor.getColumnIndex("ispostsuccess")))) {
                    post.setPostSuccess(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ispostsuccess")).toString()));
                }
                if (cursor.getColumnIndex("userpic") != -1) {
                    post.setUserPic(cursor.getString(cursor.getColumnIndex("userpic")));
                }
                if (cursor.getColumnIndex("phonenum") != -1) {
                    post.setPhonenum(cursor.getString(cursor.getColumnIndex("phonenum")));
                }
                if (cursor.getColumnIndex("username") != -1) {
                    post.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                }
                if (cursor.getColumnIndex("levelname") != -1) {
                    post.setLevelname(cursor.getString(cursor.getColumnIndex("levelname")));
                }
                // This null-guarded set of fishwayname is followed by an unguarded one further
                // down. A null fishwayname therefore still ends up set on the post.
                if (cursor.getColumnIndex("fishwayname") != -1 && cursor.getString(cursor.getColumnIndex("fishwayname")) != null) {
                    post.setFishWayName(cursor.getString(cursor.getColumnIndex("fishwayname")));
                }
                if (cursor.getColumnIndex("location") != -1 && cursor.getString(cursor.getColumnIndex("location")) != null) {
                    post.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                }
                if (cursor.getColumnIndex("weather") != -1 && cursor.getString(cursor.getColumnIndex("weather")) != null) {
                    post.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
                }
                if (cursor.getColumnIndex("content") != -1 && cursor.getString(cursor.getColumnIndex("content")) != null) {
                    post.setContent(cursor.getString(cursor.getColumnIndex("content")));
                }
                if (cursor.getColumnIndex("commentcount") != -1) {
                    post.setCommentCount(cursor.getString(cursor.getColumnIndex("commentcount")));
                }

                if (cursor.getColumnIndex("praisecount") != -1) {
                    post.setPraiseCount(cursor.getString(cursor.getColumnIndex("praisecount")));
                }
                if (cursor.getColumnIndex("postspraise") != -1) {
                    post.setPostsPraise(cursor.getString(cursor.getColumnIndex("postspraise")));
                }
                if (cursor.getColumnIndex("picpath") != -1) {
                    post.setPicPath(cursor.getString(cursor.getColumnIndex("picpath")));
                }
                if (cursor.getColumnIndex("equipmentname") != -1) {
                    post.setEquipmentName(cursor.getString(cursor.getColumnIndex("equipmentname")));
                }

                if (cursor.getColumnIndex("quantity") != -1) {
                    post.setQuantity(cursor.getString(cursor.getColumnIndex("quantity")));
                }
                if (cursor.getColumnIndex("fishlength") != -1) {
                    post.setFishLength(cursor.getString(cursor.getColumnIndex("fishlength")));
                }

                // Runs whether or not the earlier fishwayname check passed, so the value read here
                // is the one the post keeps.
                if (cursor.getColumnIndex("fishwayname") != -1) {
                    post.setFishWayName(cursor.getString(cursor.getColumnIndex("fishwayname")));
                }
                if (cursor.getColumnIndex("fishquantity") != -1) {
                    post.setFishQuantity(cursor.getString(cursor.getColumnIndex("fishquantity")));
                }

                if (cursor.getColumnIndex("type") != -1) {
                    post.setType(cursor.getString(cursor.getColumnIndex("type")));
                }

                if (cursor.getColumnIndex("id") != -1) {
                    post.setId(cursor.getString(cursor.getColumnIndex("id")));
                }

                if (cursor.getColumnIndex("hitcount") != -1) {
                    post.setHitCount(cursor.getString(cursor.getColumnIndex("hitcount")));
                }
                if (cursor.getColumnIndex("attention") != -1) {
                    post.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
                }
                if (cursor.getColumnIndex("userranking") != -1) {
                    post.setUserRanking(cursor.getString(cursor.getColumnIndex("userranking")));
                }
                if (cursor.getColumnIndex("postscollect") != -1) {
                    post.setPostsCollect(cursor.getString(cursor.getColumnIndex("postscollect")));
                }
                if (cursor.getColumnIndex("original") != -1) {
                    post.setOriginal(cursor.getString(cursor.getColumnIndex("original")));
                }
                if (cursor.getColumnIndex("originalpostsid") != -1) {
                    post.setOriginalPostsId(cursor.getString(cursor.getColumnIndex("originalpostsid")));
                }
                if (cursor.getColumnIndex("originaluserid") != -1) {
                    post.setOriginalUserId(cursor.getString(cursor.getColumnIndex("originaluserid")));
                }
                if (cursor.getColumnIndex("postlevel") != -1) {
                    post.setPostLevel(cursor.getString(cursor.getColumnIndex("postlevel")));
                }
                if (cursor.getColumnIndex("originalnickname") != -1) {
                    post.setOriginalNickname(cursor.getString(cursor.getColumnIndex("originalnickname")));
                }
                if (cursor.getColumnIndex("lengthfingerling") != -1) {
                    post.setLengthFingerling(cursor.getString(cursor.getColumnIndex("lengthfingerling")));
                }
                if (cursor.getColumnIndex("quanfingerling") != -1) {
                    post.setQuanFingerling(cursor.getString(cursor.getColumnIndex("quanfingerling")));
                }

                if (cursor.getColumnIndex("picwidth") != -1) {
                    post.setPicWidth(cursor.getString(cursor.getColumnIndex("picwidth")));
                }
                if (cursor.getColumnIndex("picheight") != -1) {
                    post.setPicHeight(cursor.getString(cursor.getColumnIndex("picheight")));
                }
                if (cursor.getColumnIndex("sharecontent") != -1) {
                    post.setShareContent(cursor.getString(cursor.getColumnIndex("sharecontent")));
                }
                // Posts are added in cursor order, one per row.
                postArr.add(post);
            }
        }
        // The cursor is closed before the database that produced it.
        cursor.close();
        db.close();
        return postArr;
    }

    /**
     * 获取一条本地缓存信息
     */
    public ArrayList<Object> getCacheOnePostInfo(String createTime)
    {
        // Returned empty when no row has this createtime.
        ArrayList<Object> postArr = new ArrayList<Object>();
        SQLiteDatabase db = sQopenHelper.getWritableDatabase();
        // createTime is bound as a parameter, not concatenated into the SQL. Nothing stops
        // saveCachePostInfo from storing the same post twice, so two rows with one createtime both
        // come back here.
        Cursor cursor = db.rawQuery("select * from fishpostinfo where createtime = ?", new String[]{createTime});

        // 获取列数
        cursor.getColumnCount();
        // 数据看看有多少行
        int count = cursor.getCount();
        // Field mapping matches getCachePostInfo, though the columns are read in a different
        // order; the order does not change the result.
        if (count > 0) {
            while (cursor.moveToNext()) {
                PostInfo post = new PostInfo();
                if (cursor.getColumnIndex("picarraypath") != -1) {
                    String path = cursor.getString(cursor.getColumnIndex("picarraypath"));
                    // As in getCachePostInfo, an empty, null or "null" value leaves picArrayPath
                    // unset.
                    if (!"".equals(path) && path != null && !"null".equals(path)) {
                        String[] pathArr = path.split(";");
                        post.setPicArrayPath(pathArr);
                    }
                }
                // A null ispostsuccess, as in a row that insertCachePostInfo left, is skipped.
                if (cursor.getColumnIndex("ispostsuccess") != -1 && cursor.getString(cursor.getColumnIndex("ispostsuccess")) != null) {
                    post.setPostSuccess(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ispostsuccess")).toString()));
                }
                if (cursor.getColumnIndex("fishid") != -1) {
                    post.setFishId(cursor.getString(cursor.getColumnIndex("fishid")));
                }
                if (cursor.getColumnIndex("gpsx") != -1) {
                    post.setGpsX(cursor.getString(cursor.getColumnIndex("gpsx")));
                }
                if (cursor.getColumnIndex("gpsy") != -1) {
                    post.setGpsY(cursor.getString(cursor.getColumnIndex("gpsy")));
                }
                if (cursor.getColumnIndex("equipmentid") != -1) {
                    post.setEquipmentId(cursor.getString(cursor.getColumnIndex("equipmentid")));
                }

                if (cursor.getColumnIndex("userpic") != -1) {
                    post.setUserPic(cursor.getString(cursor.getColumnIndex("userpic")));
                }
                if (cursor.getColumnIndex("phonenum") != -1) {
                    post.setPhonenum(cursor.getString(cursor.getColumnIndex("phonenum")));
                }
                if (cursor.getColumnIndex("username") != -1) {
                    post.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                }
                if (cursor.getColumnIndex("levelname") != -1) {
                    post.setLevelname(cursor.getString(cursor.getColumnIndex("levelname")));
                }
                // A non-null fishwayname is set here, and the unguarded read below sets it again
                // from the same column.
                if (cursor.getColumnIndex("fishwayname") != -1 && cursor.getString(cursor.getColumnIndex("fishwayname")) != null) {
                    post.setFishWayName(cursor.getString(cursor.getColumnIndex("fishwayname")));
                }
                if (cursor.getColumnIndex("createtime") != -1 && cursor.getString(cursor.getColumnIndex("createtime")) != null) {
                    post.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
                }
                if (cursor.getColumnIndex("location") != -1 && cursor.getString(cursor.getColumnIndex("location")) != null) {
                    post.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                }
                if (cursor.getColumnIndex("weather") != -1 && cursor.getString(cursor.getColumnIndex("weather")) != null) {
                    post.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
                }
                if (cursor.getColumnIndex("content") != -1 && cursor.getString(cursor.getColumnIndex("content")) != null) {
                    post.setContent(cursor.getString(cursor.getColumnIndex("content")));
                }
                if (cursor.getColumnIndex("commentcount") != -1) {
                    post.setCommentCount(cursor.getString(cursor.getColumnIndex("commentcount")));
                }
                if (cursor.getColumnIndex("praisecount") != -1) {
                    post.setPraiseCount(cursor.getString(cursor.getColumnIndex("praisecount")));
                }
                if (cursor.getColumnIndex("postspraise") != -1) {
                    post.setPostsPraise(cursor.getString(cursor.getColumnIndex("postspraise")));
                }
                if (cursor.getColumnIndex("picpath") != -1) {
                    post.setPicPath(cursor.getString(cursor.getColumnIndex("picpath")));
                }
                if (cursor.getColumnIndex("equipmentname") != -1) {
                    post.setEquipmentName(cursor.getString(cursor.getColumnIndex("equipmentname")));
                }

                if (cursor.getColumnIndex("quantity") != -1) {
                    post.setQuantity(cursor.getString(cursor.getColumnIndex("quantity")));
                }
                if (cursor.getColumnIndex("fishlength") != -1) {
                    post.setFishLength(cursor.getString(cursor.getColumnIndex("fishlength")));
                }

                // This last read of fishwayname decides the value, including a null.
                if (cursor.getColumnIndex("fishwayname") != -1) {
                    post.setFishWayName(cursor.getString(cursor.getColumnIndex("fishwayname")));
                }
                if (cursor.getColumnIndex("fishquantity") != -1) {
                    post.setFishQuantity(cursor.getString(cursor.getColumnIndex("fishquantity")));
                }

                if (cursor.getColumnIndex("type") != -1) {
                    post.setType(cursor.getString(cursor.getColumnIndex("type")));
                }

                if (cursor.getColumnIndex("id") != -1) {
                    post.setId(cursor.getString(cursor.getColumnIndex("id")));
                }

                if (cursor.getColumnIndex("hitcount") != -1) {
                    post.setHitCount(cursor.getString(cursor.getColumnIndex("hitcount")));
                }
                if (cursor.getColumnIndex("attention") != -1) {
                    post.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
                }
                if (cursor.getColumnIndex("userranking") != -1) {
                    post.setUserRanking(cursor.getString(cursor.getColumnIndex("userranking")));
                }
                if (cursor.getColumnIndex("postscollect") != -1) {
                    post.setPostsCollect(cursor.getString(cursor.getColumnIndex("postscollect")));
                }
                if (cursor.getColumnIndex("original") != -1) {
                    post.setOriginal(cursor.getString(cursor.getColumnIndex("original")));
                }
                if (cursor.getColumnIndex("originalpostsid") != -1) {
                    post.setOriginalPostsId(cursor.getString(cursor.getColumnIndex("originalpostsid")));
                }
                if (cursor.getColumnIndex("originaluserid") != -1) {
                    post.setOriginalUserId(cursor.getString(cursor.getColumnIndex("originaluserid")));
                }
                if (cursor.getColumnIndex("postlevel") != -1) {
                    post.setPostLevel(cursor.getString(cursor.getColumnIndex("postlevel")));
                }
                if (cursor.getColumnIndex("originalnickname") != -1) {
                    post.setOriginalNickname(cursor.getString(cursor.getColumnIndex("originalnickname")));
                }
                if (cursor.getColumnIndex("lengthfingerling") != -1) {
                    post.setLengthFingerling(cursor.getString(cursor.getColumnIndex("lengthfingerling")));
                }
                if (cursor.getColumnIndex("quanfingerling") != -1) {
                    post.setQuanFingerling(cursor.getString(cursor.getColumnIndex("quanfingerling")));
                }

                if (cursor.getColumnIndex("picwidth") != -1) {
                    post.setPicWidth(cursor.getString(cursor.getColumnIndex("picwidth")));
                }
                if (cursor.getColumnIndex("picheight") != -1) {
                    post.setPicHeight(cursor.getString(cursor.getColumnIndex("picheight")));
                }
                if (cursor.getColumnIndex("sharecontent") != -1) {
                    post.setShareContent(cursor.getString(cursor.getColumnIndex("sharecontent")));
                }
                // With duplicate createtime rows, the list holds one post per row.
                postArr.add(post);
            }
        }
        // The cursor is closed first, then the database.
        cursor.close();
        db.close();
        return postArr;
    }

    /**
     * 刪除fishpostinfo中的表数据
     */
    public void deleteCachePostInfo()
    {
        SQLiteDatabase db = sQopenHelper.getWritableDatabase();
        // A null whereClause deletes every row in the table. The number of rows removed is
        // returned by delete but not used.
        db.delete("fishpostinfo", null, null);
        db.close();
    }

    /**
     * 删除提交成功的缓存数据
     */
    public void deleteCacheSuccessPostInfo()
    {
        SQLiteDatabase db = sQopenHelper.getWritableDatabase();
        // Removes every row whose ispostsuccess compares equal to "1". Rows with any other value,
        // or with none, stay cached.
        db.delete("fishpostinfo", "ispostsuccess=?", new String[]{"1"});
        db.close();
    }

    /**
     * 根据时间删除一条缓存数据
     */
    public void deleteOneCachePostInfo(String time)
    {
        SQLiteDatabase db = sQopenHelper.getWritableDatabase();
        // Deletes every row whose createtime equals the argument, which can be more than one row
        // if the same post was saved twice.
        db.delete("fishpostinfo", "createtime=?", new String[]{time});
        db.close();
    }

    /**
     * 新插入一条帖子
     */
    public void insertOneCachePostInfo(String str)
    {
        SQLiteDatabase db = sQopenHelper.getWritableDatabase();
        ContentValues value = new ContentValues();
        // Only content is set. The other columns are left to the table's defaults, and the readers
        // then skip or copy those values as they find them.
        value.put("content", str);
        db.insert("fishpostinfo", null, value);
        db.close();
    }

    /**
     * 新发帖子的缓存
     */
    public void insertCachePostInfo(String key, String str)
    {
        SQLiteDatabase db = sQopenHelper.getWritableDatabase();
        ContentValues value = new ContentValues();
        // key is used as a column name. If it does not name a column of fishpostinfo, the insert
        // fails and returns -1, which is not checked.
        value.put(key, str);
        db.insert("fishpostinfo", "str=?", value);
        db.close();
    }

    /**
     * 获取失败地帖子信息
     */
    public ArrayList<Object> getCacheFailurePostInfo(String key, String value)
    {
        // Returned unchanged when the key check below fails, so a bad key yields an empty result
        // without opening the database.
        ArrayList<Object> postArr = new ArrayList<Object>();
        // 列名无法作为参数绑定，只接受合法的标识符
        if (key == null || !key.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            // "ispostsuccess" passes the pattern, while anything with a space, quote or semicolon
            // does not, so no text of that kind reaches the SQL string.
            return postArr;
        }
        SQLiteDatabase db = sQopenHelper.getWritableDatabase();
        // Only the column name is concatenated; the value is bound. For key "ispostsuccess" and
        // value "0" the query becomes "select * from fishpostinfo where ispostsuccess = ?" with
        // "0" bound. A well-formed key that names no column makes rawQuery throw SQLiteException.
        Cursor cursor = db.rawQuery("select * from fishpostinfo where " + key + " = ?", new String[]{value});

        // 获取列数
        cursor.getColumnCount();
        // 数据看看有多少行
        int count = cursor.getCount();
        // An empty match skips the loop and returns the empty list after closing.
        if (count > 0) {
            while (cursor.moveToNext()) {
                PostInfo post = new PostInfo();
                if (cursor.getColumnIndex("fishid") != -1) {
                    post.setFishId(cursor.getString(cursor.getColumnIndex("fishid")));
                }
                if (cursor.getColumnIndex("gpsx") != -1) {
                    post.setGpsX(cursor.getString(cursor.getColumnIndex("gpsx")));
                }
                if (cursor.getColumnIndex("gpsy") != -1) {
                    post.setGpsY(cursor.getString(cursor.getColumnIndex("gpsy")));
                }
                if (cursor.getColumnIndex("equipmentid") != -1) {
                    post.setEquipmentId(cursor.getString(cursor.getColumnIndex("equipmentid")));
                }
                if (cursor.getColumnIndex("picarraypath") != -1) {
                    String path = cursor.getString(cursor.getColumnIndex("picarraypath"));
                    if (!"".equals(path) && path != null && !"null".equals(path)) {
                        String[] pathArr = path.split(";");
                        post.setPicArrayPath(pathArr);
                    }
                }

                // Unlike the other readers, this line has no guard. Every matched row needs an
                // ispostsuccess column holding an integer string, or the method throws before it
                // finishes.
                post.setPostSuccess(Integer.parseInt(cursor.getString(cursor.getColumnIndex("ispostsuccess")).toString()));
                if (cursor.getColumnIndex("userpic") != -1) {
                    post.setUserPic(cursor.getString(cursor.getColumnIndex("userpic")));
                }
                if (cursor.getColumnIndex("phonenum") != -1) {
                    post.setPhonenum(cursor.getString(cursor.getColumnIndex("phonenum")));
                }
                if (cursor.getColumnIndex("username") != -1) {
                    post.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                }
                if (cursor.getColumnIndex("levelname") != -1) {
                    post.setLevelname(cursor.getString(cursor.getColumnIndex("levelname")));
                }
                // A non-null fishwayname is set here and then read again below, and that later
                // read decides the value.
                if (cursor.getColumnIndex("fishwayname") != -1 && cursor.getString(cursor.getColumnIndex("fishwayname")) != null) {
                    post.setFishWayName(cursor.getString(cursor.getColumnIndex("fishwayname")));
                }
                if (cursor.getColumnIndex("createtime") != -1 && cursor.getString(cursor.getColumnIndex("createtime")) != null) {
                    post.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
                }
                if (cursor.getColumnIndex("location") != -1 && cursor.getString(cursor.getColumnIndex("location")) != null) {
                    post.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                }
                if (cursor.getColumnIndex("weather") != -1 && cursor.getString(cursor.getColumnIndex("weather")) != null) {
                    post.setWeather(cursor.getString(cursor.getColumnIndex("weather")));
                }
                if (cursor.getColumnIndex("content") != -1 && cursor.getString(cursor.getColumnIndex("content")) != null) {
                    post.setContent(cursor.getString(cursor.getColumnIndex("content")));
                }
                if (cursor.getColumnIndex("commentcount") != -1) {
                    post.setCommentCount(cursor.getString(cursor.getColumnIndex("commentcount")));
                }
                if (cursor.getColumnIndex("praisecount") != -1) {
                    post.setPraiseCount(cursor.getString(cursor.getColumnIndex("praisecount")));
                }
                if (cursor.getColumnIndex("postspraise") != -1) {
                    post.setPostsPraise(cursor.getString(cursor.getColumnIndex("postspraise")));
                }
                if (cursor.getColumnIndex("picpath") != -1) {
                    post.setPicPath(cursor.getString(cursor.getColumnIndex("picpath")));
                }
                if (cursor.getColumnIndex("equipmentname") != -1) {
                    post.setEquipmentName(cursor.getString(cursor.getColumnIndex("equipmentname")));
                }
                if (cursor.getColumnIndex("quantity") != -1) {
                    post.setQuantity(cursor.getString(cursor.getColumnIndex("quantity")));
                }
                if (cursor.getColumnIndex("fishlength") != -1) {
                    post.setFishLength(cursor.getString(cursor.getColumnIndex("fishlength")));
                }
                // Unguarded second read of fishwayname, so a null here is what the post keeps.
                if (cursor.getColumnIndex("fishwayname") != -1) {
                    post.setFishWayName(cursor.getString(cursor.getColumnIndex("fishwayname")));
                }
                if (cursor.getColumnIndex("fishquantity") != -1) {
                    post.setFishQuantity(cursor.getString(cursor.getColumnIndex("fishquantity")));
                }
                if (cursor.getColumnIndex("type") != -1) {
                    post.setType(cursor.getString(cursor.getColumnIndex("type")));
                }
                if (cursor.getColumnIndex("id") != -1) {
                    post.setId(cursor.getString(cursor.getColumnIndex("id")));
                }
                if (cursor.getColumnIndex("hitcount") != -1) {
                    post.setHitCount(cursor.getString(cursor.getColumnIndex("hitcount")));
                }
                if (cursor.getColumnIndex("attention") != -1) {
                    post.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
                }
                if (cursor.getColumnIndex("userranking") != -1) {
                    post.setUserRanking(cursor.getString(cursor.getColumnIndex("userranking")));
                }
                if (cursor.getColumnIndex("postscollect") != -1) {
                    post.setPostsCollect(cursor.getString(cursor.getColumnIndex("postscollect")));
                }
                if (cursor.getColumnIndex("original") != -1) {
                    post.setOriginal(cursor.getString(cursor.getColumnIndex("original")));
                }
                if (cursor.getColumnIndex("originalpostsid") != -1) {
                    post.setOriginalPostsId(cursor.getString(cursor.getColumnIndex("originalpostsid")));
                }
                if (cursor.getColumnIndex("originaluserid") != -1) {
                    post.setOriginalUserId(cursor.getString(cursor.getColumnIndex("originaluserid")));
                }
                if (cursor.getColumnIndex("postlevel") != -1) {
                    post.setPostLevel(cursor.getString(cursor.getColumnIndex("postlevel")));
                }
                if (cursor.getColumnIndex("originalnickname") != -1) {
                    post.setOriginalNickname(cursor.getString(cursor.getColumnIndex("originalnickname")));
                }
                if (cursor.getColumnIndex("lengthfingerling") != -1) {
                    post.setLengthFingerling(cursor.getString(cursor.getColumnIndex("lengthfingerling")));
                }
                if (cursor.getColumnIndex("quanfingerling") != -1) {
                    post.setQuanFingerling(cursor.getString(cursor.getColumnIndex("quanfingerling")));
                }
                if (cursor.getColumnIndex("picwidth") != -1) {
                    post.setPicWidth(cursor.getString(cursor.getColumnIndex("picwidth")));
                }
                if (cursor.getColumnIndex("picheight") != -1) {
                    post.setPicHeight(cursor.getString(cursor.getColumnIndex("picheight")));
                }
                if (cursor.getColumnIndex("sharecontent") != -1) {
                    post.setShareContent(cursor.getString(cursor.getColumnIndex("sharecontent")));
                }
                // One post is added per matching row, in cursor order.
                postArr.add(post);
            }
        }
        // Closed in the same order as the other readers: the cursor first, then the database.
        cursor.close();
        db.close();
        return postArr;
    }
}

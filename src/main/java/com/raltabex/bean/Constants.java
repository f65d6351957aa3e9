/*
 * Gathers the app's constants in one class: preference key names, relative server action paths
 * handed to the REST client (as FishMethodHander does with FISH_METHOD), share SDK identifiers and
 * parameter keys, display colors, integer codes, and a few mutable static flags. The color fields
 * are computed with android.graphics.Color when the class is first initialised, so loading this
 * class needs the Android runtime.
 */
package com.raltabex.bean;

import android.graphics.Color;

public class Constants {
	
    /**
     * Callers look values up by the key text, not by the field name, so changing a string such as
     * UESRNAME's "username" breaks any lookup that still uses the old text.
     */
    public static final String ISLOGIN="isLogin";
    
    public static final String PASSWORD="password";
    
    public static final String UESRNAME="username";
    
    public static final String NICKNAME="nickname";
    
    public static final String AGE="age";
    
    public static final String FISHMETHOD="fishmethod";
	
	/**
	 * Most paths below are relative, with a module path and an action name after the '!'.
	 */
	public static final String BIND_BAIDUPUSH = "/push/push-bind!onBind.action";

	public static final String CHECK_PHONE_ACTION = "/user/users!checkUsername.action";
	
	public static final String AUTHCODE_ACTION = "/user/users!authCodeToPhone.action";
	
	public static final String LOGIN_ACTION = "/user/users!login.action";
	
	public static final String REGIST_ACTION = "/user/users!register.action";
	
	public static final String GET_INVITATION = "/posts/posts-info!getPostsInfo.action";
	
	public static final String GET_INVITATION_BYFISH = "/posts/posts-info!getPostsInfoByGps.action";
	
	public static final String SEND_INVITATION_NO = "/posts/posts-info!savePosts.action";
	
	/**
	 * This upload path has no action suffix, unlike SEND_INVITATION_NO above, which posts through
	 * the savePosts action.
	 */
	public static final String SEND_INVITATION = "/PostsUpload";

    public static final String SEND_ADVER = "/posts/posts-info!getShareHtml.action";
	
	public static final String SEND_MY_ADVER = "/fish/notice!saveGameNotice.action";
	
	public static final String DELETE_SPONSOR = "/user/sponsor!deleteSponsor.action";
	
	public static final String DELETE_EQUIP = "/user/equipment!deleteEquipment.action";
	
	public static final String CHECK_PHONENUM = "/user/users!checkPhonenum.action";
	
	public static final String CHECKNICKNAME = "/user/users!checkNickname.action";
	
	public static final String MY_FAN = "/user/attention!getFans.action";
	
	public static final String MY_REVERT = "/posts/posts-comment!getCommentByUser.action";
	
	public static final String GET_POSTBYTYPE = "/posts/posts-info!getPostsInfoByType.action";
	
	public static final String GetPostsInfoById = "/posts/posts-info!getPostsInfoById.action";
	
	public static final String NewPostsCount = "/posts/posts-info!getNewPostsCount.action";
	
	public static final String GET_GAMEINVITATION = "/posts/posts-info!getPostsInfoByGameId.action";
	
	public static final String GETMINECOUNTBYTIME = "/user/users!getMineCountByTime.action";
	
	public static final String GET_MINECOUNT = "/user/users!getMineCount.action";
	
	public static final String DeletePosts = "posts/posts-info!deletePosts.action";
	
	/**
	 * Holds the same path as SEND_ADVER, so both constants reach one endpoint.
	 */
	public static final String SHARE_URL = "/posts/posts-info!getShareHtml.action";
	
	public static final String SAVE_COMMENT = "/posts/posts-comment!saveComment.action";
	
	public static final String GET_COMMENT = "/posts/posts-comment!getPostsComment.action";
	
	public static final String GET_EQUIP = "/user/equipment!getEquipment.action";
	
	public static final String SAVE_EQUIP = "/user/equipment!saveEquipment.action";
	
	public static final String GET_SPONSOR = "/user/sponsor!getSponsor.action";
	
	public static final String SAVE_SPONSOR = "/user/sponsor!saveSponsor.action";
	
	public static final String START_GAME = "/game/game-info!saveGame.action";
	
	public static final String SAVE_ATTENTION = "/user/attention!saveAttention.action";
	
	public static final String CANCLE_ATTENTION = "/user/attention!cancelAttention.action";
	
	public static final String SAVE_ZAN = "/posts/posts-praise!savePostsPraise.action";
	
	public static final String CANCLEPOSTCOLLECT = "/posts/posts-collect!canclePostsCollect.action";
	
	public static final String COLLECT_INVATION = "/posts/posts-collect!savePostsCollect.action";
	
	public static final String TRANSMIT = "/posts/posts-info!transpondPosts.action";
	
	public static final String SEND_RANK_RESULT = "/game/game-apply!updateRanking.action";

	public static final String GET_LOGININFO = "/user/users!getUsersInfo.action";
	
	public static final String UPDATE_USERINFO = "/user/users!updateUserInfo.action";
	
	public static final String UPLOAD_USERPIC = "/user/users!uploadPic.action";
	
	/**
	 * UPDATE_PERSONINFO and UPDATE_PHONE hold the same path, so both requests reach the same
	 * action.
	 */
	public static final String UPDATE_PERSONINFO = "/user/users!updateUserphonenum.action";
	
	public static final String UPDATE_PHONE = "/user/users!updateUserphonenum.action";
	
	public static final String UPDATE_EMAIL = "";
	
	public static final String UPDATE_PASSWORD = "/user/users!updatePassword.action";
	
	public static final String GET_FRIEND= "/user/attention!getAttentionByType.action";
	
	public static final String EDIT_ACT = "/game/game-info!editGameInfo.action";
	
	public static final String GET_GAME = "/game/game-info!getGameInfo.action";
    
	public static final String DETEL_ACT = "/game/game-info!cancelGame.action";
	
	public static final String END_ACT = "/game/game-info!overGame.action";	
	
	public static final String FISH_METHOD = "/fish/fish-way!getFishWay.action";
	
	public static final String GET_GAME_NOTIFY = "/fish/notice!getGameNotice.action";
	
	public static final String GET_NOTIFY = "/fish/notice!getNotice.action";
        
	public static final String SAVE_GAME = "/game/game-apply!saveGameApply.action";
	
	public static final String GET_GAMEUSER = "/game/game-apply!getGameApplyInfo.action";
	
	/**
	 * Holds the same path as GET_GAMEUSER.
	 */
	public static final String JOIN_PERSON = "/game/game-apply!getGameApplyInfo.action";
	
	public static final String GPS_ACTION = "/posts/posts-info!getGps.action";
	
	/**
	 * Holds the same path as SEND_RANK_RESULT.
	 */
	public static final String UPDATE_RANKING_DATA = "/game/game-apply!updateRanking.action";

	public static final String GET_ZIXUN_COUNT = "/game/game-info!getNewGameInfoCount.action";
	
	/**
	 * Holds the same path as SAVE_GAME.
	 */
	public static final String ME_JOIN_ACT = "/game/game-apply!saveGameApply.action";
	
	public static final String CANCLE_JOIN_ACT = "/game/game-apply!cancelGameApply.action";
	
    /**
     * This field is not final, so the share text can be replaced at runtime, and every later
     * reader sees the new value.
     */
    public static String SHARECONTENT = "转发帖子";
	
	public static final String REDIRECT_URL="http://www.sina.com";
	
	public static final String isRefresh="isRefresh";
	
	public static final String QQ_APP_ID="YOUR_QQ_APP_ID";
	
	public static final String QQWEIBO_SECRET="YOUR_QQWEIBO_SECRET";
	
	/**
	 * This is a boxed Long, so assigning it to a long unboxes it.
	 */
	public static final Long QQWEIBO_APPID=0L;
	
	public static final String WB_APP_KEY = "YOUR_WEIBO_APP_KEY";
	
	/**
	 * A comma-separated permission scope, built at compile time by joining two literals into one
	 * string.
	 */
	public static final String SCOPE="email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
			+ "invitation_write";
	
	public static final String WXAPP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Key names under which share parameters are passed; the literal text of each is the key.
	 */
	public static final String PARAM_APPNAME = "qq_appname";
	
	public static final String PARAM_TITLE = "qqtitle";
    
    public static final String PARAM_SUMMARY = "qq_summary";
    
    public static final String PARAM_TARGET_URL = "qq_text_url";
    
    public static final String PARAM_IMAGE_URL = "qq_image_url";
    
    public static final String PARAM_APP_SOURCE = "qq_source";
    
    public static final String PUSH_BIND = "";
    
    /**
     * Color.rgb packs the channels into an opaque ARGB int; for example, 38, 105, 158 becomes
     * 0xFF26699E.
     */
    public static final int tab_color = Color.rgb(38, 105, 158);
    
    /**
     * parseColor on a six-digit hex string gives a fully opaque color, here 0xFF0068B7.
     */
    public static final int fish_color = Color.parseColor("#0068b7");
    
    public static final int gray = Color.parseColor("#e5e5e5");
    
	/**
	 * CONSULT_ACT, MY_ACT and JOIN_ACT are distinct from each other and from EDIT_MY_ACT and
	 * RESULT_MY_ACT, so a caller can tell any of these codes apart.
	 */
	public static final int CONSULT_ACT = 0;
	
	public static final int MY_ACT = 1;
	
	public static final int JOIN_ACT = 100;
	
	public static final int blue = Color.rgb(89, 195, 226);
	
	public static final int dark_blue = Color.rgb(0, 117, 169);
	
	public static final int pink = Color.rgb(235, 104, 119);
	
	public static final int red = Color.rgb(225, 0, 0);
	
	/**
	 * These are mutable global flags shared across the process, and nothing here synchronises
	 * access to them.
	 */
	public static boolean isCall = false;
	
	public static boolean IS_JOIN = false;
	
	public static final int EDIT_MY_ACT = 500;
	
	public static final int RESULT_MY_ACT = 600;
	
	public static final int SIZE = 10;
	
    /**
     * Six prize labels, from gold, silver and bronze down to encouragement and participation, with
     * a separate last label for the heaviest single fish. Valid indexes are 0 to 5, and the array
     * is not final, so its entries or the whole array can be replaced.
     */
    public static String[] RANK_NAME = { "金奖", "银奖", "铜奖", "鼓励奖", "参与奖","最大单尾重" };
}

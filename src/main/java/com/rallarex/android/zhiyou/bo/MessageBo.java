/*
 * Builds and sends the messaging and friend requests. Each static method packs its arguments and
 * the current user's accessToken into HttpParams. It then posts them through GeekHttp, with 1 as
 * the leading int argument, to one fixed endpoint. The reply goes to the NewResultCallBack passed
 * in, which deals with the re-login reply before the caller's onResultSuccess runs. No state is
 * kept between calls; the only shared input is the user in UserCache, read afresh on each call
 * without a null check, so a user must be cached before any of these methods is used.
 */
package com.rallarex.android.zhiyou.bo;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.rallarex.android.zhiyou.cache.UserCache;

public class MessageBo {
	
	
	/**
	 * 未读 系统消息列表 pageNum = 页数 accessToken
	 */
	public static void contentList(int pageNum,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		// The token is read from UserCache at call time, so a request built after a token change
		// carries the newest value; getUser() is dereferenced directly here and in every method
		// below.
		params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("pageNum", pageNum);
		GeekHttp.getHttp().post(1,"http://api.app.example/board_size/unread_list.htm", params, callBackTestFirst);
	}
	/**
	 * 小红点 accessToken
	 */
	public static void contentRead(NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		// Only the token is sent, so the answer depends on the logged-in user alone; noAdd,
		// groupMember and messageSet follow the same shape.
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/board_size/red_point.htm", params, callBackTestFirst);
	}
	/**
	 * 查询用户 pageNum = 第几页 condition = 关键字 accessToken
	 */
	public static void searc(int pageNum,String condition,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("pageNum", pageNum);
		// condition is forwarded exactly as given; empty or null keywords are not checked here.
		params.put("condition", condition);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/friend/search.htm", params, callBackTestFirst);
	}
	/**
	 * 添加好友 hxId = 朋友的环信id message = 验证消息 accessToken
	 */
	public static void addFriend(String hxId,String message,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		// The other user is named by hxId, not by userId; taHomePage, userCommentsList, remarks
		// and moreData take userId instead, so callers must pass the matching kind of id.
		params.put("hxId", hxId);
		params.put("message", message);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/friend/add_friend.htm", params, callBackTestFirst);
	}
	/**
	 * 同意/拒绝接口 accessToken hxId = 要同意拒绝用户的环信id type = 0/1
	 */
	public static void yesAdd(String hxId,String type,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("hxId", hxId);
		// type is sent as a String, so callers pass its text form, such as "0" or "1", rather than
		// an int.
		params.put("type", type);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/friend/del_add.htm", params, callBackTestFirst);
	}
	/**
	 * 加好友请求列表 accessToken
	 */
	public static void noAdd(NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/friend/add_list.htm", params, callBackTestFirst);
	}
	/**
	 * 删除好友 accessToken hxId = 朋友的环信id
	 */
	public static void delFriend(String hxId,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("hxId", hxId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/friend/del_friend.htm", params, callBackTestFirst);
	}
	/**
	 * 获取好友list hxIds = 环信id accessToken
	 */
	public static void friendList(String hxIds,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		// hxIds is one string; if several ids are wanted, the caller must join them before this
		// call.
		params.put("hxIds", hxIds);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/common/hx/get_infomations.htm", params, callBackTestFirst);
	}
	/**
	 * ta的主页信息
	 * userId = ta的userId accessToken
	 */
	public static void taHomePage(String userId,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		// Same endpoint and parameters as moreData, so both return the same data for a given
		// userId.
		GeekHttp.getHttp().post(1,"http://api.app.example/friend/more_info.htm", params, callBackTestFirst);
	}
	/**
	 * ta的评论列表
	 * userId = ta的userId accessToken pageNum = 第几页
	 */
	public static void userCommentsList(String userId,int pageNum,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("pageNum", pageNum);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/friend/user_comments.htm", params, callBackTestFirst);
	}
	
	/**
	 * 备注
	 */
	public static void remarks(String userId,String note,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		// note is sent as given, even when empty or null, since no check precedes it.
		params.put("note", note);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/friend/remark.htm", params, callBackTestFirst);
	}
	/**
	 * 获取用户更多资料
	 */
	public static void moreData(String userId,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/friend/more_info.htm", params, callBackTestFirst);
	}
	/**
	 * 获取到群聊列表
	 */
	public static void groupList(String groupId,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		// groupList and groupInfo take the same groupId and token but target different endpoints,
		// so one id can fetch either the list or the info.
		params.put("groupId", groupId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/common/hx/guild_group.htm", params, callBackTestFirst);
	}
	/**
	 * 获取群信息
	 */
	public static void groupInfo(String groupId,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("groupId", groupId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/common/hx/guild_info.htm", params, callBackTestFirst);
	}
	/**
	 * 获取到重要联系人
	 */
	public static void relationship(String hxId,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("hxId", hxId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/common/hx/relationship.htm", params, callBackTestFirst);
	}
	/**
	 * 删除好友
	 */
	public static void deleteFriend(String hxId,NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("hxId", hxId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		// Identical to delFriend in endpoint and parameters; either can be called.
		GeekHttp.getHttp().post(1,"http://api.app.example/friend/del_friend.htm", params, callBackTestFirst);
	}
	/**
	 * 获取公会成员环信信息
	 */
	public static void groupMember(NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/guild/get_guild_member_hxinfo.htm", params, callBackTestFirst);
	}
	/**
	 * 进入消息设置
	 */
	public static void messageSet(NewResultCallBack callBackTestFirst){
		HttpParams params = new HttpParams();
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1,"http://api.app.example/settings/enter_message_settings.htm", params, callBackTestFirst);
	}
}

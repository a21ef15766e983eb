/*
 * Builds guild requests for a contact check, the guild home page and its comments, the unread
 * notification count and detail, two kinds of member ranking, marking notices read, and the
 * notice-board red dot. Each method fills a new HttpParams and sends a GET through the shared
 * GeekHttp client with 0 as the first argument. The access token is added only when UserCache
 * holds a user. Every method takes an OnResponseListener and returns nothing, so results arrive
 * only through that listener.
 */
package com.rallarex.android.zhiyou.bo;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.yolanda.nohttp.OnResponseListener;

public class GuildBo {
    /**是否有召唤师
     * @param guildId
     * @param listener
     */
    public static void callContacts(String guildId, OnResponseListener listener){
        HttpParams params = new HttpParams();
        // guildId is sent by every guild-scoped call here; only the token is optional.
        params.put("guildId", guildId);
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/is_call.htm", params, listener);
    }

    /**公会主页
     * @param guildId
     * @param listener
     */
    public static void getInfo(String guildId, OnResponseListener listener){
        HttpParams params = new HttpParams();
        params.put("guildId", guildId);
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        // Same parameters as callContacts, but this call requests the guild home-page data.
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/guild_main_info.htm", params, listener);
    }

    /**公会主页评论
     * @param guildId
     * @param pageNum
     * @param listener
     */
    public static void getComments(String guildId, int pageNum, OnResponseListener listener){
        HttpParams params = new HttpParams();
        params.put("guildId", guildId);
        params.put("pageNum", pageNum);
        // type is fixed to "guild", so this call always asks for guild comments.
        params.put("type", "guild");
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/guild_main_comments.htm", params, listener);
    }

    /**获取未读消息数量
     * @param listener
     */
    public static void getNotify(OnResponseListener listener){
        HttpParams params = new HttpParams();
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        // Only the token is sent, so with no user cached the request goes out with no parameters
        // at all.
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/alert.htm", params, listener);
    }

    /**通知详情
     * @param noticeId
     * @param listener
     */
    public static void getNotifyDetail(String noticeId, OnResponseListener listener){
        HttpParams params = new HttpParams();
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("noticeId", noticeId);
        // This endpoint sits outside the guild section, as getRedPoint's does.
        GeekHttp.getHttp().get(0, "http://api.app.example/board_size/notice_detail.htm", params, listener);
    }

    /**
     * 公会成员等级排行
     * @param guildId
     * @param listener
     */
    public static void getCurrLevelInfo(String guildId, OnResponseListener listener){
        HttpParams params = new HttpParams();
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("guildId", guildId);
        // The two short ranking calls take no page; getWealthRakingInfo and getLevelRakingInfo
        // below add pageNum for the full lists.
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/current_level_sort.htm", params, listener);
    }

    /**
     * 公会成员战力排行
     * @param guildId
     * @param listener
     */
    public static void getDiamondlInfo(String guildId, OnResponseListener listener){
        HttpParams params = new HttpParams();
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("guildId", guildId);
        // Pairs with getWealthRakingInfo: this is the short diamond ranking, and that method
        // returns the paged full list.
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/diamond_sort.htm", params, listener);
    }

    /**
     * 公会 战力排行列表
     * @param guildId
     * @param pageNum
     * @param listener
     */
    public static void getWealthRakingInfo(String guildId, int pageNum, OnResponseListener listener){
        HttpParams params = new HttpParams();
        params.put("guildId", guildId);
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("pageNum", pageNum);
        // The full diamond ranking, paged by pageNum.
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/all_diamond_sort.htm", params, listener);
    }

    /**
     * 公会 等级排行列表
     * @param guildId
     * @param pageNum
     * @param listener
     */
    public static void getLevelRakingInfo(String guildId, int pageNum, OnResponseListener listener){
        HttpParams params = new HttpParams();
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("guildId", guildId);
        params.put("pageNum", pageNum);
        // The full level ranking, paged by pageNum; the short level ranking is getCurrLevelInfo.
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/all_level_sort.htm", params, listener);
    }

    /**把公告置成已读
     * @param listener
     */
    public static void read(OnResponseListener listener){
        // No notice id is sent and the token is the only parameter, so when logged out the request
        // is empty.
        HttpParams params = new HttpParams();
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/read.htm", params, listener);
    }

    /**判断公会通告栏上方是否显示小红点
     * @param listener
     */
    public static void getRedPoint(OnResponseListener listener){
        HttpParams params = new HttpParams();
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        // The red-dot result reaches the caller only through the listener; nothing is cached here,
        // so callers must query again to refresh it.
        GeekHttp.getHttp().get(0, "http://api.app.example/board_size/is_red_point.htm", params, listener);
    }

}

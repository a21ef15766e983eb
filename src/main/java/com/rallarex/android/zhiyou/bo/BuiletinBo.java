/*
 * Builds requests for the guild notice board. The reads cover summary info, paged notice lists, a
 * notice's detail, comments, readers, sign-ups, tip givers and tip entry; the writes cover
 * tipping, voting, adding comments and claiming rewards, along with task lists. Every method
 * creates a fresh HttpParams, adds its fields, and calls the shared GeekHttp client with 0 as the
 * first argument. Most methods add the access token only when UserCache holds a user, so the same
 * call goes out anonymously when logged out. commend is the only POST; every other method uses
 * GET.
 */
package com.rallarex.android.zhiyou.bo;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.yolanda.nohttp.OnResponseListener;

public class BuiletinBo {
    /**获取通告栏信息
     * @param listener
     */
    public static void getBasicInfo(OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        // With no cached user, the token is left out rather than causing a failure; most methods
        // below repeat this guard.
        if(UserCache.getUser() != null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/main.htm", httpParams, listener);
    }

    /** 通告栏列表
     * @param pageNum
     * @param listener
     */
    public static void getBuiletinBoard(int pageNum, OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        if(UserCache.getUser() != null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }
        // pageNum selects the page of notices, and its value is not checked here.
        httpParams.put("pageNum", pageNum);
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/notice_board_list.htm", httpParams, listener);
    }

    /**公告详情
     * @param listener
     */
    public static void getBoardDetail(int noticeBoardId, OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        if(UserCache.getUser() != null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }
        httpParams.put("noticeBoardId", noticeBoardId);
        // The detail call takes the notice id as an int, as getCommentList, getReaders and the
        // other per-notice reads below do.
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/notice_detail.htm", httpParams, listener);
    }

    /**公告评价列表
     * @param listener
     */
    public static void getCommentList(int noticeBoardId, int pageNum, OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        // No token is sent for comments, readers, sign-ups, tip givers or tip entry; these five
        // calls carry only the notice id and, in this case, the page.
        httpParams.put("pageNum", pageNum);
        httpParams.put("noticeBoardId", noticeBoardId);
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/notice_evaluation.htm", httpParams, listener);
    }

    /**已读用户列表
     * @param listener
     */
    public static void getReaders(int noticeBoardId, OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        httpParams.put("noticeBoardId", noticeBoardId);
        // Readers, sign-ups and tip givers each come back as a whole list with no pageNum, unlike
        // comments.
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/all_read.htm", httpParams, listener);
    }

    /**报名用户列表
     * @param listener
     */
    public static void getSignUpers(int noticeBoardId, OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        httpParams.put("noticeBoardId", noticeBoardId);
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/all_enlist.htm", httpParams, listener);
    }
    /**打赏用户列表
     * @param listener
     */
    public static void getCommends(int noticeBoardId, OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        httpParams.put("noticeBoardId", noticeBoardId);
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/all_gratuity.htm", httpParams, listener);
    }
    /**打赏
     * @param listener
     */
    public static void getCommendInfo(int noticeBoardId, OnResponseListener listener){
        // Despite its name, this method only reads data, using a GET with no token; the tip itself
        // is submitted by commend.
        HttpParams httpParams = new HttpParams();
        httpParams.put("noticeBoardId", noticeBoardId);
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/entry_gratuity.htm", httpParams, listener);
    }
    /**打赏
     * @param noticeBoardId
     * @param gratuities
     * @param totalFee
     * @param password
     * @param listener
     */
    public static void commend(int noticeBoardId, String gratuities, int totalFee, String password, OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        if(UserCache.getUser() != null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }
        // totalFee is an int and gratuities is a caller-built string; both are passed through
        // unchanged, along with the password.
        httpParams.put("noticeBoardId", noticeBoardId);
        httpParams.put("gratuities", gratuities);
        httpParams.put("totalFee", totalFee);
        httpParams.put("password", password);
        GeekHttp.getHttp().post(0, "http://api.app.example/guild/save_gratuity.htm", httpParams, listener);
    }
    /**报名
     * @param noticeBoardId
     * @param optionResult
     * @param listener
     */
    public static void voteAndSignup(int noticeBoardId, String optionResult, OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        if(UserCache.getUser() != null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }
        httpParams.put("noticeBoardId", noticeBoardId);
        // optionResult is a caller-formatted string sent as a single parameter, for both voting
        // and signing up.
        httpParams.put("optionResult", optionResult);
        GeekHttp.getHttp().get(0, "http://api.app.example/guild/vote.htm", httpParams, listener);
    }

    /**发布的任务
     * @param pageNum
     * @param userId
     * @param type
     * @param taskState
     * @param callBack
     */
    public static void publishTask(int pageNum,String userId,String type, String taskState, NewResultCallBack callBack){
        HttpParams httpParams = new HttpParams();
        // The filters are sent as the given strings alongside the page, and the token is added
        // last, only when a user is cached.
        httpParams.put("pageNum",pageNum);
        httpParams.put("taskState",taskState);
        httpParams.put("userId",userId);
        httpParams.put("type",type);
        if(UserCache.getUser() != null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }
        // This method takes a NewResultCallBack where most methods here take an
        // OnResponseListener; operateTask and favoriteTask do the same.
        GeekHttp.getHttp().get(0, "http://api.app.example/board_size/publish_task.htm", httpParams, callBack);
    }

    /**我处理的任务
     * @param pageNum
     * @param state
     * @param callBack
     */
    public static void operateTask(int pageNum, String state, NewResultCallBack callBack){
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageNum",pageNum);
        // Unlike publishTask, no userId is sent here, so only the token, when present, identifies
        // the user.
        httpParams.put("state",state);
        if(UserCache.getUser() != null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }
        GeekHttp.getHttp().get(0, "http://api.app.example/board_size/operate_task.htm", httpParams, callBack);
    }

    /**我收藏的任务
     * @param pageNum
     * @param listener
     */
    public static void favoriteTask(int pageNum, NewResultCallBack listener){
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageNum",pageNum);
        if(UserCache.getUser() != null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }
        GeekHttp.getHttp().get(0, "http://api.app.example/board_size/favorite_task.htm", httpParams, listener);
    }

    /**添加评论
     * @param toUserId
     * @param toType
     * @param noticeBoardId
     * @param content
     */
    public static void addComment(String toUserId, String toType, String noticeBoardId, String content, OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        // All four fields are strings, including noticeBoardId, which the notice-detail calls
        // above take as an int.
        httpParams.put("toUserId",toUserId);
        httpParams.put("toType",toType);
        httpParams.put("noticeBoardId",noticeBoardId);
        httpParams.put("content",content);
        if(UserCache.getUser()!= null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }
        // The endpoint belongs to the mercenary-hall section rather than the guild one, even
        // though the method lives in this class.
        GeekHttp.getHttp().get(0,"http://api.app.example/mercenary_hall/evaluation.htm",httpParams,listener);
    }
    /**
     * 获取奖励
     */
    public static  void receiveGrand(String noticeBoardId,OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        if(UserCache.getUser() != null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }
        // noticeBoardId is a String here and in getReceiveGrand, and it is added after the token.
        httpParams.put("noticeBoardId",noticeBoardId);

        GeekHttp.getHttp().get(0,"http://api.app.example/guild/receive.htm",httpParams,listener);
    }

    /**
     * 领取列表
     */
    public static  void  getReceiveGrand(String noticeBoardId,OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        if(UserCache.getUser() != null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }
        httpParams.put("noticeBoardId",noticeBoardId);
        // Lists who has received the reward for the same notice id that receiveGrand uses.
        GeekHttp.getHttp().get(0,"http://api.app.example/guild/all_receive.htm",httpParams,listener);
    }
}

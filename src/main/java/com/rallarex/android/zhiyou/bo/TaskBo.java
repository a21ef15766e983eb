/*
 * Wraps the app's task-related server calls as static helpers that callers invoke with their
 * inputs and an OnResponseListener. Each helper builds a new HttpParams, adds the logged-in user's
 * access token when UserCache holds a user, maps its arguments onto the server's field names, and
 * hands everything to the shared GeekHttp client. The helpers keep no state of their own. Two of
 * them, publishing a task and applying for arbitration, send a POST; all the rest send a GET. None
 * returns a value, so the server's reply reaches the caller only through the listener.
 */
package com.rallarex.android.zhiyou.bo;

import android.text.TextUtils;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.yolanda.nohttp.OnResponseListener;

/**
 * Stateless holder of static request builders; there is nothing to construct or initialise before
 * calling them.
 */
public class TaskBo {
    /**
     * Publishes a new task. Several arguments travel under different keys: firstCategroy goes as
     * firstCategory, title as taskTitle, diamond as rewardDiamond, describe as description,
     * backgroundPhotoIds as picture, recruitCount as needNumber, recruitConditions as standard and
     * city as unit.
     */
    public static void addTask(String firstCategroy, String secondCategory, String title, String diamond,
            String faceObject, String describe, String backgroundPhotoIds, String endTime, String payPassword,
            String recruitCount, String recruitConditions,double latitude,double longitude,
            String address,String city, OnResponseListener listener) {
        // Each call gets its own fresh parameter set, so no values carry over between requests.
        HttpParams params = new HttpParams();
        // When no user is cached, the token is left out and the request still goes out without it;
        // every helper below follows this same rule.
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("firstCategory", firstCategroy);
        params.put("secondCategory", secondCategory);
        params.put("taskTitle", title);
        params.put("rewardDiamond", diamond);
        params.put("faceObject", faceObject);
        params.put("description", describe);
        params.put("picture", backgroundPhotoIds);
        params.put("endTime", endTime);
        params.put("payPassword", payPassword);
        params.put("needNumber", recruitCount);
        params.put("standard", recruitConditions);
        // Coordinates are passed as doubles, unlike the string and int fields around them.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("address", address);
        params.put("unit",city);

        String url = "http://api.taskhub.example/task/publish.htm";
        // One of the only two helpers that send a POST; the other is arbitrate.
        GeekHttp.getHttp().post(0, url, params, listener);
    }

    /**
     * Asks the server for the total fee of a task before it is published. needNumber is sent as
     * targetNumber and diamond as rewardDiamond, so the server receives counts rather than a
     * computed price.
     */
    public static void queryTotalPrice(int needNumber, int diamond, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("targetNumber", needNumber);
        params.put("rewardDiamond", diamond);
        String url = "http://api.taskhub.example/task/confirm_total_fee.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }


    /**
     * Fetches one page of the filtered task list. Both sort choices are passed through as strings
     * (time as timeSort, diamond as diamondSort), showtype becomes isCanApply and province becomes
     * id; the strings are forwarded exactly as given.
     */
    public static void searchByCondition(String firstCategory, String secondCategory, String time, String diamond
            , String faceObject, String showtype, int nowPage, String province,OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.put("firstCategory", firstCategory);
        params.put("secondCategory", secondCategory);
        params.put("timeSort", time);
        params.put("diamondSort", diamond);
        params.put("faceObject", faceObject);
        params.put("isCanApply", showtype);//判断那任务是否可申领
        // nowPage is forwarded as given; this code does not check whether pages start at zero or
        // one.
        params.put("pageNum", nowPage);
        params.put("id",province);//地区
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/list2.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Fetches one page of applicants for a task. performanceType is sent under the key order, so
     * it chooses the server-side ordering rather than a filter.
     */
    public static void getApplyList(int taskId, int page, String type, String performanceType, OnResponseListener
            listener) {
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        params.put("pageNum", page);
        params.put("type", type);
        params.put("order", performanceType);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/applicants_list.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Sends the chosen applicants for a task. userIds is a single string, so the caller must
     * already have joined several ids into whatever format the server expects.
     */
    public static void submitSelectedApplyer(int taskId, String userIds, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        params.put("userIds", userIds);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/screen_applicants.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Fetches one page of a task's execution list, with type narrowing which entries come back.
     */
    public static void getExecuteList(int taskId, int nowPage, String type, OnResponseListener
            listener) {
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        params.put("pageNum", nowPage);
        params.put("type", type);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/execute_list.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Same paging pattern as getExecuteList, but for completed entries and with no type filter.
     */
    public static void getCompleteList(int taskId, int nowPage, OnResponseListener
            listener) {
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        params.put("pageNum", nowPage);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/finish_list.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }


    /**
     * Posts a comment about another user. id becomes toUserId and comment becomes content; taskId
     * is a String here even though most helpers take an int.
     */
    public static void addComment(String id, String toType, String taskId, String comment, OnResponseListener
            listener) {
        HttpParams params = new HttpParams();
        params.put("toUserId", id);
        params.put("toType", toType);
        params.put("taskId", taskId);
        params.put("content", comment);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/mercenary_hall/evaluation.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Fetches one page of tasks with the page number as the only filter besides the token.
     */
    public static void getTasks(int nowPage, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("pageNum", nowPage);
        String url = "http://api.taskhub.example/guild/task_list2.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Fetches one page of evaluations for a task.
     */
    public static void getTaskComment(int taskId, int page, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        params.put("pageNum", page);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/evaluation_list.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Loads a single task. The id goes under the key id, not taskId as in most other helpers.
     */
    public static void getTaskdetail(int taskId, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.put("id", taskId);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/detail2.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Finishes or gives up a task depending on type; completeNumber goes with it so the server
     * knows how many were completed.
     */
    public static void finishTask(int taskId,String type,int completeNumber, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("completeNumber",completeNumber);
        params.put("type",type);
        String url = "http://api.taskhub.example/task/finish_or_giveup2.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Applies for the task with the given id on behalf of the cached user.
     */
    public static void apply(int taskId, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/apply.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }
    /**
     * Withdraws the cached user's application for the task; it sends the same fields as apply.
     */
    public static void cencelReceive(int taskId,OnResponseListener listener){
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/cancle_apply.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Rates an applicant. star is sent as score and id as applicantId; the range of star is not
     * checked here.
     */
    public static void addEvaluation(int taskId, int star,String comment,String id, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        params.put("score", star);
        params.put("content",comment);
        params.put("applicantId",id);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/add_comment.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Asks the server to release the reward for a task; only the task id and token are sent.
     */
    public static void getReward(int taskId, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/get_reward.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Files an arbitration request. picturePaths goes as reportPic, content as reportContent, id
     * as complaineesId and psd as payPassword, and the request is sent as a POST.
     */
    public static void arbitrate(int taskId,String picturePaths,String content,String id,String psd,OnResponseListener listener){
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("reportPic",picturePaths);
        params.put("reportContent",content);
        params.put("complaineesId",id);
        params.put("payPassword",psd);
        String url = "http://api.taskhub.example/arbitration/apply.htm";
        GeekHttp.getHttp().post(0, url, params, listener);
    }

    /**
     * Fetches an arbitration result. Unlike most helpers, taskId is a String here.
     */
    public static void getArbitResult(String taskId,String taskOperateId,OnResponseListener listener){
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        // taskOperateId is sent only when it is neither null nor empty, so callers can pass either
        // one to query by task alone.
        if (!TextUtils.isEmpty(taskOperateId)){
            params.put("taskOperateId",taskOperateId);
        }
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/arbitration/result.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Performs an operation on one entry of a task's execution list. type is sent as operateType,
     * and taskOperateId is always included here, even when null, unlike in getArbitResult.
     */
    public static void operateExecuteList(int taskId,String type,String taskOperateId,int
            completeNumber,OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("operateType", type);
        params.put("taskOperateId", taskOperateId);
        params.put("completeNumber",completeNumber);
        String url = "http://api.taskhub.example/task/execute_list_operate2.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * The server toggles the favourite state on each call, so calling it twice for the same task
     * undoes the first call.
     */
    public static void collect(int taskId, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/favorite_or_cancle.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Asks the server to stop a task; only the task id and token are sent.
     */
    public static void stopTask(int taskId, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        params.put("taskId", taskId);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/stop_task.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Deletes one of the cached user's evaluations by its id.
     */
    public static void deleteEvaluation(String id,OnResponseListener listener){
        HttpParams params = new HttpParams();
        params.put("id", id);
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/mercenary_hall/del_my_evaluation.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * Reports a successful share; the only field is the token, so with no cached user the request
     * carries no parameters.
     */
    public static void shareSuccess(OnResponseListener listener) {
        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        String url = "http://api.taskhub.example/task/share_success.htm";
        GeekHttp.getHttp().get(0, url, params, listener);
    }

    /**
     * 确认完成任务
     * @param taskId
     * @param userId
     * @param listener
     */
    public static void confirmFinishInit(int taskId,int userId,OnResponseListener listener){
        // Confirms that a given user has finished the task. Both ids are ints and are sent as
        // taskId and userId.
        HttpParams params=new HttpParams();
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("taskId", taskId);
        params.put("userId", userId);
        String url="http://api.taskhub.example/task/task_finish.htm";
        GeekHttp.getHttp().get(0,url,params,listener);
    }

    /**
     * Sends the task id, plus the token when a user is cached, for the task polish action; the
     * reply goes to the listener like every other helper.
     */
    public static void polished(int taskId,OnResponseListener listener){
        HttpParams params=new HttpParams();
        if (UserCache.getUser() != null) {
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("taskId", taskId);
        String url="http://api.taskhub.example/task/task_polish.htm";
        GeekHttp.getHttp().get(0,url,params,listener);

    }

}

/*
 * Builds mercenary-hall requests for home-page info, task search and task ads. Each is a GET
 * through GeekHttp with 0 as the first argument, and the access token is added only when a user is
 * cached.
 */
package com.rallarex.android.zhiyou.bo;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.yolanda.nohttp.OnResponseListener;

public class MercenaryBo {
    /**佣兵首页基本信息
     * @param listener
     */
    public static void getBasicInfo(OnResponseListener listener){
        HttpParams params = new HttpParams();
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        // Results reach the caller only through the listener; nothing is returned or stored.
        GeekHttp.getHttp().get(0, "http://api.app.example/mercenary_hall/index2..htm", params, listener);
    }

    /**佣兵列表
     * @param type
     * @param value
     * @param listener
     */
    public static void searchTasks(String type, String value, OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        // type and value are passed through as the given strings; this class sets no search type
        // of its own.
        httpParams.put("type",type);
        httpParams.put("value",value);
        if(UserCache.getUser()!= null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }
        GeekHttp.getHttp().get(0,"http://api.app.example/mercenary_hall/search.htm",httpParams,listener);
    }

    /**获取广告
     * @param listener
     */
    public static void getAd(OnResponseListener listener){
        HttpParams httpParams = new HttpParams();
        if(UserCache.getUser()!= null){
            httpParams.put("accessToken", UserCache.getUser().getAccessToken());
        }

        // The request carries only the optional token, like getBasicInfo.
        GeekHttp.getHttp().get(0,"http://api.app.example/mercenary_hall/task_advert.htm",httpParams,listener);
    }
}

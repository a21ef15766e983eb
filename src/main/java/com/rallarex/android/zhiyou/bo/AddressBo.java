/*
 * Builds requests for the user's delivery addresses: list, save, update and delete. Each method
 * fills a new HttpParams with the access token and the given fields, then hands it to the shared
 * GeekHttp client with 1 as the first argument, together with the caller's callback.
 */
package com.rallarex.android.zhiyou.bo;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.yolanda.nohttp.OnResponseListener;

public class AddressBo {

    /** 地址列表
     * @param pageNum
     * @param callBack
     */
    public static void deliveryList(int pageNum,NewResultCallBack callBack){
        HttpParams params = new HttpParams();
        // A logged-in user is required here: getUser() is dereferenced without a check, unlike in
        // deleteDeliveryAdd.
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("pageNum", pageNum);
        // This request is sent as POST, as deliverySave's is; deliveryUpdate and deleteDeliveryAdd
        // use GET.
        GeekHttp.getHttp().post(1, "http://api.app.example/delivery/list.htm",params,callBack);
    }

    /** 添加送货地址
     * @param name
     * @param mobileNo
     * @param province
     * @param city
     * @param county
     * @param zipCode
     * @param address
     * @param callBack
     */
    public static void deliverySave(String name,String mobileNo,String province,String city,
                                    String county,String zipCode,String address,NewResultCallBack callBack){
        HttpParams params = new HttpParams();
        // As in deliveryList, the token is read from a user that must already be cached.
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("name", name);
        params.put("mobileNo", mobileNo);
        params.put("province", province);
        params.put("city", city);
        params.put("county", county);
        params.put("zipCode", zipCode);
        params.put("address", address);
        GeekHttp.getHttp().post(1, "http://api.app.example/delivery/save.htm",params,callBack);
    }

    /** 修改地址
     * @param id
     * @param isDefault
     * @param name
     * @param mobileNo
     * @param province
     * @param city
     * @param county
     * @param zipCode
     * @param address
     * @param callBack
     */
    public static void deliveryUpdate(String id,String isDefault,String name,String mobileNo,String province,String city,
                                      String county,String zipCode,String address,NewResultCallBack callBack){
        HttpParams params = new HttpParams();
        params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("id", id);
        // id and isDefault are strings passed on exactly as given; no field is checked or trimmed
        // before sending.
        params.put("isDefault", isDefault);
        params.put("name", name);
        params.put("mobileNo", mobileNo);
        params.put("province", province);
        params.put("city", city);
        params.put("county", county);
        params.put("zipCode", zipCode);
        params.put("address", address);
        // The request is sent as GET, so every address field goes through the GeekHttp get path.
        GeekHttp.getHttp().get(1, "http://api.app.example/delivery/update.htm",params,callBack);
    }

    /**删除地址
     * @param id
     * @param listener
     */
    public static void deleteDeliveryAdd(int id, OnResponseListener listener){
        HttpParams params = new HttpParams();
        // Only this method tolerates a missing user; in that case the request is sent without a
        // token.
        if(UserCache.getUser() != null){
            params.put("accessToken", UserCache.getUser().getAccessToken());
        }
        params.put("id", id);
        // This method takes the library's OnResponseListener rather than a NewResultCallBack.
        GeekHttp.getHttp().get(1, "http://api.app.example/delivery/delete.htm", params, listener);
    }
}

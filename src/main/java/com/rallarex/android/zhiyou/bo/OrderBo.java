/*
 * Sends order requests for the current user. Each static method fills HttpParams with the order
 * fields and the accessToken from UserCache, and posts them through GeekHttp to one fixed
 * endpoint. The reply goes to the given NewResultCallBack. The methods share no state and can be
 * called in any order. Most read UserCache.getUser() without a null check, so they need a cached
 * user; orderPay tolerates its absence, and expressQuery sends no token at all.
 */
package com.rallarex.android.zhiyou.bo;

import android.text.TextUtils;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.rallarex.android.zhiyou.cache.UserCache;

public class OrderBo {
	
	public static void orderList(int pageNum,String orderState,NewResultCallBack callBack){
		HttpParams params = new HttpParams();
		params.put("pageNum", pageNum);
		// orderState is a String filter chosen by the caller and forwarded unchanged.
		params.put("orderState", orderState);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1, "http://api.app.example/order/order_list.htm", params, callBack);
	}
	
	public static void orderUpdate(String orderId,String orderState,NewResultCallBack callBack){
		HttpParams params = new HttpParams();
		params.put("orderId", orderId);
		params.put("orderState", orderState);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1, "http://api.app.example/order/update_state.htm", params, callBack);
	}
	
	public static void orderDelete(String orderId,NewResultCallBack callBack){
		HttpParams params = new HttpParams();
		params.put("orderId", orderId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1, "http://api.app.example/order/delete.htm", params, callBack);
	}
	
	public static void orderComment(String orderId,String comments,NewResultCallBack callBack){
		HttpParams params = new HttpParams();
		params.put("orderId", orderId);
		params.put("comments", comments);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1, "http://api.app.example/order/order_comment.htm", params, callBack);
	}
	
	public static void orderReturn(String orderId,String reason,String message,NewResultCallBack callBack){
		HttpParams params = new HttpParams();
		params.put("orderId", orderId);
		params.put("reason", reason);
		// TextUtils.isEmpty covers both null and "", so the message key is left out entirely
		// rather than sent blank; reason is always sent.
		if(!TextUtils.isEmpty(message)){
			params.put("message", message);
		}
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1, "http://api.app.example/order/order_return.htm", params, callBack);
	}
	
	public static void expressQuery(String orderId,NewResultCallBack callBack){
		HttpParams params = new HttpParams();
		// Only orderId is sent, so this call needs no cached user on the client side.
		params.put("orderId", orderId);
		GeekHttp.getHttp().post(1, "http://api.app.example/common/express/query.htm", params, callBack);
	}
	
	public static void orderDetail(String orderId,NewResultCallBack callBack){
		HttpParams params = new HttpParams();
		params.put("orderId", orderId);
		params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1, "http://api.app.example/order/order_detail.htm", params, callBack);
	}
	
	public static void orderPay(String payPassword,String orderId,String payState,NewResultCallBack callBack){
		HttpParams params = new HttpParams();
		params.put("orderId", orderId);
		params.put("payPassword", payPassword);
		params.put("payState", payState);
		// When no user is cached the payment request still goes out, only without accessToken.
		if(UserCache.getUser()!=null)
			params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().post(1, "http://api.app.example/order/pay.htm", params, callBack);
	}
}

/*
 * Sends shop and cart requests through GeekHttp with 0 as the leading argument, reporting each
 * reply to an OnResponseListener rather than a NewResultCallBack. Every method adds accessToken
 * only when a user is cached, so a request still goes out without a token when nobody is logged
 * in; then it adds its own fields. Most calls are GET; confirmExchange and createOrder use POST.
 */
package com.rallarex.android.zhiyou.bo;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.yolanda.nohttp.OnResponseListener;

public class ShopBo {

	public static void getRecommend(OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		// getUser() is called twice; the null check guards the second call, and a missing user
		// just leaves accessToken out.
		if(UserCache.getUser()!=null)
			params.put("accessToken", UserCache.getUser().getAccessToken());
		GeekHttp.getHttp().get(0, "http://api.app.example/mall/list.htm", params,
				responseListener);
	}

	public static void getShopClild(int categoryId,int pageNum,OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		if(UserCache.getUser()!=null)
			params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("categoryId",categoryId);
		params.put("pageNum",pageNum);
		// categoryId and pageNum are sent as ints; each further page of a category needs its own
		// call with the next pageNum.
		GeekHttp.getHttp().get(0, "http://api.app.example/mall/child_mall.htm", params,
				responseListener);
	}

	public static void getShopDetail(int goodsId,OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		if(UserCache.getUser()!=null) {
			params.put("accessToken", UserCache.getUser().getAccessToken());
		}
		params.put("goodsId",goodsId);
		GeekHttp.getHttp().get(0, "http://api.app.example/goods/details.htm", params,
				responseListener);
	}

	public static void getPowerBuy(int goodsSkuId,OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		if(UserCache.getUser()!=null) {
			params.put("accessToken", UserCache.getUser().getAccessToken());
		}
		params.put("goodsSkuId",goodsSkuId);
		GeekHttp.getHttp().get(0, "http://api.app.example/mall/check_shop.htm", params,
				responseListener);
	}

	public static void getBanner(String category,OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		if(UserCache.getUser()!=null)
			params.put("accessToken", UserCache.getUser().getAccessToken());
		// type is fixed to "mall", so only category varies between banner requests.
		params.put("type","mall");
		params.put("category",category);
		GeekHttp.getHttp().get(0, "http://api.app.example/banner/list.htm", params,
				responseListener);
	}

	public static void getNormByGood(int goodsId,OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		if(UserCache.getUser()!=null)
			params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("goodsId",goodsId);
		GeekHttp.getHttp().get(0, "http://api.app.example/goods/alert_info.htm", params,
				responseListener);
	}

	public static void addShoppingCar(int goodsId,int quantity,int goodsSkuId,OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		if(UserCache.getUser()!=null)
			params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("goodsId",goodsId);
		// quantity is not range-checked here, so zero or negative counts reach the server
		// unchanged.
		params.put("quantity",quantity);
		params.put("goodsSkuId",goodsSkuId);
		GeekHttp.getHttp().get(0, "http://api.app.example/shopcart/add.htm", params,
				responseListener);
	}

	public static void getCarList(OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		if(UserCache.getUser()!=null)
			params.put("accessToken", UserCache.getUser().getAccessToken());

		GeekHttp.getHttp().get(0, "http://api.app.example/shopcart/list.htm", params,
				responseListener);
	}
	public static void confirmExchange(String json,OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		if(UserCache.getUser()!=null)
			params.put("accessToken", UserCache.getUser().getAccessToken());
		// The whole selection travels as one json string that the caller builds; this method does
		// not inspect it.
		params.put("json",json);
		GeekHttp.getHttp().post(0, "http://api.app.example/goods/confirm_exchange.htm", params,
				responseListener);
	}

	public static void createOrder(String json,String state,String deliveryId,String payState,OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		if(UserCache.getUser()!=null)
			params.put("accessToken", UserCache.getUser().getAccessToken());
		// json, state, deliveryId and payState are forwarded as given; none is checked for null or
		// empty here.
		params.put("json",json);
		params.put("state",state);
		params.put("deliveryId",deliveryId);
		params.put("payState",payState);
		GeekHttp.getHttp().post(0, "http://api.app.example/order/create_order.htm", params,
				responseListener);
	}
	public static void deleteShopcart(String ids,OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		if(UserCache.getUser()!=null)
			params.put("accessToken", UserCache.getUser().getAccessToken());
		// ids is one string; combining several cart entries into it is the caller's job.
		params.put("ids",ids);
		GeekHttp.getHttp().get(0, "http://api.app.example/shopcart/del.htm", params,
				responseListener);
	}
	public static void updateShopcart(int goodsId,int goodsSkuId,int quantity,int id,OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		if(UserCache.getUser()!=null)
			params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("goodsId",goodsId);
		params.put("goodsSkuId",goodsSkuId);
		params.put("quantity",quantity);
		params.put("id",id);
		GeekHttp.getHttp().get(0, "http://api.app.example/shopcart/update.htm", params,
				responseListener);
	}

	public static void getComments(int goodsId,int pageNum, OnResponseListener responseListener) {
		HttpParams params = new HttpParams();
		if(UserCache.getUser()!=null)
			params.put("accessToken", UserCache.getUser().getAccessToken());
		params.put("goodsId",goodsId);
		params.put("pageNum",pageNum);
		GeekHttp.getHttp().get(0, "http://api.app.example/goods/goods_comment.htm", params,
				responseListener);
	}
}

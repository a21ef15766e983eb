/*
 * Each static method here wraps one server request: it builds an HttpParams map from its arguments
 * and cached values, then hands the map and a fixed endpoint to the shared GeekHttp instance. No
 * state is held in the class. Device fields are read from StringCache under the keys "clientid"
 * and "MAC". Most user-scoped calls read the access token from UserCache at call time. Most
 * methods post; initApp and the last four methods use get. Nothing is returned, so results reach
 * the caller only through the callback or listener passed in.
 */
package com.rallarex.android.zhiyou.bo;

import android.text.TextUtils;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.eldetec.android.geek.utils.Window;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.yolanda.nohttp.OnResponseListener;

/**
 * Has no fields, and every member is static, so callers invoke the methods directly without
 * creating a UserBo.
 */
public class UserBo {

    // 检查邀请码
    public static void checkInvite(String inviteCode, NewResultCallBack httpCallBack) {
        // Sends only the invite code, with no access token or device values, so neither cache is
        // read for this request.
        HttpParams params = new HttpParams();
        params.put("inviteCode", inviteCode);
        GeekHttp.getHttp().post(1, "http://api.service.example/account/check_invite.htm", params, httpCallBack);
    }

    // 检查验证码
    public static void checkCode(String checkCode, String mobileNo, String type,
                                 NewResultCallBack httpCallBack) {
        HttpParams params = new HttpParams();
        params.put("checkCode", checkCode);
        params.put("mobileNo", mobileNo);
        params.put("type", type);
        // Attaches the value cached under "MAC". Unlike register and login, checkCode sends no
        // "clientid" device id.
        params.put("mac", StringCache.get("MAC"));
        GeekHttp.getHttp().post(1, "http://api.service.example/account/check_code.htm", params, httpCallBack);
    }

    // 发送验证码
    public static void sendVerifyCode(String mobileNo, String type, NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("mobileNo", mobileNo);
        params.put("type", type);
        // Both overloads post to the same endpoint. This one leaves the IDNo key out entirely
        // rather than sending it empty.
        GeekHttp.getHttp().post(1, "http://api.service.example/check_code/send_verify_code.htm", params, callBack);
    }

    // 发送验证码
    public static void sendVerifyCode(String mobileNo, String type, String IDNo,
                                      NewResultCallBack callBack) {
        HttpParams params = new HttpParams();
        params.put("mobileNo", mobileNo);
        params.put("type", type);
        // The extra IDNo key is the only difference from the three-argument overload.
        params.put("IDNo", IDNo);
        GeekHttp.getHttp().post(1, "http://api.service.example/check_code/send_verify_code.htm", params, callBack);
    }

    // 注册
    public static void register(String inviteCode, String mobileNo, String checkCode,
                                String password, String nPassword, NewResultCallBack callBack) {

        HttpParams params = new HttpParams();
        params.put("inviteCode", inviteCode);
        params.put("mobileNo", mobileNo);
        // The device id is read from StringCache under "clientid", the same key that login,
        // thirdLogin and bindMobile read, so all four send whatever value is cached there.
        params.put("deviceId", StringCache.get("clientid"));
        params.put("checkCode", checkCode);
        params.put("password", password);
        // password and nPassword are both passed through unchanged; this method makes no
        // comparison between them.
        params.put("nPassword", nPassword);
        // deviceType is the fixed literal "android" in every request that sends it.
        params.put("deviceType", "android");
        params.put("mac", StringCache.get("MAC"));
        GeekHttp.getHttp().post(1, "http://api.service.example/account/register.htm", params, callBack);

    }

    // 登录
    public static void login(String mobileNo, String password, NewResultCallBack callback) {

        HttpParams params = new HttpParams();
        params.put("mobileNo", mobileNo);
        params.put("password", password);
        params.put("deviceType", "android");
        params.put("deviceId", StringCache.get("clientid"));
        params.put("mac", StringCache.get("MAC"));
        // No access token is added; the credentials and the three device fields make up the whole
        // request.
        GeekHttp.getHttp().post(1, "http://api.service.example/account/login.htm", params, callback);
    }

    // 第三方登录
    public static void thirdLogin(String type, String openid, String nickName, String avatarUrl, String sex, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("openid", openid);
        params.put("nickName", nickName);
        params.put("avatarUrl", avatarUrl);
        params.put("sex", sex);
        params.put("deviceType", "android");
        params.put("deviceId", StringCache.get("clientid"));
        params.put("mac", StringCache.get("MAC"));
        // All five caller values are passed to params.put unfiltered, unlike updateUser, which
        // skips empty values.
        GeekHttp.getHttp().post(1, "http://api.service.example/account/third_login.htm", params, callback);

    }

    // 第三方账号绑定手机号
    public static void bindMobile(String mobileNo, String checkCode, String password, String type, String openid, String
            nickName, String avatarUrl, String sex, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        params.put("mobileNo", mobileNo);
        params.put("checkCode", checkCode);
        params.put("password", password);
        params.put("type", type);
        params.put("openid", openid);
        params.put("nickName", nickName);
        params.put("avatarUrl", avatarUrl);
        params.put("sex", sex);
        params.put("deviceType", "android");
        params.put("deviceId", StringCache.get("clientid"));
        params.put("mac", StringCache.get("MAC"));
        // Combines the phone and password fields of register with the third-party fields of
        // thirdLogin. It posts to the third_register endpoint, not to account/register.
        GeekHttp.getHttp().post(1, "http://api.service.example/account/third_register.htm", params, callback);
    }

    // 忘记密码
    public static void forgetPassword(String mobileNo, String password, String nPassword,
                                      NewResultCallBack callback) {

        HttpParams params = new HttpParams();
        params.put("mobileNo", mobileNo);
        params.put("password", password);
        params.put("nPassword", nPassword);
        // type is fixed to "password" and no access token is added. That separates this call from
        // updatePassword, which takes type from the caller, adds the cached token and posts under
        // user/ rather than account/.
        params.put("type", "password");
        GeekHttp.getHttp().post(1, "http://api.service.example/account/update_password.htm", params, callback);
    }

    // 更改昵称修改头像更新

    public static void updateUser(String avatarUrl, String birthday, String nickName, String email, String sex,
                                  NewResultCallBack callback) {
        // Each profile field is added only when TextUtils.isEmpty is false, which means neither
        // null nor "". For example, updateUser(null, "", "Tom", null, null, cb) with a cached user
        // sends just nickName and accessToken.
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(avatarUrl))
            params.put("avatarUrl", avatarUrl);
        if (!TextUtils.isEmpty(birthday))
            params.put("birthday", birthday);
        if (!TextUtils.isEmpty(nickName))
            params.put("nickName", nickName);
        if (!TextUtils.isEmpty(email))
            params.put("email", email);
        if (!TextUtils.isEmpty(sex))
            params.put("sex", sex);
        // When UserCache holds no user, the token is left out but the request is still sent. The
        // same guard recurs in every token-carrying method below.
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/user/update_user.htm", params, callback);
    }

    // 设置行业和职业
    public static void updateUser(String industryId, String functionId, NewResultCallBack
                                          callback) {
        // Shares the update_user endpoint with the five-field overload and differs only in which
        // optional keys it can add. Passing both ids empty sends only the token.
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(industryId))
            params.put("industryId", industryId);
        if (!TextUtils.isEmpty(functionId))
            params.put("functionId", functionId);
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/user/update_user.htm", params, callback);
    }

    // 个人中心
    public static void personalCenter(NewResultCallBack callback) {
        HttpParams params = new HttpParams();

        // The token is the only parameter, so with no cached user this posts an empty parameter
        // set.
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/user/personal_center.htm", params, callback);
    }

    // 签到
    public static void sign(NewResultCallBack callback) {
        HttpParams params = new HttpParams();

        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        // As in personalCenter, the cached token is the only value sent.
        GeekHttp.getHttp().post(1, "http://api.service.example/sign/sign.htm", params, callback);
    }

    // 修改密码
    public static void updatePassword(String password, String nPassword, String oldPassword, String type, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        params.put("password", password);
        params.put("nPassword", nPassword);
        params.put("oldPassword", oldPassword);
        // type is forwarded as given, and all three password values are put without empty checks.
        params.put("type", type);
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/user/update_password.htm", params, callback);
    }

    // 设置支付密码
    public static void updatePayPassword(String payPassword, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        // payPassword is put even when empty; only the token is conditional.
        params.put("payPassword", payPassword);
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/user/update_pay_password.htm", params, callback);
    }

    // 检查是否有支付密码
    public static void checkPayPassword(NewResultCallBack callback) {
        HttpParams params = new HttpParams();

        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/user/check_pay_password.htm", params, callback);
    }

    // 提交反馈
    public static void createFeedback(String mobileNo, String recommendation, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        // mobileNo is optional and skipped when empty, while recommendation is always put, even if
        // null or "".
        if (!TextUtils.isEmpty(mobileNo))
            params.put("mobileNo", mobileNo);
        params.put("recommendation", recommendation);

        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/settings/create_feedback.htm", params, callback);
    }

    // 游戏经验
    public static void userExperience(int pageNum, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        // pageNum is put as the caller's int with no range check, so paging follows whatever
        // numbering the caller uses.
        params.put("pageNum", pageNum);

        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/guild/user_experience.htm", params, callback);

    }

    // 生活经验页面
    public static void guildExperience(int pageNum, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        params.put("pageNum", pageNum);

        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        // Sends the same parameters as userExperience; only the endpoint differs.
        GeekHttp.getHttp().post(1, "http://api.service.example/guild/guild_experience.htm", params, callback);

    }

    // 系统公告
    public static void noticList(int pageNum, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        params.put("pageNum", pageNum);
        // width is the value of Window.getWith() less 32, read at call time; for example, 1080
        // gives 1048. The order of the put calls does not change which keys are sent.
        params.put("width", Window.getWith() - 32);
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/board_size/notice_list.htm", params, callback);

    }

    // 公告详情
    public static void noticDetail(String noticeId, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        // noticeId is taken as a String, unlike the int page numbers used by the list calls.
        params.put("noticeId", noticeId);
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/board_size/notice_detail.htm", params, callback);
    }

    // 个人中心里面钻石明细
    public static void diamondRecord(int pageNum, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        params.put("pageNum", pageNum);
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        // Has the same shape as getGoldRecord below, a page number plus the optional token; only
        // the endpoint differs.
        GeekHttp.getHttp().post(1, "http://api.service.example/user/diamond_record_list.htm", params, callback);
    }

    // 个人中心里面积分明细
    public static void getGoldRecord(int pageNum, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        params.put("pageNum", pageNum);
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        // Identical to diamondRecord apart from the endpoint path.
        GeekHttp.getHttp().post(1, "http://api.service.example/user/gold_record_list.htm", params, callback);
    }

    // 为你推荐
    public static void mainComments(int pageNum, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        params.put("pageNum", pageNum);
        // type is fixed to "user", so callers cannot choose it.
        params.put("type", "user");
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/guild/guild_main_comments.htm", params, callback);
    }

    // 公会相关信息
    public static void guildDetail(NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/user/user_guild_details.htm", params, callback);
    }

    // 设置页面获取行业或职业
    public static void categoryList(int parentId, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        // parentId is the only caller value, and this method does not interpret it.
        params.put("parentId", parentId);
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/category/list.htm", params, callback);
    }

    // 服务器检查用户认证
    public static void checkAuthentication(NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        // Sends only the cached token, the same shape as personalCenter and guildDetail.
        GeekHttp.getHttp().post(1, "http://api.service.example/user/check_authentication.htm", params, callback);
    }

    // 用户认证
    public static void userAuthentication(String accountFrontpic, String accountResrpic, String realName, String
            identityCard, NewResultCallBack callback) {
        HttpParams params = new HttpParams();
        // All four authentication fields are put unconditionally, unlike the optional fields in
        // updateUser.
        params.put("accountFrontpic", accountFrontpic);
        params.put("accountResrpic", accountResrpic);
        params.put("realName", realName);
        params.put("identityCard", identityCard);
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        GeekHttp.getHttp().post(1, "http://api.service.example/user/authentication.htm", params, callback);
    }

    // 充值钻石
    public static void rechargeDiamond(String diamond, String payType, String payPassword, OnResponseListener
            callback) {
        // From here on the methods take a NoHttp OnResponseListener instead of NewResultCallBack,
        // except updateUserMask, which takes no callback at all.
        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        // diamond is a String, so no numeric parsing or validation of the amount happens here.
        params.put("diamond", diamond);
        params.put("payType", payType);
        params.put("payPassword", payPassword);

        GeekHttp.getHttp().post(1, "http://api.service.example/user/recharge.htm", params, callback);
    }

    // 获取钻石余额
    public static void getDiamondBalance(OnResponseListener callback) {
        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        // Sends only the cached token and returns the response through the listener.
        GeekHttp.getHttp().post(1, "http://api.service.example/user/get_diamond_balance.htm", params, callback);
    }

    // 记录启动APP消息
    public static void startApplication(OnResponseListener httpCallBack) {
        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        // Only the token is sent; with no cached user, the request is still sent without one.
        GeekHttp.getHttp().post(1, "http://api.service.example/user/entry.htm", params, httpCallBack);

    }

    // 记录退出APP消息
    public static void exitApplication(String type, OnResponseListener httpCallBack) {
        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        // type is added after the token and is the only caller-supplied value.
        params.put("type", type);
        GeekHttp.getHttp().post(1, "http://api.service.example/user/exit_app.htm", params, httpCallBack);
    }

    // 兑换成友睿可
    public static void exchangeGold(int amount, String payPassword, OnResponseListener httpCallBack) {

        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        // amount is an int, so only whole amounts can be expressed; payPassword goes with it
        // without any check.
        params.put("amount", amount);
        params.put("payPassword", payPassword);
        GeekHttp.getHttp().post(1, "http://api.service.example/order/exchange_gold.htm", params, httpCallBack);
    }

    // 应用广告首页
    public static void initApp(OnResponseListener httpCallBack) {
        // Uses get with no HttpParams at all, so no token or device values go with this request.
        GeekHttp.getHttp().get(1, "http://api.service.example/conf/init.json", httpCallBack);
    }

    // 任务小蓝点

    public static void getRedPoint(OnResponseListener listener) {
        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        // Uses get instead of post while sending the same token-only parameter set as the post
        // calls above.
        GeekHttp.getHttp().get(1, "http://api.service.example/board_size/task_red_point.htm", params, listener);
    }

    // 协议
    public static void agreeProtocol(String accessToken, OnResponseListener listener) {
        HttpParams params = new HttpParams();
        // The token comes from the caller rather than UserCache and is put unconditionally, so the
        // cache is never read here.
        params.put("accessToken", accessToken);
        GeekHttp.getHttp().get(1, "http://api.service.example/account/agree_protocol.htm", params, listener);
    }

    //设定游戏屏蔽词
    public static void updateUserMask(String content){
        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        params.put("content", content);
        // There is no listener parameter, and null is handed to get in its place, so this method
        // passes no result back to its caller.
        GeekHttp.getHttp().get(1, "http://api.service.example/user_mask/update.htm", params, null);
    }

    //查询游戏屏蔽词
    public static void queryUserMask(OnResponseListener listener){
        HttpParams params = new HttpParams();
        if (UserCache.getUser() != null)
            params.put("accessToken", UserCache.getUser().getAccessToken());
        // Unlike updateUserMask, this call passes a listener, so it is the only one of the pair
        // that hands the response back to the caller.
        GeekHttp.getHttp().get(1, "http://api.service.example/user_mask/details.htm", params, listener);
    }
}

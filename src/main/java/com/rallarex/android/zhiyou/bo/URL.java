/*
 * Collects the server addresses the app calls as string constants, grouped by comment banners into
 * areas such as account, task, friend, user, guild, shop, order and delivery. Every constant
 * except HOST, PHOTO_HOST and APP_INIT is built by appending a relative path to HOST, so those
 * three are the only full literals. The class holds no mutable state and no methods, so callers
 * only read these values and need no call order. SHARE_TASK ends in "?id=", so the caller must
 * append a task id to it before use.
 */
package com.rallarex.android.zhiyou.bo;

/**
 * Holds only public static final fields, so callers read values such as URL.LOGIN directly and
 * never need an instance. With no constructor declared, Java still supplies a public no-argument
 * one, but an instance of it carries nothing. The simple name matches java.net.URL, so any file
 * that uses both must write one of them with its full package name, or the import will clash.
 */
public class URL {
    
    public static final String HOST = "http://api.app-server.example/";
    
    //私密照http
    public static final String PHOTO_HOST = "http://img.photo-store.example/";
    
    // 初始化app
    public static final String APP_INIT = "http://api.app-server.example/conf/init.json";
    
    /************** account **************/
    /**
     * 用户注册
     */
    public static final String REGISTER = HOST + "account/register.htm";
    
    /**
     * 用户注册(第三方)
     */
    public static final String THIRD_REGISTER = HOST + "account/third_register.htm";
    
    /**
     * 用户登陆
     */
    public static final String LOGIN = HOST + "account/login.htm";
    
    /**
     * 第三方账户登陆
     */
    public static final String THIRD_LOGIN = HOST + "account/third_login.htm";
    
    /**
     * 忘记密码
     */
    public static final String FORGET_PASSWORD = HOST + "account/update_password.htm";
    /**
     * 同意协议
     */
    public static final String USER_AGREE_PROTOCOL = HOST + "account/agree_protocol.htm";
    
    /**
     * 验证邀请码
     */
    public static final String CHECK_INVITE = HOST + "account/check_invite.htm";
    
    /**
     * 验证验证码
     */
    public static final String CHECK_CODE = HOST + "account/check_code.htm";
    
    /************** task **************/
    
    /**
     * 发布任务
     */
    public static final String TASK_ADD = HOST + "task/publish.htm";
    
    /**
     * 任务详情
     */
    public static final String TASK_DETIAL = HOST + "task/detail2.htm";
    
    /**
     * 取消收藏或收藏任务
     */
    public static final String TASK_COLLECT = HOST + "task/favorite_or_cancle.htm";
    
    /**
     * 修改或停止任务
     */
    public static final String TASK_STOP = HOST + "task/stop_task.htm";
    
    /**
     * 申请列表(带筛选)
     */
    public static final String TASK_APPLY_SELECTED_LIST = HOST + "task/screen_applicants.htm";
    
    /**
     * 申请列表
     */
    public static final String TASK_APPLY_LIST = HOST + "task/applicants_list.htm";
    
    /**
     * 申请佣金
     */
    public static final String TASK_APPLY = HOST + "task/apply.htm";
    
    /**
     * 执行列表
     */
    public static final String TASK_EXECUTE_LIST = HOST + "task/execute_list.htm";
    
    /**
     * 查询总金额
     */
    public static final String TASK_QUERY_TOTAL = HOST + "task/confirm_total_fee.htm";
    
    /**
     * 可接任务列表
     */
    public static final String TASK_SEARCH_BY_CONDITION = HOST + "task/list2.htm";
    
    /**
     * 取消申请
     */
    public static final String TASK_CANCEL_RECEIVE = HOST + "task/cancle_apply.htm";
    
    /**
     * 接单验证
     */
    public static final String TASK_CONFIRM_FINISH = HOST + "task/task_finish.htm";
    
    /**
     * 领取报酬
     */
    public static final String TASK_GET_REWARD = HOST + "task/get_reward.htm";
    
    /**
     * 提交任务
     */
    public static final String TASK_FINISH = HOST + "task/finish_or_giveup2.htm";
    
    /**
     * 发表评价
     */
    public static final String TASK_ADD_COMMENT = HOST + "task/add_comment.htm";
    
    /**
     * 任务列表(昵称，id，任务在哪个公会)
     */
    public static final String TASK_SEARCH_AD = HOST + "mercenary_hall/task_advert.htm";
    
    /**
     * 查询评价
     */
    public static final String TASK_SEARCH = HOST + "mercenary_hall/search.htm";
    
    /**
     * 打光
     */
    public static final String TASK_POLISHED = HOST + "task/task_polish.htm";
    
    /**
     * 评价传奇
     */
    public static final String TASK_ADD_EVALUATION = HOST + "mercenary_hall/evaluation.htm";
    
    /**
     * 评价列表
     */
    public static final String TASK_COMMENT = HOST + "task/evaluation_list.htm";
    
    /**
     * 删除传奇评价
     */
    public static final String TASK_EVALUATION_DELTETE = HOST + "mercenary_hall/del_my_evaluation.htm";
    
    /**
     * 查询红点
     */
    public static final String TASK_RED_POINT = HOST + "board_size/task_red_point.htm";
    
    /**
     * 收藏列表
     */
    public static final String FAVORITE_TASK = HOST + "board_size/favorite_task.htm";
    
    /**
     * 发布的任务列表
     */
    public static final String PUBLISH_TASK = HOST + "board_size/publish_task.htm";
    
    /**
     * 任务列表
     */
    public static final String OPERATE_TASK = HOST + "board_size/operate_task.htm";
    
    /**
     * 完成列表
     */
    public static final String TASK_COMPLETE_LIST = HOST + "task/finish_list.htm";
    
    /**
     * 申请仲裁
     */
    public static final String YASK_ARBITRATE = HOST + "arbitration/apply.htm";
    
    /**
     * 执行列表操作
     */
    public static final String YASK_EXECUTE_LIST_OPERATE = HOST + "task/execute_list_operate2.htm";
    
    /**
     * 仲裁结果
     */
    public static final String YASK_ARBITRATE_RESULT = HOST +"arbitration/result.htm";
    
    /**
     * 分享(此url后接taskId)
     */
    public static final String SHARE_TASK = HOST + "task/share.htm?id=";
    
    /**
     * 分享成功
     */
    public static final String TASK_SHARE_SUCCESS = HOST + "task/share_success.htm";
    
    
    /************** mercenary **************/
    /**
     * 签到
     */
    public static final String SIGN = HOST + "sign/sign.htm";
    
    
    /************** friend **************/
    /**
     * 搜索/自由转转列表
     */
    public static final String SEARCH = HOST + "friend/search.htm";
    
    /**
     * 更多资料/Ta的个人主页
     */
    public static final String MORE_DATA = HOST + "friend/more_info.htm";
    
    /**
     * 删除好友
     */
    public static final String DELETE_FRIEND = HOST + "friend/del_friend.htm";
    
    /**
     * 拒绝添加好友
     */
    public static final String NO_ADD = HOST + "friend/add_list.htm";
    
    /**
     * 同意添加好友
     */
    public static final String YES_ADD = HOST + "friend/del_add.htm";
    
    /**
     * 添加/回复好友
     */
    public static final String ADD_FRIEND = HOST + "friend/add_friend.htm";
    
    /**
     * 备注
     */
    public static final String REMARKS = HOST + "friend/remark.htm";
    
    /**
     * 删除好友
     */
    public static final String DEL_FRIEND = HOST + "friend/del_friend.htm";
    
    /**
     * 好友列表
     */
    public static final String FRIEND_LIST = HOST + "common/hx/get_infomations.htm";
    
    /**
     * 点评列表
     */
    public static final String USER_COMMENTS_LIST = HOST + "friend/user_comments.htm";
    
    /**
     * 获取好友关系
     */
    public static final String RELATIONSHIP = HOST + "common/hx/relationship.htm";
    
    
    /**------------拍卖------------**/
    public static final String GOODS_COMMENT = HOST + "goods/goods_comment.htm";
    
    
    /************** user **************/
    /**
     * 个人信息
     */
    public static final String PERSONAL_CENTER = HOST + "user/personal_center.htm";
    
    /**
     * 充值
     */
    public static final String USER_RECHARGE_DIAMOND = HOST + "user/recharge.htm";
    
    /**
     * 认证
     */
    public static final String USER_AUTHENTICATION = HOST + "user/authentication.htm";
    
    /**
     * 用户进入app
     */
    public static final String USER_ENTER_APP = HOST + "user/entry.htm";
    
    /**
     * 用户退到后台
     */
    public static final String USER_BACKGROUND_APP = HOST + "user/exit_app.htm";
    
    /**
     * 获取当前所属公会以及等级以及申请加入的公会信息
     */
    public static final String USER_GUILD_DETAIL = HOST + "user/user_guild_details.htm";
    
    
    /************** user **************/
    /**
     * 更新用户信息
     */
    public static final String UPDATE_USER = HOST + "user/update_user.htm";
    
    /**
     * 更新支付密码
     */
    public static final String UPDATE_PAY_PASSWORD = HOST + "user/update_pay_password.htm";
    
    /**
     * 验证支付密码
     */
    public static final String CHECK_PAY_PASSWORD = HOST + "user/check_pay_password.htm";
    
    /**
     * 查询认证状态
     */
    public static final String CHECK_AUTHENTICATION = HOST + "user/check_authentication.htm";
    
    /**
     * 查询未读消息
     */
    public static final String CONTENT_READ = HOST + "board_size/red_point.htm";
    /**
     * 查询这些消息是否被阅读过
     */
    public static final String CONTENT_LIST = HOST + "board_size/unread_list.htm";
    
    /**
     * 查询公会通知,全部阅读
     */
    public static final String NOTIC_LIST = HOST + "board_size/notice_list.htm";
    
    /**
     * 查询公会通知详情
     */
    public static final String NOTIC_DETAIL = HOST + "board_size/notice_detail.htm";
    /**
     * 查询公会通告详情
     */
    public static final String GUILD_SYS_NOTIFY_DETAIL = HOST + "board_size/notice_detail.htm";
    
    /**
     * 更改用户隐私
     */
    public static final String USER_UPDATE_MASK = HOST + "user_mask/update.htm";
    
    /**
     * 查询用户隐私
     */
    public static final String USER_QUERY_MASK = HOST + "user_mask/details.htm";
    
    
    /************** guild **************/
    /**
     * 动态列表
     */
    public static final String TASK_LIST = HOST + "guild/task_list2.htm";
    
    /**
     * 排行榜-等级
     */
    public static final String GUILD_LEVEL_RAKING = HOST + "guild/all_level_sort.htm";
    
    /**
     * 排行榜-钻石
     */
    public static final String GUILD_WEALTH_RAKING = HOST + "guild/all_diamond_sort.htm";
    
    /**
     * 通知和公告
     */
    public static final String GUILD_SYS_NOTIFY = HOST + "guild/alert.htm";
    
    /**
     * 获取公会经验
     */
    public static final String GUILD_EXPERIENCE = HOST + "guild/guild_experience.htm";
    
    /**
     * 获取个人等级
     */
    public static final String USER_EXPERIENCE = HOST + "guild/user_experience.htm";
    
    /**
     * 公会风采
     */
    public static final String MAIN_COMMENTS = HOST + "guild/guild_main_comments.htm";
    
    /**
     * 公会风采
     */
    public static final String GUILD_COMMENTS = HOST + "guild/guild_main_comments.htm";
    
    /**
     * 公会等级榜
     */
    public static final String GUILD_USER_RAKING_LEVEL_INFO = HOST + "guild/current_level_sort.htm";
    
    /**
     * 钻石排行
     */
    public static final String GUILD_USER_RAKING_DIAMOND_INFO = HOST + "guild/diamond_sort.htm";
    
    /************** guild **************/
    /**
     * 公会详情
     */
    public static final String GUILD_BASIC_INFO = HOST + "guild/guild_main_info.htm";
    
    /**
     * 公会架构人员列表
     */
    public static final String GROUP_MEMBER = HOST + "guild/get_guild_member_hxinfo.htm";
    
    public static final String GROUP_LIST = HOST + "common/hx/guild_group.htm";
    
    public static final String GROUP_INFO = HOST + "common/hx/guild_info.htm";
    
    
    /************** user **************/
    /**
     * 更新密码
     */
    public static final String UPDATE_PASSWORD = HOST + "user/update_password.htm";
    
    
    /************** merc_hall 雇佣大厅 **************/
    /**
     * 雇佣大厅主页
     */
    public static final String MERCENARY_BASIC_INFO = HOST + "mercenary_hall/index2..htm";
    
    
    /*************** guild 公会相关接口 ***************/
    
    /**
     * 判断是否可以CALL
     */
    public static final String GUILD_ISCAN_CALL = HOST + "guild/is_call.htm";
    
    
    /*************** guild 公会佣兵 ***************/
    
    /**
     * 公共榜
     */
    public static final String BUILETIN_BOARD_LIST = HOST + "guild/notice_board_list.htm";
    
    /**
     * 公共榜-公会发布公共榜列表
     */
    public static final String BUILETIN_ENLIST = HOST + "guild/all_enlist.htm";
    
    /**
     * 公共榜-详情
     */
    public static final String BUILETIN_BOARD_DETAIL = HOST + "guild/notice_detail.htm";
    
    /**
     * 公共榜-评价
     */
    public static final String BUILETIN_BOARD_COMMENT = HOST + "guild/notice_evaluation.htm";

    /**
     * 在公共榜进行投票报名
     */
    public static final String BUILETIN_SIGN_UP_AND_VOTE = HOST + "guild/vote.htm";
    
    /**
     * 公会基础信息
     */
    public static final String BUILETIN_BASIC_INFO = HOST + "guild/main.htm";
    
    /**
     * 恭喜发财列表
     */
    public static final String BUILETIN_COMMENDS = HOST + "guild/all_gratuity.htm";
    
    /**
     * 恭喜发财信息
     */
    public static final String BUILETIN_COMMEND_INFO = HOST + "guild/entry_gratuity.htm";
    
    /**
     * 保存恭喜发财
     */
    public static final String BUILETIN_COMMEND = HOST + "guild/save_gratuity.htm";
    
    /**
     * 抢红包
     */
    public static final String BUILETIN_GRAND_RECEIVE = HOST + "guild/receive.htm";
    /**
     *主营类别列表
     */
    public static final String CATEGORY_LIST = HOST + "category/list.htm";
    /**
     * 抢红包--验证是否可以抢红包并判断有没有抢
     */
    public static final String BUILETIN_GRAND_RECEIVE_ALL = HOST + "guild/all_receive.htm";
    
    /**
     * 公共榜已读
     */
    public static final String BUILD_READ = HOST + "guild/read.htm";
    /**
     * 公共榜未读列表
     */
    public static final String BUILETIN_READS = HOST + "guild/all_read.htm";
    /**
     * 公共榜是否显示红点
     */
    public static final String BUILD_READ_POINT = HOST + "board_size/is_red_point.htm";


    /*************** features 维他币 ***************/
    
    /**
     * 兑换金币
     */
    public static final String EXCHANGE_GOLD = HOST + "order/exchange_gold.htm";
    
    /**
     * 充值和兑换收益记录
     */
    public static final String DIAMOND_RECORD = HOST + "user/diamond_record_list.htm";
    
    /**
     * 金币记录
     */
    public static final String GOLD_RECORD = HOST + "user/gold_record_list.htm";
    
    /**
     * 获取钻石余额
     */
    public static final String USER_DIAMOND_BALANCE = HOST + "user/get_diamond_balance.htm";
    
    
    /*************** merchand 交易 ***************/
    
    /**
     * 创建订单
     */
    public static final String ORDER_CREATE = HOST + "order/create_order.htm";
    
    /**
     * 删除订单
     */
    public static final String ORDER_DELETE = HOST + "order/delete.htm";
    
    /**
     * 订单详情
     */
    public static final String ORDER_DETAIL = HOST + "order/order_detail.htm";
    
    /**
     * 订单评论
     */
    public static final String ORDER_COMMENT = HOST + "order/order_comment.htm";
    
    /**
     * 售卖和购买
     */
    public static final String ORDER_LIST = HOST + "order/order_list.htm";
    
    /**
     * 售卖和购买修改状态
     */
    public static final String ORDER_UPDATE = HOST + "order/update_state.htm";
    
    /**
     * 确认支付
     */
    public static final String ORDER_PAY = HOST + "order/pay.htm";
    
    /**
     * 拒绝支付
     */
    public static final String ORDER_RETURN = HOST + "order/order_return.htm";
    
    /**
     * 获得物流信息
     */
    public static final String EXPRESS_QUERY = HOST + "common/express/query.htm";
    
    
    /*************** shop 商城 ***************/
    /**
     * 查询是否是商城中的公会
     */
    public static final String SHOP_POWER = HOST + "mall/check_shop.htm";
    
    /**
     * 查询子商城列表
     */
    public static final String SHOP_CHILD = HOST + "mall/child_mall.htm";
    
    /**
     * 推荐商品列表
     */
    public static final String SHOP_RECOMMEND = HOST + "mall/list.htm";
    
    /**
     * 轮播图列表
     */
    public static final String SHOP_BANNER = HOST + "banner/list.htm";
    
    /**
     * 查询商品详情
     */
    public static final String SHOP_DETAIL = HOST + "goods/details.htm";
    
    /**
     * 确定兑换
     */
    public static final String SHOP_CONFIRM_EXCHANGE = HOST + "goods/confirm_exchange.htm";
    
    /**
     * 获得实物兑换时表单
     */
    public static final String SHOP_GOOD_NORM = HOST + "goods/alert_info.htm";
    
    /**
     * 获得购物车列表
     */
    public static final String SHOP_CAR_LIST = HOST + "shopcart/list.htm";
    
    /**
     * 删除购物车物品
     */
    public static final String SHOP_CAR_DELETE = HOST + "shopcart/del.htm";
    
    /**
     * 购物车增加
     */
    public static final String SHOP_ADD_CAR = HOST + "shopcart/add.htm";
    
    /**
     * 更新购物车数量
     */
    public static final String SHOP_CAR_UPDATE = HOST + "shopcart/update.htm";
    
    /*************** delivery 快递相关 ***************/
    /**
     * 添加收货地址
     */
    public static final String DELIVERY_SAVE = HOST + "delivery/save.htm";
    /**
     * 删除收货地址
     */
    public static final String DELIVERY_DELETE = HOST + "delivery/delete.htm";
    /**
     * 跟新收货地址
     */
    public static final String DELIVERY_UPDATE = HOST + "delivery/update.htm";
    /**
     * 收货地址列表
     */
    public static final String DELIVERY_LIST = HOST + "delivery/list.htm";
    /**
     * 阿里Oss
     */
    public final static String ALIOSS = HOST + "common/alioss/distribute_token.htm";
    /**
     * 反馈
     */
    public final static String CREATE_FEEDBACK = HOST + "settings/create_feedback.htm";
    /**
     * 发送验证码
     */
    public static final String SEND_VERIFY_CODE = HOST + "check_code/send_verify_code.htm";
    
    //我的主页->用户点评列表
    public static final String TA_HOMEPAGE = HOST +"friend/more_info.htm";

    //设置->入场消息
    public static final String ENTER_MESSAGE = HOST+"settings/enter_message_settings.htm";

}

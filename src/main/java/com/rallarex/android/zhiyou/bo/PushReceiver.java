/*
 * Handles broadcasts from the push service. Action 10001 carries a JSON payload that becomes a
 * map. The map is either shown as an approval dialog over the foreground activity, or posted as a
 * notification whose tap opens the screen matching its type. Action 10002 stores the client id in
 * StringCache. Several types also reload any open task list screens through refreshTask.
 */
package com.rallarex.android.zhiyou.bo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.guild.builetin.BuiletinDetailActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.control.mercenary.ApplyListActivity;
import com.rallarex.android.zhiyou.control.mercenary.ArbitrationResultActivity;
import com.rallarex.android.zhiyou.control.mercenary.CompleteListActivity;
import com.rallarex.android.zhiyou.control.mercenary.ExecuteListActivity;
import com.rallarex.android.zhiyou.control.user.center.UserHomeActivity;
import com.rallarex.android.zhiyou.control.user.center.UserInfoActivity;
import com.rallarex.android.zhiyou.dialog.ApprovePassDialog;
import com.rallarex.android.zhiyou.dialog.ApproveRefuseDialog;
import com.rallarex.android.zhiyou.util.ComUtil;

import java.util.HashMap;
import java.util.Map;

public class PushReceiver extends BroadcastReceiver {
	private String clientid;
	private Map<String, String> map;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		map = new HashMap<String, String>();
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:// 个推消息
			// 推送开关关闭时不处理
			String pushSwitch = StringCache.get("GETUI_PUSH_SWITCH");
			// A stored switch value of "1" drops the message before the payload is read, so
			// neither dialog nor notification appears.
			if("1".equals(pushSwitch)){
				break;
			}
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Decoded with the platform default charset, then parsed by JSONUtil into string
				// pairs from which id, type and value are read.
				String data = new String(payload);
				PrintUtil.log("====个推消息>>>" + data);
				map = JSONUtil.getMapStr(data);
				String idStr = map.get("id");
				String type = map.get("type");
				// 判断用户是否认证
				if ("userApprove".equals(type)) {
					GeekActivity activity = (GeekActivity) ActivityManager
							.getActivity().get();
					// 当前界面在Activity,弹出认证对话框
					if (activity != null && ComUtil.isAppOl(activity)) {
						String isPassed = map.get("isPassed");
						String approveRemark = map.get("approveRemark");
						// Any isPassed other than "y", including a missing one, shows the refusal
						// dialog with approveRemark as its cause.
						if ("y".equals(isPassed)) {
							ApprovePassDialog approvePassDialog = new ApprovePassDialog(
									activity);
							approvePassDialog.show();
						} else {
							ApproveRefuseDialog approveRefuseDialog = new ApproveRefuseDialog(
									activity);
							approveRefuseDialog.setCause(approveRemark);
							approveRefuseDialog.show();
						}
						break;
					}
				}
				String value = map.get("value");
				// The payload id is both the notification id and the PendingIntent request code,
				// so a second push with the same id, say 7, replaces the earlier notification
				// instead of adding one.
				int id = Integer.parseInt(idStr);
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						context);
				mBuilder.setSmallIcon(R.mipmap.ic_launcher);
				mBuilder.setContentTitle("职游消息");
				mBuilder.setContentText(value);
				mBuilder.setAutoCancel(true);
				mBuilder.setWhen(System.currentTimeMillis());
				mBuilder.setDefaults(Notification.DEFAULT_ALL);
				PendingIntent pendingIntent;
				Intent mainIntent = new Intent();
				switch (type) {
				case "task":// 工会任务状态改变
					mainIntent.setClass(context, GuildTaskActivity.class);
					mainIntent.putExtra("taskId", map.get("taskId"));
					// 有消息时刷新任务列表
					refreshTask();
					break;
				case "applicantList":// 申请列表状态改变
					mainIntent.setClass(context, ApplyListActivity.class);
					// These three cases put taskId as an int while task and arbitrationResult put
					// it as a String, so each target screen must read the matching extra type.
					mainIntent.putExtra("taskId", Integer.parseInt(map.get("taskId")));
					// 有消息时刷新任务列表
					refreshTask();
					break;
				case "executeList":// 执行任务列表状态改变
					mainIntent.setClass(context, ExecuteListActivity.class);
					mainIntent.putExtra("taskId", Integer.parseInt(map.get("taskId")));
					// 有消息时刷新任务列表
					refreshTask();
					break;
				case "finishList":// 完成任务列表状态改变
					mainIntent.setClass(context, CompleteListActivity.class);
					mainIntent.putExtra("taskId", Integer.parseInt(map.get("taskId")));
					// 有消息时刷新任务列表
					refreshTask();
					break;
				case "noticeBoard":// 工会公告状态改变
					String noticeBoardId = map.get("noticeBoardId");
					mainIntent.setClass(context, BuiletinDetailActivity.class);
					mainIntent.putExtra("id", noticeBoardId);
					break;
				case "userApprove":// 用户认证
					mainIntent.setClass(context, UserInfoActivity.class);
					break;
				case "arbitrationResult":// 仲裁结果
					mainIntent.setClass(context, ArbitrationResultActivity.class);
					mainIntent.putExtra("taskId", map.get("taskId"));
					break;
				case "user":// 用户主页
					mainIntent.setClass(context, UserHomeActivity.class);
					// 有消息时刷新任务列表
					refreshTask();
					break;
				}
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				mainIntent.setFlags(0x18200000);
				// FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same request
				// code, so tapping delivers this message's extras rather than older ones.
				pendingIntent = PendingIntent.getActivity(context, id,
						mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
				manager.notify(id, mBuilder.build());
			}
			break;
		case 10002:// 获取ClientID(CID)
			// Kept in StringCache under "clientid" so the value outlives this receiver call.
			clientid = bundle.getString("clientid");
			StringCache.put("clientid", clientid);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新任务列表
	 */
	private void refreshTask() {
		// 工会任务
		GuildTaskActivity guildTaskActivity = (GuildTaskActivity) ActivityManager.getActivity().get(
				GuildTaskActivity.class);
		// Each list screen is reloaded only if ActivityManager returns a live instance of it;
		// screens that are not open come back null and are skipped. The reload calls differ in
		// arity to match each activity's initData.
		if (guildTaskActivity != null) {
			guildTaskActivity.initData(null);
		}
		// 申请列表
		ApplyListActivity applyListActivity = (ApplyListActivity) ActivityManager.getActivity().get(
				ApplyListActivity.class);
		if (applyListActivity != null) {
			applyListActivity.initData(null,null);
		}
		// 执行列表
		ExecuteListActivity executeListActivity = (ExecuteListActivity) ActivityManager.getActivity().get(
				ExecuteListActivity.class);
		if (executeListActivity != null) {
			executeListActivity.initData(null);
		}
		// 完成列表
		CompleteListActivity completeListActivity = (CompleteListActivity) ActivityManager.getActivity().get(
				CompleteListActivity.class);
		if (completeListActivity != null) {
			completeListActivity.initData();
		}
	}
}

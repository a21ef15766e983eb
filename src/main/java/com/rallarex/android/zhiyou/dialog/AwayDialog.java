package com.rallarex.android.zhiyou.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.GuildBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;

import java.util.Map;

/**
 * 任务离开dialog
 * 
 */
public class AwayDialog extends GeekDialog {

	@FindViewById(id = R.id.confirm)
	private View confirmTv;
	@FindViewById(id = R.id.guild_msg)
	private TextView guildMsgTv;
	@FindViewById(id = R.id.mercenary_msg)
	private TextView mercenaryMsgTv;
	@FindViewById(id = R.id.shop_msg)
	private TextView shopMsgTv;

	public AwayDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_away, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setGravity(Gravity.CENTER);
		getWindow().getDecorView().setPadding(Window.toPx(50), 0, Window.toPx(50), 0);

		confirmTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm dismisses only after GuildBo.read reports success. On failure the error
				// is printed and the dialog stays open, and the back key cannot close it either.
				GuildBo.read(new NewResultCallBack() {
					
					@Override
					public void onResultSuccess(int where, Result result) {
						if(result.isSuccess()){
							dismiss();
						}else{
							result.printErrorMsg();
						}
					}
				});
			}
		});
	}

	/**
	 * 设置提示内容
	 * 
	 * @param dataMap
	 */
	public void setDataMapStr(Map<String, String> dataMap) {
		/** 公会 **/
		String rewardCounts = dataMap.get("rewardCounts");
		// Every value is a count held as text. A missing key gives null, which TextUtils.isEmpty
		// treats as empty. A null map throws NullPointerException on the first get.
		String guildcompleteapplyCounts = dataMap.get("guildcompleteapplyCounts");
		String guildrejectcompleteCounts = dataMap.get("guildrejectcompleteCounts");
		String guildarbitrationCounts = dataMap.get("guildarbitrationCounts");
		String guildfinisharbitrationCounts = dataMap.get("guildfinisharbitrationCounts");
		String publisherbecommentCounts = dataMap.get("publisherbecommentCounts");
		String publishertaskexpireCounts = dataMap.get("publishertaskexpireCounts");
		// This test only decides whether the guild block is written. The publisher comment and
		// expiry counts are not part of it, so they show only when another guild value lets the
		// block through.
		if (!TextUtils.isEmpty(rewardCounts) || "0".equals(rewardCounts) || !TextUtils.isEmpty(guildcompleteapplyCounts) || "0".equals(guildcompleteapplyCounts) || !TextUtils.isEmpty(guildrejectcompleteCounts) || "0".equals(guildrejectcompleteCounts) || !TextUtils.isEmpty(guildarbitrationCounts) || "0".equals(guildarbitrationCounts) || !TextUtils.isEmpty(guildfinisharbitrationCounts) || "0".equals(guildfinisharbitrationCounts)) {
			StringBuilder sb = new StringBuilder();
			sb.append("公会\n");
			// A line is added only for a value that is non-empty and not "0". For example,
			// rewardCounts "3" adds "有3条打赏未查看".
			if (!TextUtils.isEmpty(rewardCounts) && !"0".equals(rewardCounts)) {
				sb.append("有" + rewardCounts + "条打赏未查看\n");
			}
			if (!TextUtils.isEmpty(guildcompleteapplyCounts) && !"0".equals(guildcompleteapplyCounts)) {
				sb.append("有" + guildcompleteapplyCounts + "个佣兵提交完成申请\n");
			}
			if (!TextUtils.isEmpty(guildrejectcompleteCounts) && !"0".equals(guildrejectcompleteCounts)) {
				sb.append("有" + guildrejectcompleteCounts + "个任务拒绝您的完成申请\n");
			}
			if (!TextUtils.isEmpty(guildarbitrationCounts) && !"0".equals(guildarbitrationCounts)) {
				sb.append("有" + guildarbitrationCounts + "个佣兵对你发起了仲裁\n");
			}
			if (!TextUtils.isEmpty(guildfinisharbitrationCounts) && !"0".equals(guildfinisharbitrationCounts)) {
				sb.append("有" + guildfinisharbitrationCounts + "个仲裁结果已公布\n");
			}
			if (!TextUtils.isEmpty(publisherbecommentCounts) && !"0".equals(publisherbecommentCounts)) {
				sb.append("有" + publisherbecommentCounts + "个新的悬赏评价\n");
			}
			if (!TextUtils.isEmpty(publishertaskexpireCounts) && !"0".equals(publishertaskexpireCounts)) {
				sb.append("有" + publishertaskexpireCounts + "个悬赏已到期\n");
			}
			// The TextView is set only when its block is built. Otherwise it keeps the text it
			// already had.
			guildMsgTv.setText(sb);
		}
		/** 佣兵 **/
		String mercenarynewapplyCounts = dataMap.get("mercenarynewapplyCounts");
		String mercenarycompleteapplyCounts = dataMap.get("mercenarycompleteapplyCounts");
		String mercenarycompleteCounts = dataMap.get("mercenarycompleteCounts");
		String mercenaryrejectcompleteCounts = dataMap.get("mercenaryrejectcompleteCounts");
		String mercenaryexecutearbitrationCounts = dataMap.get("mercenaryexecutearbitrationCounts");
		String mercenaryfinisharbitrationCounts = dataMap.get("mercenaryfinisharbitrationCounts");
		String screenpassedCounts = dataMap.get("screenpassedCounts");
		String mercenaryberemovedCounts = dataMap.get("mercenaryberemovedCounts");
		String executerbecommentCounts = dataMap.get("executerbecommentCounts");
		String executertaskexpireCounts = dataMap.get("executertaskexpireCounts");
		// Same kind of gate as the guild block. The screen-passed, removed, comment and expiry
		// counts are not tested here, though each still adds its own line once the block is
		// written.
		if (!TextUtils.isEmpty(mercenarynewapplyCounts) || "0".equals(mercenarynewapplyCounts) || !TextUtils.isEmpty(mercenarycompleteapplyCounts) || "0".equals(mercenarycompleteapplyCounts) || !TextUtils.isEmpty(mercenarycompleteCounts) || "0".equals(mercenarycompleteCounts) || !TextUtils.isEmpty(mercenaryrejectcompleteCounts) || "0".equals(mercenaryrejectcompleteCounts) || !TextUtils.isEmpty(mercenaryexecutearbitrationCounts) || "0".equals(mercenaryexecutearbitrationCounts) || !TextUtils.isEmpty(mercenaryfinisharbitrationCounts) || "0".equals(mercenaryfinisharbitrationCounts)) {
			StringBuilder sb = new StringBuilder();
			sb.append("佣兵大厅\n");
			if (!TextUtils.isEmpty(mercenarynewapplyCounts) && !"0".equals(mercenarynewapplyCounts)) {
				sb.append("有" + mercenarynewapplyCounts + "个佣兵已申请您发布的悬赏\n");
			}
			if (!TextUtils.isEmpty(mercenarycompleteapplyCounts) && !"0".equals(mercenarycompleteapplyCounts)) {
				sb.append("有" + mercenarycompleteapplyCounts + "个完成申请未确认\n");
			}
			if (!TextUtils.isEmpty(mercenarycompleteCounts) && !"0".equals(mercenarycompleteCounts)) {
				sb.append("有" + mercenarycompleteCounts + "个雇主主动发放悬赏奖励，请及时领取\n");
			}
			if (!TextUtils.isEmpty(mercenaryrejectcompleteCounts) && !"0".equals(mercenaryrejectcompleteCounts)) {
				sb.append("有" + mercenaryrejectcompleteCounts + "个完成申请被拒绝\n");
			}
			if (!TextUtils.isEmpty(mercenaryexecutearbitrationCounts) && !"0".equals(mercenaryexecutearbitrationCounts)) {
				sb.append("有" + mercenaryexecutearbitrationCounts + "个发布者发起了仲裁\n");
			}
			if (!TextUtils.isEmpty(mercenaryfinisharbitrationCounts) && !"0".equals(mercenaryfinisharbitrationCounts)) {
				sb.append("有" + mercenaryfinisharbitrationCounts + "个仲裁已有结果\n");
			}
			if (!TextUtils.isEmpty(screenpassedCounts) && !"0".equals(screenpassedCounts)) {
				sb.append("有" + screenpassedCounts + "个悬赏申请已通过\n");
			}
			if (!TextUtils.isEmpty(mercenaryberemovedCounts) && !"0".equals(mercenaryberemovedCounts)) {
				sb.append("有" + mercenaryberemovedCounts + "个雇主将您移除\n");
			}
			if (!TextUtils.isEmpty(executerbecommentCounts) && !"0".equals(executerbecommentCounts)) {
				sb.append("有" + executerbecommentCounts + "个新的评价\n");
			}
			if (!TextUtils.isEmpty(executertaskexpireCounts) && !"0".equals(executertaskexpireCounts)) {
				sb.append("有" + executertaskexpireCounts + "个悬赏已终止\n");
			}
			mercenaryMsgTv.setText(sb);
		}
		/** 宝藏 **/
		String returngoodsCounts = dataMap.get("returngoodsCounts"); // 退货成功
		String dispatchCounts = dataMap.get("dispatchCounts");
		String messageCounts = dataMap.get("messageCounts");

		// The shop block is written when any one of its three counts is non-empty.
		if (TextUtils.isEmpty(returngoodsCounts) && TextUtils.isEmpty(dispatchCounts) && TextUtils.isEmpty(messageCounts)) {

		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("宝藏\n");
			// Unlike the blocks above, "0" is not filtered here, so a "0" count still adds a line
			// such as "有0个商品已经发货".
			if (!TextUtils.isEmpty(returngoodsCounts)) {
				sb.append("有" + returngoodsCounts + "个商品退货成功\n");
			}
			if (!TextUtils.isEmpty(dispatchCounts)) {
				sb.append("有" + dispatchCounts + "个商品已经发货\n");
			}
			if (!TextUtils.isEmpty(messageCounts)) {
				sb.append("有" + messageCounts + "条客服消息等待确认\n");
			}
			shopMsgTv.setText(sb);
		}
	}

	/**
	 * @description 不能返回键收回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the dialog closes only through confirm. All other keys get the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
	}
}

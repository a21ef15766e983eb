/*
 * Binds a list of GuildTask records into recycled item_task rows, filling each with the title,
 * reward total, completion progress, publisher avatar, name and level, plus an optional state
 * badge. The badge and which of the two bottom layouts is shown depend on three things: the
 * viewer's role on the task, the task state and the viewer's execute state. A ViewHolder is stored
 * as each row's tag. The bound task is stored as the tag of the title view, so the click listener,
 * built once per inflated row, always opens GuildTaskActivity for the row's current task. The two
 * display flags are read only while rows are bound.
 */
package com.rallarex.android.zhiyou.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.manager.ActivityManager;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.entity.GuildTask;
import com.rallarex.android.zhiyou.enums.UserLevelEnum;
import com.rallarex.android.zhiyou.util.TaskUtil;

import java.util.List;

public class TaskAdapter extends BaseAdapter {

	/**
	 * The constructor and refresh store the caller's list object itself, so clearData empties that
	 * same list for the caller too. getCount dereferences it, so it must not be null.
	 */
	private List<GuildTask> taskList;
	private LayoutInflater mInflater;
	private GeekActivity mActivity;
	/**
	 * Both flags are read inside getView and their setters do not notify, so a change shows only
	 * as rows are next bound.
	 */
	private boolean showHead = true;
	private boolean showState = false;

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index rather than the GuildTask. The task for a row is reachable
		// through the title view's tag instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * setBackground exists only from API 16, which is what the lint suppression covers.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder, and with it the click listener, is created only on first inflation; recycled
		// rows reuse both through the view tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_task, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// Assumes every recycled view came from this adapter, since the tag is cast to
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		GuildTask task = taskList.get(position);
		holder.titleTv.setText(task.getTaskTitle());
		int diamonds = task.getRewardDiamond();
		int total = task.getNeedNumber();
		int cTotal = task.getCompleteNumber();
		// Only ever hides the head area. This is consistent because the flag applies to the whole
		// adapter.
		if (!showHead) {
			holder.headLayout.setVisibility(View.GONE);
		}
		// A recycled row may have been switched to the complete layout by an earlier task, so both
		// layouts are reset before the state branches run.
		holder.exeLayout.setVisibility(View.VISIBLE);
		holder.completeLayout.setVisibility(View.GONE);
		// The reward shown is the per-unit diamonds times the number needed, e.g. 5 diamonds × 10
		// needed displays "50".
		holder.diamondsTv.setText(diamonds * total + "");
		holder.totlaNumTv.setText(task.getExecutingNumber() + "/"
				+ task.getTargetNumber() + "人");
		// Read back by the click listener in ViewHolder to learn which task the row shows.
		holder.titleTv.setTag(task);
		holder.timeTv.setText(TaskUtil.getCountContent(task.getCountdown()));
		if (!TextUtils.isEmpty(task.getAddress())) {
			holder.addtessTv.setText(task.getAddress());
		} else {
			holder.addtessTv.setText("");
		}
		// Without an avatar URL, a default head is chosen: "female" gets the female image, and any
		// other value, null included, gets the male one.
		if (!TextUtils.isEmpty(task.getPublisherAvatarUrl())) {
			GeekBitmap.display(holder.headIv, task.getPublisherAvatarUrl());
		} else {
			holder.headIv.setImageDrawable(mActivity
					.getResources()
					.getDrawable(
							"female".equals(task.getSex()) ? R.mipmap.ic_default_head_female
									: R.mipmap.ic_default_head_male));
		}
		holder.nameTv.setText(task.getPublisherName());
		String role = task.getPublisherRole();
		// Guild publishers show no title text or level icon. The else branch makes both visible
		// again because the row may be recycled from a guild row.
		if ("guild".equals(role)) {
			holder.titleofTv.setVisibility(View.GONE);
			holder.levelIv.setVisibility(View.GONE);
		} else {
			holder.titleofTv.setVisibility(View.VISIBLE);
			holder.levelIv.setVisibility(View.VISIBLE);
			holder.titleofTv.setText(task.getFirstLevel());
			// Cleared first so a recycled row keeps no old icon when the level is empty or matches
			// no enum value.
			holder.levelIv.setImageDrawable(null);
			String level = task.getSecondLevel();
			if (!TextUtils.isEmpty(level)) {
				Drawable levelDrawable = null;
				Resources resources = ActivityManager.getActivity().get()
						.getResources();
				// Scans every UserLevelEnum without breaking, so the last value whose getValue
				// equals the level wins. Its getDescription is used as a drawable resource id.
				for (UserLevelEnum userLevel : UserLevelEnum.values()) {
					if (userLevel.getValue().equals(level)) {
						levelDrawable = resources.getDrawable(userLevel
								.getDescription());
					}
				}
				if (levelDrawable != null) {
					levelDrawable.setBounds(0, 0,
							levelDrawable.getMinimumWidth(),
							levelDrawable.getMinimumHeight());
					holder.levelIv.setImageDrawable(levelDrawable);
				}
			}
		}
		holder.comNumTv.setText(cTotal + "");
		// Writes the needed total into the same view that the executing/target count was written
		// to above, so this text is what remains.
		holder.totlaNumTv.setText("/" + total + "份");
		// Skipped when nothing is needed, which avoids dividing by zero. Integer division
		// truncates: 3 done of 8 gives 300 / 8 = 37, shown as "37%".
		if (total != 0) {
			int p = cTotal * 100 / total;
			holder.bar.setProgress(p);
			holder.progressTv.setText(p + "%");
		}

		// The badge is drawn only when the flag is set. Its text, color and background shape are
		// all chosen from the role and state strings below.
		if (showState) {
			holder.stateTv.setVisibility(View.VISIBLE);

			String currentRole = task.getCurrentRole();
			String taskState = task.getTaskState();
			// For the publisher, only the overall counts matter. Equal completed and needed counts
			// show the finished style in both the "normal" and "termination" task states.
			if ("publisher".equals(currentRole)) {
				if ("normal".equals(taskState)) {
					if (cTotal != total) {
						holder.stateTv.setText("进行中");
						holder.stateTv
								.setTextColor(Color.parseColor("#ff9600"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_ongoing));
					} else {
						holder.stateTv.setText("悬赏完成");
						holder.stateTv
								.setTextColor(Color.parseColor("#3aa202"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_finish));
					}
				} else if ("termination".equals(taskState)) {
					// A terminated task that is not fully completed gets the termination shape and
					// red text.
					if (cTotal != total) {
						holder.stateTv.setText("悬赏已终止");
						holder.stateTv
								.setTextColor(Color.parseColor("#ff4343"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_termination));
					} else {
						holder.stateTv.setText("悬赏完成");
						holder.stateTv
								.setTextColor(Color.parseColor("#3aa202"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_finish));
					}
				}
			} else {
				// Every role other than "publisher" is treated as an executor, whose figures are
				// their own completed parts and the diamonds earned for them.
				String executeState = task.getExecuteState();
				holder.unitTv.setText("完成数量(份)");
				// Earned diamonds are the per-unit reward times the viewer's own completed parts,
				// e.g. 5 × 4 displays "20".
				int cTotalPart = task.getMyCompleteNumber();
				holder.completeNumberTv.setText(cTotalPart + "");
				holder.completeDiamondTv.setText(diamonds * cTotalPart + "");

				// In the normal task state, the states that are still in progress keep the execute
				// layout. Arbitration-finished, failed, finished and refused states switch to the
				// complete layout.
				if ("normal".equals(taskState)) {

					// An applied task keeps the execute layout with a green finished-style badge.
					if ("hasapply".equals(executeState)) {
						holder.stateTv.setText("已申领");
						holder.stateTv.setTextColor(Color.parseColor("#3aa202"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_finish));
					} else if ("perform".equals(executeState)) {
						holder.stateTv.setText("执行中");
						holder.stateTv
								.setTextColor(Color.parseColor("#ff9600"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_ongoing));
					} else if ("publisherarbitrationfinish"
							.equals(executeState)
							|| "exectorarbitrationfinish".equals(executeState)
							|| "inarbitration".equals(executeState)) {
						// Any of the three arbitration-related execute states shows the purple
						// arbitration shape.
						holder.stateTv.setText("仲裁中");
						holder.stateTv
								.setTextColor(Color.parseColor("#8168ae"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_arbitration));
					} else if ("applycompleted".equals(executeState)) {
						holder.stateTv.setText("已提交完成申请");
						holder.stateTv.setTextColor(Color.parseColor("#3aa202"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_finish));
					} else if ("arbitrationfinish".equals(executeState)) {
						holder.stateTv.setText("仲裁完成");
						holder.stateTv
								.setTextColor(Color.parseColor("#8168ae"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_arbitration));
						// Only this branch replaces the unit label, using the task's own unit
						// instead of the default parts wording set above.
						holder.exeLayout.setVisibility(View.GONE);
						holder.completeLayout.setVisibility(View.VISIBLE);
						holder.unitTv.setText("完成数量(" + task.getUnit() + ")");
					} else if ("removed".equals(executeState)
							|| "applycancle".equals(executeState)
							|| "executecancle".equals(executeState)) {
						holder.stateTv.setText("悬赏失败");
						holder.stateTv
								.setTextColor(Color.parseColor("#ff4343"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_termination));
						// Removed or cancelled execute states show the termination style and
						// switch to the complete layout.
						holder.exeLayout.setVisibility(View.GONE);
						holder.completeLayout.setVisibility(View.VISIBLE);
					} else if ("removedandgotreward".equals(executeState)
							|| "terminationandgotreward".equals(executeState)
							|| "confirmcomplete".equals(executeState)
							|| "waitevaluate".equals(executeState)
							|| "evaluated".equals(executeState)) {
						holder.stateTv.setText("悬赏完成");
						holder.stateTv.setTextColor(Color.parseColor("#3aa202"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_finish));
						holder.exeLayout.setVisibility(View.GONE);
						holder.completeLayout.setVisibility(View.VISIBLE);
					} else if ("refusedcompleted".equals(executeState)) {
						holder.stateTv.setText("拒绝完成");
						holder.stateTv
								.setTextColor(Color.parseColor("#ff4343"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_termination));
						holder.exeLayout.setVisibility(View.GONE);
						holder.completeLayout.setVisibility(View.VISIBLE);

					} else {
						// Any execute state not matched above, null included, falls back to the
						// finished style with the complete layout.
						holder.stateTv.setText("悬赏完成");
						holder.stateTv.setTextColor(Color.parseColor("#3aa202"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_finish));
						holder.exeLayout.setVisibility(View.GONE);
						holder.completeLayout.setVisibility(View.VISIBLE);
					}
				} else if ("termination".equals(taskState)) {
					// The terminated task state maps the same execute states as the normal one,
					// except that applied or performing executions show the expired style.
					if ("publisherarbitrationfinish".equals(executeState)
							|| "exectorarbitrationfinish".equals(executeState)
							|| "inarbitration".equals(executeState)) {
						holder.stateTv.setText("仲裁中");
						holder.stateTv
								.setTextColor(Color.parseColor("#8168ae"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_arbitration));
					} else if ("applycompleted".equals(executeState)) {
						holder.stateTv.setText("已提交完成申请");
						holder.stateTv.setTextColor(Color.parseColor("#3aa202"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_finish));
					} else if ("arbitrationfinish".equals(executeState)) {
						holder.stateTv.setText("仲裁完成");
						holder.stateTv
								.setTextColor(Color.parseColor("#8168ae"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_arbitration));
						holder.exeLayout.setVisibility(View.GONE);
						holder.completeLayout.setVisibility(View.VISIBLE);
					} else if ("removed".equals(executeState)
							|| "applycancle".equals(executeState)
							|| "executecancle".equals(executeState)) {
						holder.stateTv.setText("悬赏失败");
						holder.stateTv
								.setTextColor(Color.parseColor("#ff4343"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_termination));
						holder.exeLayout.setVisibility(View.GONE);
						holder.completeLayout.setVisibility(View.VISIBLE);
					} else if ("removedandgotreward".equals(executeState)
							|| "terminationandgotreward".equals(executeState)
							|| "confirmcomplete".equals(executeState)
							|| "waitevaluate".equals(executeState)
							|| "evaluated".equals(executeState)) {
						holder.stateTv.setText("悬赏完成");
						holder.stateTv.setTextColor(Color.parseColor("#3aa202"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_finish));
						holder.exeLayout.setVisibility(View.GONE);
						holder.completeLayout.setVisibility(View.VISIBLE);
					} else if ("refusedcompleted".equals(executeState)) {
						holder.stateTv.setText("拒绝完成");
						holder.stateTv
								.setTextColor(Color.parseColor("#ff4343"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_termination));
						holder.exeLayout.setVisibility(View.GONE);
						holder.completeLayout.setVisibility(View.VISIBLE);
					} else if ("hasapply".equals(executeState)
							|| "perform".equals(executeState)) {
						// An execution still applied or in progress when the task was terminated
						// gets the grey expired shape and switches to the complete layout.
						holder.stateTv.setText("悬赏过期");
						holder.stateTv
								.setTextColor(Color.parseColor("#4d4d4d"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_expired));
						holder.exeLayout.setVisibility(View.GONE);
						holder.completeLayout.setVisibility(View.VISIBLE);

					} else {
						// Unmatched execute states again fall back to the finished style.
						holder.stateTv.setText("悬赏完成");
						holder.stateTv.setTextColor(Color.parseColor("#3aa202"));
						holder.stateTv
								.setBackground(mActivity
										.getResources()
										.getDrawable(
												R.drawable.shape_publish_finish));
						holder.exeLayout.setVisibility(View.GONE);
						holder.completeLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		return convertView;
	}

	public TaskAdapter(GeekActivity activity, List<GuildTask> taskList) {
		// Reuses the inflater field of the GeekActivity rather than creating a new one.
		this.mInflater = activity.mInflater;
		this.mActivity = activity;
		this.taskList = taskList;
	}

	public void refresh(List<GuildTask> rankings) {
		// Swaps in the new list object instead of copying it, so later changes the caller makes to
		// that list are seen on the next redraw.
		this.taskList = rankings;
		super.notifyDataSetChanged();
	}

	public void clearData() {
		// Empties the list in place, so the list the caller passed in is emptied as well.
		taskList.clear();
		super.notifyDataSetChanged();
	}

	public void setShowHeadIv(boolean isShowHead) {
		this.showHead = isShowHead;
	}

	public void setShowState(boolean isShowState) {
		this.showState = isShowState;
	}

	/**
	 * Inner class so the click listener can reach mActivity. Every view lookup happens once per
	 * inflated row.
	 */
	class ViewHolder {
		TextView titleTv,diamondsTv, comNumTv,
				totlaNumTv, addtessTv, timeTv, nameTv, titleofTv, progressTv,
				stateTv, unitTv, completeNumberTv, completeDiamondTv;
		ViewGroup headLayout;
		CircleImageView headIv;
		ProgressBar bar;
		ImageView levelIv;
		LinearLayout exeLayout, completeLayout;

		public ViewHolder(View convertView) {
			titleTv = (TextView) convertView.findViewById(R.id.title);
			diamondsTv = (TextView) convertView.findViewById(R.id.diamonds);
			comNumTv = (TextView) convertView.findViewById(R.id.com_num);
			totlaNumTv = (TextView) convertView.findViewById(R.id.total_num);
			addtessTv = (TextView) convertView.findViewById(R.id.address);
			timeTv = (TextView) convertView.findViewById(R.id.time);
			headLayout = (ViewGroup) convertView.findViewById(R.id.head_layout);
			headIv = (CircleImageView) convertView.findViewById(R.id.head);
			nameTv = (TextView) convertView.findViewById(R.id.name);
			titleofTv = (TextView) convertView.findViewById(R.id.titleof);
			levelIv = (ImageView) convertView.findViewById(R.id.icon);
			bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			progressTv = (TextView) convertView.findViewById(R.id.progress);
			stateTv = (TextView) convertView.findViewById(R.id.state);
			exeLayout = (LinearLayout) convertView.findViewById(R.id.exe_layout);
			completeLayout = (LinearLayout) convertView.findViewById(R.id.complete_layout);
			unitTv = (TextView) convertView.findViewById(R.id.unit);
			completeNumberTv = (TextView) convertView.findViewById(R.id.complete_number);
			completeDiamondTv = (TextView) convertView.findViewById(R.id.complete_diamond);

			// One listener per inflated row. It reads the current task from the title tag at click
			// time, so recycling the row needs no new listener.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is set in getView before the row is shown, so it holds the task
					// currently bound to this row.
					GuildTask task = (GuildTask) titleTv.getTag();
					Intent intent = new Intent(mActivity,
							GuildTaskActivity.class);
					intent.putExtra("taskId", task.getId());
					mActivity.startActivity(intent);
				}
			});
		}

	}
}

/*
 * Shows the user's guild task list in a pull-to-refresh ListView, with a GuildHead banner as the
 * list header and a load-more footer driven by scrolling. Every loader fetches through
 * TaskBo.getTasks keyed by the shared pageNum. A full reload (on create, on resume or on
 * pull-to-refresh) replaces taskList and leaves pageNum at 1 when it succeeds. Each non-empty
 * load-more appends to taskList and advances pageNum by one. Results reach TaskAdapter through its
 * refresh method.
 */
package com.rallarex.android.zhiyou.control.guild;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.TaskBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.center.UserCenterActivity;
import com.rallarex.android.zhiyou.entity.GuildTask;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.entity.User;
import com.rallarex.android.zhiyou.views.TaskAdapter;
import com.rallarex.android.zhiyou.views.listener.PtrRefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuildFragment extends GeekFragment {
	public static String TAG = "GEEKFRAGMENT";
	@FindViewById(id = R.id.listview)
	private ListView listViewLv;
	@FindViewById(id = R.id.user)
	private View userCenterIv;
	@FindViewById(id = R.id.refresh_layout)
	private PtrRefreshLayout swipeRefreshLayout;
	@FindViewById(id = R.id.title_layout)
	private View titleLayout;

	/**
	 * Index of the next page to request, where 0 is the first page. For example, after a reload
	 * has fetched page 0 this is 1, so the next scroll-triggered load asks for page 1 and moves to
	 * 2 if rows come back.
	 */
	private int pageNum = 0;
	private GuildHead guildHead;
	private TaskAdapter adapter;
	private List<GuildTask> taskList = new ArrayList<>();
	private Map<String, String> map = new HashMap<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = setContentView(inflater, R.layout.fragment_guild, container);
		guildHead = new GuildHead(mActivity);
		listViewLv.addHeaderView(guildHead);
		adapter = new TaskAdapter(mActivity, taskList);
		adapter.setShowHeadIv(false);
		listViewLv.setAdapter(adapter);
		swipeRefreshLayout.setPtrHandler(ptrDefaultHandler);

		LoadMoreListener loadMoreListener = new LoadMoreListener(listViewLv, mInflater, loadMoreCallBack);
		loadMoreListener.setHeaderViewScollListener(titleLayout);
		listViewLv.setOnScrollListener(loadMoreListener);

		initView();
		initTask();
		return view;
	}

	private void initView() {
		userCenterIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, UserCenterActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initTask() {
		TaskBo.getTasks(pageNum, new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if (result.isSuccess()) {
					taskList = (List<GuildTask>) result.getListObj(GuildTask.class);
					adapter.refresh(taskList);
					// Page 0 is now shown, so the next load-more asks for page 1.
					pageNum = 1;

				} else if ("20003".equals(result.getRetCode())) {
					// 未加入公会时不提示错误
				} else {
					result.printErrorMsg();
				}
			}
		});
	}

	private PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {

		@Override
		public void onRefreshBegin(final PtrFrameLayout frame) {
			// Resets to the first page. The callback below raises it to 1 only on success, so
			// after a failed refresh the next load-more requests page 0.
			pageNum = 0;
			adapter.notifyDataSetChanged();
			TaskBo.getTasks(pageNum, new NewResultCallBack() {

				@Override
				public void onResultSuccess(int what, Result result) {
					if (result.isSuccess()) {
						taskList = (List<GuildTask>) result.getListObj(GuildTask.class);
						adapter.refresh(taskList);
						pageNum++;
					} else {
						result.printErrorMsg();
					}
					// Called on both outcomes, so the pull-to-refresh header collapses once the
					// request answers.
					frame.refreshComplete();
				}
			});
			// Runs right after the task request is issued, not inside its callback, so the notice
			// board reloads alongside the tasks.
			guildHead.refreshBoard();
		}
	};

	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
		@Override
		public void loadMore(final View footerView) {
			TaskBo.getTasks(pageNum, new NewResultCallBack() {

				@Override
				public void onResultSuccess(int what, Result result) {
					if (result.isSuccess()) {
						List<GuildTask> moreList = (List<GuildTask>) result.getListObj(GuildTask.class);
						// A null or empty page means no more rows. pageNum stays put, so a later
						// scroll asks for the same page again.
						if (moreList != null && moreList.size() > 0) {
							taskList.addAll(moreList);
							adapter.refresh(taskList);
							pageNum++;
						} else {
							PrintUtil.toastMakeText("没有更多数据");
						}
					} else {
						result.printErrorMsg();
					}
					// The footer is hidden after every answer, whether or not it succeeded.
					if (footerView != null) {
						footerView.setVisibility(View.GONE);
					}
				}
			});

		}
	};

	/**
	 * Copies the chat server's blacklist into the cached User, but only when the user has both a
	 * chat id and a chat password. EaseMobException from EMContactManager passes to the caller.
	 */
	private void getNoFriend() throws EaseMobException {
		User user = UserCache.getUser();
		if (!TextUtils.isEmpty(user.getHxId()) && !TextUtils.isEmpty(user.getHxPassword())) {
			if (EMContactManager.getInstance().getBlackListUsernames() != null) {
				List<String> onFriendList = EMContactManager.getInstance().getBlackListUsernames();
				user.setBlackList(onFriendList);
				UserCache.putUser(user);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the fragment empties the list and reloads from page 0.
		pageNum = 0;
		taskList.clear();
		adapter.notifyDataSetChanged();
		initTask();
	}
}

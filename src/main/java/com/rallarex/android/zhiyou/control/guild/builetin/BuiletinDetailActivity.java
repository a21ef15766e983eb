/*
 * Shows one guild board post with its comment thread: a header view chosen by the post's type sits
 * above a paged list of comments. onCreate reads the post id and wires the list, while each
 * onStart reloads the post detail and, until a detail response has set the type, reloads the first
 * comment page. Scrolling to the bottom triggers the load-more callback, which requests the page
 * held in pageNum and appends it. The shared comment panel either posts a top-level comment or
 * replies to a user, depending on isComment. Both kinds of post reload the comments from page
 * zero.
 */
package com.rallarex.android.zhiyou.control.guild.builetin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.BuiletinBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.TaskBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.dialog.AnimDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.Comment;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.util.SoftUtil;
import com.rallarex.android.zhiyou.util.StringUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;
import com.rallarex.android.zhiyou.views.LineEditText;
import com.rallarex.android.zhiyou.views.builetin.CommendHeaderView;
import com.rallarex.android.zhiyou.views.builetin.GrandHeaderView;
import com.rallarex.android.zhiyou.views.builetin.NoticeHeaderView;
import com.rallarex.android.zhiyou.views.builetin.SignUpHeaderView;
import com.rallarex.android.zhiyou.views.builetin.VoteHeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuiletinDetailActivity extends BaseActivity{

	private String type; //公告信息 enlist 报名 vote 投票 commend 评优 perferenceaward颁发优惠

	@FindViewById(id = R.id.listview)
	private ListView listView;

	private WaitDialog waitDialog;

	private List<Comment> commentList = new ArrayList<Comment>();

	/**
	 * Index of the next comment page to request. getComments resets it to 0, and each non-empty
	 * page that arrives advances it by one.
	 */
	private int pageNum = 0;
	/**
	 * Recipient of a reply. A row click sets it and addReply sends it.
	 */
	private String toUserId;
	private String id;
	//评论type
	private String toType = "user";
	@FindViewById(id = R.id.comment_layout)
	private View commentLayout;
	@FindViewById(id = R.id.cancel)
	private View cancelTv;
	@FindViewById(id = R.id.content)
	private LineEditText contentEt;
	@FindViewById(id = R.id.release)
	private View releaseTv;
	/**
	 * True when the panel was opened from a header's edit action, so release posts a top-level
	 * comment. False when it was opened by clicking another user's row, so release sends a reply.
	 */
	private boolean isComment;
	private AnimDialog animDialog;
	/**
	 * Holds the header only for notice, commend and perferenceaward. The rebind branch of initData
	 * casts it back to the matching type.
	 */
	private View boardHeaderView;

	/**
	 * Appends the next page on scroll. For example, after getComments pageNum is 1, so page 1 is
	 * requested, and if it returns rows pageNum becomes 2. An empty page leaves pageNum unchanged,
	 * so the same page is asked for again next time.
	 */
	private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {

		@Override
		public void loadMore(final View footerView) {
			BuiletinBo.getCommentList(Integer.parseInt(id), pageNum, new NewResultCallBack() {

				@Override
				public void onResultSuccess(int what, Result result) {
					if(result.isSuccess()){
						List<Comment> moreList = result.getListObj(Comment.class);
						if(moreList!=null&&moreList.size()>0){
							commentList.addAll(moreList);
							adapter.notifyDataSetChanged();
							pageNum++;
						}else {
							PrintUtil.toastMakeText("没有更多数据");
						}
					}else {
						result.printErrorMsg();
					}
					// The footer is hidden whether the page had rows, was empty or failed, so the
					// loading indicator never stays up.
					if(footerView!=null){
						footerView.setVisibility(View.GONE);
					}
				}
			});
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				commentLayout.setVisibility(View.GONE);
				SoftUtil.hideKeyboard(mActivity);
				break;
			case R.id.release:

				// Trimmed text that is empty only shows a toast. No request is sent and the wait
				// dialog is not shown.
				String content = contentEt.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					PrintUtil.toastMakeText("评论内容是空的");
					break;
				}
				// The wait dialog is dismissed in the callbacks of addComment and addReply, on
				// success and on failure alike.
				waitDialog.show();
				if(isComment){
					addComment(content);
				}else {
					addReply(content);
				}
				break;
			}
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself rather than the Comment, so anything calling getItem gets
			// an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.item_builetin_detail, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();;
			}
			Comment comment = commentList.get(position);
			// The row's position is stored on the avatar view because the holder and its listeners
			// are reused across rows. The click handlers read this tag to find the comment now
			// shown.
			viewHolder.headIv.setTag(position);
			// Without an avatar URL, one of two fixed drawable resources is shown: one for
			// "female" and the other for every other value, including null.
			if(!TextUtils.isEmpty(comment.getAvatarUrl())){
				GeekBitmap.display(viewHolder.headIv, comment.getAvatarUrl());
			}else {
				String sex = comment.getSex();
				if("female".equals(sex)){
					GeekBitmap.display(viewHolder.headIv, "drawable://2130903118");
				}else {
					GeekBitmap.display(viewHolder.headIv, "drawable://2130903120");
				}
			}
			viewHolder.nameTv.setText(comment.getCriticsNickname());

			// For non-user comments the sex box is INVISIBLE rather than GONE, so it still takes
			// its space and rows stay aligned.
			if(comment.isUser()){
				viewHolder.sexBox.setChecked("male".equals(comment.getSex()));
				viewHolder.sexBox.setVisibility(View.VISIBLE);
			}else {
				viewHolder.sexBox.setVisibility(View.INVISIBLE);
			}
			// This local variable shadows the field of the same name. It only decides whether the
			// row is rendered as a reply.
			String toUserId = comment.getToUserId();
			if(!TextUtils.isEmpty(toUserId)){
				// A reply is rendered as HTML: the grey word for reply, then "@" and the nickname
				// in pink, then the content in grey.
				viewHolder.contentTv.setText(
						Html.fromHtml("<font size=\"3\" color=\"#616066\">回复</font>"
								+"<font size=\"3\" color=\"#ea787d\">@"+comment.getNickname()+"</font>"+
								"<font size=\"3\" color=\"#616066\">"+comment.getContent() +"</font>"));
			}else {
				viewHolder.contentTv.setText(comment.getContent());
			}

			// createTime is parsed with Long.valueOf, so a null or non-numeric value throws
			// NumberFormatException.
			viewHolder.timeTv.setText(TimeUtil.getDateToString(Long.valueOf(comment.getCreateTime()), "yyyy/MM/dd HH:mm"));

			//如果是自己的评论，删除按钮显示
			if(UserCache.getUser().getId().equals(comment.getUserId()) && "user".equals(comment.getFromType())){
				viewHolder.deleteIv.setVisibility(View.VISIBLE);
			}else {
				viewHolder.deleteIv.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder{
			View editIv;
			CircleImageView headIv;
			TextView nameTv;
			CheckBox sexBox;
			TextView contentTv;
			TextView timeTv;
			View deleteIv;
			public ViewHolder(View view){
				editIv = view.findViewById(R.id.edit);
				headIv = (CircleImageView) view.findViewById(R.id.head);
				nameTv = (TextView) view.findViewById(R.id.name);
				sexBox = (CheckBox) view.findViewById(R.id.sex);
				contentTv = (TextView) view.findViewById(R.id.content);
				timeTv = (TextView) view.findViewById(R.id.time);
				deleteIv = view.findViewById(R.id.delete);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) headIv.getTag();
						Comment comment = commentList.get(position);
						toUserId = comment.getUserId();
						// Clicking one's own comment does nothing. Any other row marks the panel
						// as a reply and toggles it between VISIBLE and INVISIBLE.
						if(!toUserId.equals(UserCache.getUser().getId())){
							isComment = false;
							if(commentLayout.getVisibility()==View.VISIBLE){
								commentLayout.setVisibility(View.INVISIBLE);
							}else{
								commentLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				});

				headIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) headIv.getTag();
						Comment comment = commentList.get(position);
						// A comment from a user opens that user's personal page. Any other
						// fromType treats the userId as a guild id.
						if ("user".equals(comment.getFromType())) {
							HomeUtil.startPersonalIntent(comment.getUserId());
						}else{
							HomeUtil.startGuildIntent(comment.getUserId());
						}
					}
				});

				deleteIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) headIv.getTag();
						Comment comment = commentList.get(position);
						TaskBo.deleteEvaluation(comment.getId(), new NewResultCallBack() {

							@Override
							public void onResultSuccess(int what, Result result) {
								if(result.isSuccess()){
									PrintUtil.toastMakeText("删除评论成功");
									// Removes the row at the index captured when the delete was
									// clicked, then redraws.
									commentList.remove(position);
									adapter.notifyDataSetChanged();
								}else {
									result.printErrorMsg();
								}
							}
						});
					}
				});
			}

		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_builetin_detail);
		// The id extra is later passed to Integer.parseInt for every request, so it must be a
		// numeric string.
		id = getIntent().getStringExtra("id");
		initView();
	}

	private void initView() {
		animDialog = new AnimDialog(mActivity);
		waitDialog = new WaitDialog(mActivity);
		cancelTv.setOnClickListener(clickListener);
		releaseTv.setOnClickListener(clickListener);
		listView.setAdapter(adapter);
		// LoadMoreListener receives the inflater, and hideing of the footerView argument is left
		// to the callback.
		adapter.notifyDataSetChanged();
		LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
		listView.setOnScrollListener(loadMoreListener);
	}

	private void initData() {
		// The post id string is converted with Integer.parseInt before each request.
		BuiletinBo.getBoardDetail(Integer.parseInt(id), new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if(result.isSuccess()){
					Map<String, String> map = result.getMapStr();
					// The header is added once, on the first successful load. Later loads rebind
					// the existing header kept from that first load. Only notice, commend and
					// perferenceaward rebind; enlist and vote keep their first data. Any other
					// type value adds no header.
					if(TextUtils.isEmpty(type)){
						type = map.get("type");
						switch (type) {
						case "notice": //公告
							NoticeHeaderView headerView = new NoticeHeaderView(mActivity);
							headerView.setEditClickListener(new EditClickListener() {

								@Override
								public void addcomment() {
									isComment = true;
									commentLayout.setVisibility(View.VISIBLE);
								}
							});
							headerView.setData(map, id);
							listView.addHeaderView(headerView);
							boardHeaderView = headerView;

							// A tips message is shown as a toast. The AnimDialog is then given the
							// number extracted from the result's tips content and shown.
							String tipsMessage = map.get("tipsMessage");
							if(!TextUtils.isEmpty(tipsMessage)){
								PrintUtil.toastMakeText(tipsMessage);
								animDialog.setGuildEx(StringUtil.getNumStr(result.getTipsContent()));
								animDialog.show();
							}
							break;
						case "enlist": //报名
							SignUpHeaderView signUpHeaderView = new SignUpHeaderView(mActivity);
							signUpHeaderView.setEditClickListener(new EditClickListener() {

								@Override
								public void addcomment() {
									// Every header's edit action does the same thing: it sets
									// isComment so release posts a top-level comment, and shows
									// the panel.
									isComment = true;
									commentLayout.setVisibility(View.VISIBLE);
								}
							});
							signUpHeaderView.setData(map, id);
							listView.addHeaderView(signUpHeaderView);
							break;
						case "vote": //投票
							VoteHeaderView voteHeaderView = new VoteHeaderView(mActivity);
							voteHeaderView.setEditClickListener(new EditClickListener() {

								@Override
								public void addcomment() {
									isComment = true;
									commentLayout.setVisibility(View.VISIBLE);
								}
							});
							voteHeaderView.setData(map, id);
							listView.addHeaderView(voteHeaderView);
							break;
						case "commend": //评优
							CommendHeaderView commendHeaderView = new CommendHeaderView(mActivity);
							commendHeaderView.setEditClickListener(new EditClickListener() {

								@Override
								public void addcomment() {
									isComment = true;
									commentLayout.setVisibility(View.VISIBLE);
								}
							});
							commendHeaderView.setData(map, id);
							listView.addHeaderView(commendHeaderView);
							boardHeaderView = commendHeaderView;
							break;
						case "perferenceaward": //颁发优惠
							GrandHeaderView grandHeaderView = new GrandHeaderView(mActivity);
							grandHeaderView.setEditClickListener(new EditClickListener() {

								@Override
								public void addcomment() {
									isComment = true;
									commentLayout.setVisibility(View.VISIBLE);
								}
							});
							// Unlike the other headers, this one is given only the map and not the
							// post id.
							grandHeaderView.setData(map);
							listView.addHeaderView(grandHeaderView);
							boardHeaderView = grandHeaderView;
							break;
						}
					}else{
						View view = boardHeaderView;
						switch (type) {
						case "notice": //公告
							NoticeHeaderView noticeHeaderView = (NoticeHeaderView) view;
							noticeHeaderView.setData(map, id);
							break;
						case "commend": //评优
							CommendHeaderView commendHeaderView = (CommendHeaderView) view;
							commendHeaderView.setData(map, id);
							break;
						case "perferenceaward": //颁发优惠
							GrandHeaderView grandHeaderView = (GrandHeaderView) view;
							grandHeaderView.setData(map);
							break;
						}
					}

				}else{
					result.printErrorMsg();
				}

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		initData();
		// initData answers asynchronously, so type is still empty on the first start and the
		// comments load then. After a response has set type, later starts refresh only the header.
		if(TextUtils.isEmpty(type)){
			getComments();
		}
	}



	private void getComments() {
		pageNum = 0;
		BuiletinBo.getCommentList(Integer.parseInt(id), pageNum, new NewResultCallBack() {

			@Override
			public void onResultSuccess(int what, Result result) {
				if(result.isSuccess()){
					// The field is replaced rather than appended to. The adapter reads the field
					// each time, so it shows the new list.
					commentList =result.getListObj(Comment.class);
					adapter.notifyDataSetChanged();
					pageNum++;
				}else{
					result.printErrorMsg();
				}
			}
		});
	}

	private void addComment(String content) {
		// A top-level comment has no recipient and uses toType, which the shown code keeps at
		// "user".
		BuiletinBo.addComment(null, toType, id, content, new ResultCallBack() {

			@Override
			public void onSuccess(int what, Result result) {
				if(result.isSuccess()){
					contentEt.setText("");
					PrintUtil.toastMakeText("发表评论成功");
					commentLayout.setVisibility(View.GONE);
					SoftUtil.hideKeyboard(mActivity);
					getComments();
				}else{
					result.printErrorMsg();
				}
				waitDialog.dismiss();
			}
		});
	}

	private void addReply(String content) {
		// A reply names toUserId, the author of the clicked row, and always uses the "user" type.
		BuiletinBo.addComment(toUserId, "user", id, content, new ResultCallBack() {

			@Override
			public void onSuccess(int what, Result result) {
				if(result.isSuccess()){
					contentEt.setText("");
					PrintUtil.toastMakeText("回复评论成功");
					commentLayout.setVisibility(View.GONE);
					SoftUtil.hideKeyboard(mActivity);
					getComments();
				}else{
					result.printErrorMsg();
				}
				waitDialog.dismiss();
			}
		});
	}

	/**
	 * Headers call addcomment when the user asks to comment on the post. This lets the activity
	 * open its own comment panel.
	 */
	public interface EditClickListener{
		void addcomment();
	}

}

/*
 * Shows a guild's profile page. Guild info and the first page of comments are fetched
 * asynchronously through GuildBo, and their callbacks fill the header views and the shared
 * commentList, which an anonymous BaseAdapter renders. Tapping the phone icon asks the server
 * through callContacts whether a call is allowed. Only on "y" with a known number does the confirm
 * dialog appear, and its confirm callback dials through an ACTION_CALL intent. The dialog text and
 * contactNumber are set by the info callback, so a call can only be offered once that request has
 * succeeded.
 */
package com.rallarex.android.zhiyou.control.guild;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.GuildBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.entity.Comment;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//公会简介
public class GuildHomeActivity extends BaseActivity {
    @FindViewById(id = R.id.icon)
    private CircleImageView iconIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;//名称
    @FindViewById(id = R.id.rating_bar)
    private RatingBar ratingBar;
    @FindViewById(id = R.id.phone)
    private ImageView phoneIv;//电话
    @FindViewById(id = R.id.intro)
    private TextView introTv;//简介
    @FindViewById(id = R.id.box)
    private CheckBox checkBox;
    @FindViewById(id = R.id.nodata)
    private View nodataLayout;
    @FindViewById(id = R.id.data_layout)
    private View dataLayout;
    @FindViewById(id = R.id.listview)
    private ListView listView;
    /**
     * Read from the "GUILDID" intent extra in onCreate and passed to all three GuildBo requests.
     */
    private String guildId;
    /**
     * Starts empty so getCount is 0 before comments arrive; each successful load replaces it, and
     * it may then be null, which getCount treats as 0.
     */
    private  List<Comment> commentList =new ArrayList<>();
    /**
     * Page index sent to getComments, so the first request asks for page 0; it only increases
     * after a successful load, so a failure leaves it unchanged.
     */
    private int pageNum =0;
    private ConfirmDialog confirmDialog;
    /**
     * Null until the info callback runs; TextUtils.isEmpty(null) is true, so callPhone shows the
     * toast instead of the dialog until then.
     */
    private String contactNumber;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_home);
        guildId =getIntent().getStringExtra("GUILDID");
        // The adapter is a field initializer, so it already exists when onCreate runs.
        listView.setAdapter(adapter);
        // Created before initData starts so the info callback can set its text; the confirm
        // listener ignores the type argument and always dials.
        confirmDialog =new ConfirmDialog(mActivity);
        confirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void click(String type) {
                call();
            }
        });
        // Both requests start here with no ordering enforced between them; each callback touches
        // its own views.
        initData();
        initComments();
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled, so checked means the user
                // wants the full intro: multi-line text and a collapse label.
                if(checkBox.isChecked()){
                    checkBox.setText("收起简介");
                    introTv.setSingleLine(false);
                }else{
                    checkBox.setText("完整简介");
                    introTv.setSingleLine(true);
                }
            }
        });
        phoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });
    }
    //初始化评论信息
    private void initComments(){
        GuildBo.getComments(guildId, pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // On success the list is replaced, not appended to, and the no-data and data
                // layouts are swapped; INVISIBLE keeps their space in the layout.
                if(result.isSuccess()){
                    commentList = result.getListObj(Comment.class);
                    if(commentList!=null && commentList.size()>0){
                        nodataLayout.setVisibility(View.INVISIBLE);
                        dataLayout.setVisibility(View.VISIBLE);
                    }else{
                        nodataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.INVISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    pageNum ++;
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    //初始化网络数据
    private void initData(){
        GuildBo.getInfo(guildId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    Map<String, String> map =result.getMapStr();
                    // Each value comes from Map.get, so a missing key yields null for that view.
                    ImageLoader.getInstance().displayImage(map.get("guildAvatarUrl"),iconIv);
                    nameTv.setText(map.get("guildName"));
                    String avgScore = map.get("avgScore");
                    // An empty avgScore leaves the rating bar as it was.
                    if(!TextUtils.isEmpty(avgScore))
                        ratingBar.setRating(Float.valueOf(avgScore));
                    introTv.setText(map.get("intro"));
                    // Posted so it runs after the TextView has been laid out and getLayout can
                    // return non-null; the expand box is shown only when the last line is
                    // ellipsized. For example, an intro that fits on one line has an ellipsis
                    // count of 0, so the box keeps its layout-defined visibility.
                    introTv.post(new Runnable() {
                        @Override
                        public void run() {
                            Layout l =introTv.getLayout();
                            if(l !=null){
                                int lines =l.getLineCount();
                                if(lines>0)
                                    if(l.getEllipsisCount(lines-1)>0)
                                        checkBox.setVisibility(View.VISIBLE);
                            }else{
                                PrintUtil.log("layout is null");
                            }
                        }
                    });
                    // Stored for callPhone and call, and also written into the dialog message
                    // below.
                    contactNumber =map.get("contactNumber");
                    confirmDialog.setTitleAndContent("","是否拨打该公会联系电话"+contactNumber+"?","确认","");
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }


    private void callPhone(){
        GuildBo.callContacts(guildId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    String data =result.getData();
                    // Only the exact string "y" together with a non-empty number opens the dialog;
                    // any other data, including null, shows a toast saying the user has no bounty
                    // relationship with the guild and cannot call.
                    if("y".equals(data) && !TextUtils.isEmpty(contactNumber)){
                        confirmDialog.show();
                    }else{
                        PrintUtil.toastMakeText("您目前和该公会无悬赏关系，无法拨打该公会联系电话");
                    }
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }



    /**
     * ACTION_CALL places the call directly without the dialer screen; Android requires the
     * CALL_PHONE permission for it, otherwise startActivity throws SecurityException.
     */
    private void call() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + contactNumber));
        startActivity(intent);
    }
    /**
     * Reads commentList on every call, so notifyDataSetChanged after the list is replaced is
     * enough to show the new rows.
     */
    private BaseAdapter adapter =new BaseAdapter() {
        @Override
        public int getCount() {
            return commentList == null ? 0 : commentList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Comment; getView reads commentList directly
            // instead of going through getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated only when none is offered, and its holder
            // is stored as the tag so later reuse skips the findViewById lookups.
            if(convertView==null){
                convertView =mInflater.inflate(R.layout.item_guild_comment,null);
                viewHolder =new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder =(ViewHolder)convertView.getTag();
            }
            Comment comment =commentList.get(position);
            // The avatar's listener is created once per holder, so the current position is stored
            // on the view for the click handler to look up the row it now shows.
            viewHolder.headIv.setTag(position);
            // A non-empty avatar URL is loaded; otherwise "female" gets the woman placeholder, and
            // any other value, including null, gets the man placeholder.
            if(!TextUtils.isEmpty(comment.getUserAvatarUrl()))
                ImageLoader.getInstance().displayImage(comment.getUserAvatarUrl(),viewHolder.headIv);
            else
                if("female".equals(comment.getSex())){
                    viewHolder.headIv.setImageResource(R.mipmap.bg_woman);
                }else{
                    viewHolder.headIv.setImageResource(R.mipmap.bg_man);
                }
            viewHolder.nameTv.setText(comment.getUserNickname());
            // The sex box appears only for "user" comments; checked means "male", so "female" or a
            // missing sex shows it unchecked.
            if("user".equals(comment.getFromType())){
                viewHolder.sexBox.setVisibility(View.VISIBLE);
                viewHolder.sexBox.setChecked("male".equals(comment.getSex()));
            }else{
                viewHolder.sexBox.setVisibility(View.INVISIBLE);
            }
            viewHolder.contentTv.setText(comment.getContent());
            // createTime must be a numeric string; Long.valueOf throws NumberFormatException
            // otherwise, and an empty value clears the time text.
            if(!TextUtils.isEmpty(comment.getCreateTime()))
                viewHolder.timeTv.setText(TimeUtil.getDateToString(Long.valueOf(comment.getCreateTime()),"yyyy/MM/dd HH:mm"));
            else
                viewHolder.timeTv.setText("");
            String score =comment.getScore();
            // The score is parsed as a whole number, so "4" shows four stars and "4.5" throws
            // NumberFormatException; an empty score resets the stars to 0 so a recycled row does
            // not keep old stars.
            if(!TextUtils.isEmpty(score))
                viewHolder.ratingBar.setRating(Integer.parseInt(score));
            else
                viewHolder.ratingBar.setRating(0);
            return convertView;
        }
        // Caches one row's child views so they are looked up once, when the row is inflated.
        class ViewHolder{
            View editIv;
            CircleImageView headIv;
            TextView nameTv;
            CheckBox sexBox;
            TextView contentTv;
            TextView timeTv;
            RatingBar ratingBar;

            public ViewHolder(View convertView) {
                editIv =convertView.findViewById(R.id.edit);
                headIv =(CircleImageView)convertView.findViewById(R.id.head);
                nameTv =(TextView)convertView.findViewById(R.id.name);
                sexBox =(CheckBox)convertView.findViewById(R.id.sex);
                contentTv =(TextView)convertView.findViewById(R.id.content);
                timeTv =(TextView)convertView.findViewById(R.id.time);
                ratingBar =(RatingBar)convertView.findViewById(R.id.rating_bar);
                headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position stored by getView on this same view, so a recycled
                        // row opens the comment it currently shows.
                        int position =(int)headIv.getTag();
                        Comment comment =commentList.get(position);
                        // Comments from a "user" open the personal page; any other type opens a
                        // guild page. Both use the comment's userId field.
                        if("user".equals(comment.getFromType())){
                            HomeUtil.startPersonalIntent(comment.getUserId());
                        }else{
                            HomeUtil.startGuildIntent(comment.getUserId());
                        }

                    }
                });
            }
        }
    };
}

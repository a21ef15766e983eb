/*
 * Binds a list of goods comments to rows showing avatar, nickname, text, star rating, formatted
 * time and a grid of photos. Rows are recycled through a ViewHolder stored as the view's tag. The
 * avatar listener is created once per holder and reads the row position from the avatar's tag,
 * which getView refreshes on each bind. Tapping a photo opens the image pager at that photo,
 * tapping an avatar opens the commenter's personal page, and notifyDataSetChanged(List) swaps in a
 * new list before refreshing.
 */
package com.rallarex.android.zhiyou.control.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.mercenary.ImagePagerActivity;
import com.rallarex.android.zhiyou.entity.GoodsCommentsList;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.util.StringUtil;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Held by reference; getCount and getItem read it on every call, so it must not be null.
     */
    private List<GoodsCommentsList> goodsCommentsList;

    private Activity context;

    public CommentsAdapter(Activity context, List<GoodsCommentsList> goodsCommentsLis) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.goodsCommentsList = goodsCommentsLis;
    }

    @Override
    public int getCount() {
        return goodsCommentsList.size();
    }

    @Override
    public GoodsCommentsList getItem(int position) {
        return goodsCommentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder = null;
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // cached in the tag. Otherwise the cached holder is reused, so every field below must be
        // reset on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_comment, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The avatar tag set next is what the holder's click listener reads. It must be set on
        // every bind, or a recycled row would open the previous comment's user.
        GoodsCommentsList comment = getItem(position);

        /** 设置点击头像 时 用  */
        mViewHolder.headIv.setTag(position);

        mViewHolder.nameTv.setText(comment.getNickName());
        mViewHolder.contentTv.setText(comment.getContent());
        mViewHolder.ratingBar.setRating(comment.getScore());

        /** 加载图片 */
        if (!TextUtils.isEmpty(comment.getUserPicUrl())) {
            GeekBitmap.display(mViewHolder.headIv, comment.getUserPicUrl());
        } else {
            // Without a picture URL a bundled avatar is chosen by sex: "female" gets one drawable,
            // and any other value, null included, gets the other.
            if ("female".equals(comment.getSex())) {
                GeekBitmap.display(mViewHolder.headIv, "drawable://2130903118");
            } else {
                GeekBitmap.display(mViewHolder.headIv, "drawable://2130903120");
            }
        }

        /** 设置时间 */
        String createTime = comment.getCreateTime();
        // A non-empty createTime must be a numeric string, since Long.parseLong throws on anything
        // else. An empty or null time clears the text so a recycled row does not keep an old date.
        if (!TextUtils.isEmpty(createTime)) {
            mViewHolder.timeTv.setText(TimeUtil.getDateToString(Long.parseLong(createTime),
                    "yyyy/MM/dd HH:mm"));
        } else {
            mViewHolder.timeTv.setText("");
        }

        String picture = comment.getPicture();
        // Cleared before adding so a recycled row does not keep the previous comment's photos.
        mViewHolder.pictureLayout.removeAllViews();
        if (!TextUtils.isEmpty(picture)) {
            WindowManager wm = context.getWindowManager();

            int screenWidth = wm.getDefaultDisplay().getWidth();
            // Each photo cell is a square a third of the screen wide; on a 1080-pixel-wide display
            // that is 360 by 360.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth/3 , screenWidth/3);
            final List<String> pictureList = StringUtil.strToList(picture);
            int count = pictureList.size();
            for (int i = 0; i < count; i++) {
                // The loop index is copied to a final local so each click listener captures its
                // own position. The pager gets it as a string under INDEX and the whole list as
                // JSON under PICLIST.
                final int index = i;
                ImageView imageView = new ImageView(context);
                GeekBitmap.display(imageView, pictureList.get(i));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context , ImagePagerActivity.class);
                        intent.putExtra("INDEX", String.valueOf(index));
                        intent.putExtra("PICLIST" , JSONUtil.toString(pictureList));
                        context.startActivity(intent);
                    }
                });
                mViewHolder.pictureLayout.addView(imageView, layoutParams);
            }
        }

        return convertView;
    }

    public void notifyDataSetChanged(List<GoodsCommentsList> goodsCommentsLists){
        // Replaces the held list before asking the base adapter to redraw, so later getCount and
        // getView calls use the new data.
        this.goodsCommentsList = goodsCommentsLists;
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView headIv;// 头像
        TextView nameTv;// 昵称
        TextView contentTv;// 评论内容
        CheckBox sexCb;// 性别
        TextView timeTv; // 发布时间

        RatingBar ratingBar;

        GridLayout pictureLayout;
        public ViewHolder(View convertView) {
            headIv = (ImageView) convertView.findViewById(R.id.shop_comment_head);
            nameTv = (TextView) convertView.findViewById(R.id.shop_comment_name);
            sexCb = (CheckBox) convertView.findViewById(R.id.shop_comment_sex);
            contentTv = (TextView) convertView.findViewById(R.id.shop_comment_content);
            timeTv = (TextView) convertView.findViewById(R.id.shop_comment_time);
            pictureLayout = (GridLayout) convertView.findViewById(R.id.picture_layout);
            ratingBar = (RatingBar) convertView.findViewById(R.id.shop_comment_ratingBar);
            /** 点击头像进入个人信息页面 */
            headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) headIv.getTag();
                    GoodsCommentsList comment = getItem(position);
                    HomeUtil.startPersonalIntent(comment.getUserId());
                }
            });
        }
    }
}

/*
 * An ImageView subclass that, when built in code, inflates the detail picture layout and keeps a
 * reference to the image view inside it.
 */
package com.rallarex.android.zhiyou.control.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rallarex.android.zhiyou.R;

public class DetailPicView extends ImageView {

    private LayoutInflater inflater;
    private ImageView picIv;
    private Context context;

    /**
     * Only this constructor stores the context and calls initView. The two attribute-set
     * constructors leave inflater, picIv and context unset.
     */
    public DetailPicView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public DetailPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_detail_pic, null);

        picIv = (ImageView) view.findViewById(R.id.shop_detail_pic);

    }

}

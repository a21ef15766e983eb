/*
 * Builds a centered confirmation dialog for deleting an order; the close icon dismisses it, while
 * the caller supplies the confirm action and may replace the title, body and button text.
 */
package com.rallarex.android.zhiyou.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

/**
 * 
* @description 订单确认删除
 */
public class CancelOrderDialog extends GeekDialog{
	@FindViewById(id=R.id.close)
	private ImageView colseIv;
	@FindViewById(id=R.id.confirm)
	private Button confirmBtn;
	@FindViewById(id=R.id.content)
	private TextView contentTv;
	@FindViewById(id=R.id.title) 
	private TextView titleTv;
	public CancelOrderDialog(GeekActivity activity) {
		super(activity);
		setContentView(R.layout.dialog_order_cancel, -2, -2);
		setGravity(Gravity.CENTER);
		colseIv.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			dismiss();
		    }
		});
	}

	/**
	 * Until this is called the confirm button has no listener set in this class, and the given
	 * listener must dismiss the dialog itself if that is wanted.
	 */
	public void setSubmitOnClickListener(View.OnClickListener onClickListener){
	    confirmBtn.setOnClickListener(onClickListener);
	}
	
	public void setTitleAndContent(String titleStr,String content){
	    // Null or empty arguments leave the layout's existing text in place, so either part can be
	    // changed alone.
	    if (!TextUtils.isEmpty(titleStr)) {
		titleTv.setText(titleStr);
	    }
	    if (!TextUtils.isEmpty(content)) {
		contentTv.setText(content);
	    }
	}
	 
	/**
	 * 按钮显示文字
	 * @param str
	 */
	public void setConfirmText(String str){
	    confirmBtn.setText(str);
	}
}

/*
 * Shows a centred payment dialog that lists reward entries, sums their fees and asks for a
 * password. setCommendList inflates one row per entry into rewardlayout and recomputes total. The
 * pay button then passes total and the trimmed password to the PayListener and closes the dialog.
 * show clears the password field first, so each opening starts empty.
 */
package com.rallarex.android.zhiyou.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.entity.Commend;

import java.util.ArrayList;
import java.util.List;

public class RewardPayDialog extends GeekDialog {
    //基础
    private GeekActivity mActivity;

    //组件
    @FindViewById(id = R.id.cancel)
    private View cancelIv;
    @FindViewById(id = R.id.reward_layout)
    private LinearLayout rewardlayout;
    @FindViewById(id = R.id.total)
    private TextView totalTv;
    @FindViewById(id = R.id.password)
    private EditText passwordEt;
    @FindViewById(id = R.id.pay)
    private View payTv;

    //变量
    private List<Commend> commendList = new ArrayList<>();
    /**
     * Integer sum of the fees in the current list; it stays 0 until setCommendList is called.
     */
    private int total=0;

    //监听
    private PayListener listener;



    /**
     * Description: 初始化.
     */
    public RewardPayDialog(GeekActivity activity){
        super(activity);
        this.mActivity = activity;
        setContentView(R.layout.dialog_reward_pay, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        cancelIv.setOnClickListener(clickListener);
        payTv.setOnClickListener(clickListener);
    }

    /**
     * The list is kept as given and read only by initView, so call this again to rebuild the rows
     * and the total.
     */
    public void setCommendList(List<Commend> commendList){
        this.commendList = commendList;
        initView();
    }
    /**
     * Description: 初始化悬赏项.
     */
    private void initView(){
        // Clearing the old rows and resetting total first makes repeated calls replace the content
        // rather than add to it; fees "10" and "5" give two rows and a total of 15.
        rewardlayout.removeAllViews();
        total = 0;
        for (int i = 0,count = commendList.size();i<count;i++){
            Commend commend =  commendList.get(i);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_reward_pay,null);
            TextView nameTv = view.findViewById(R.id.name);
            TextView feeTv = view.findViewById(R.id.fee);
            nameTv.setText(commend.getGratuityNickname());
            String fee = commend.getGratuityFee();
            feeTv.setText(fee);
            rewardlayout.addView(view);
            // Each fee must be a plain integer string; a value such as "2.5" makes parseInt throw
            // NumberFormatException partway through the rows.
            total += Integer.parseInt(fee);
        }
        totalTv.setText("合计 " + total);
    }
    /**
     * Description: 点击监听.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.pay:{
                    String password = passwordEt.getText().toString().trim();
                    // With no listener set, or with a password that is blank after trimming, the
                    // tap does nothing and the dialog stays open.
                    if (listener != null && !TextUtils.isEmpty(password)){
                        listener.confirm(total,password);
                        dismiss();
                    }
                    break;
                }
                case R.id.cancel:{
                    dismiss();
                    break;
                }
            }
        }
    };

    /**
     * Description: 点击支付接口.
     */
    public interface PayListener{
        /**
         * Receives the total computed in initView and the trimmed password from the field.
         */
        void confirm(int total,String password);
    }

    /**
     * Description: 设置监听..
     */
    public void setPayListener(PayListener listener){
        this.listener =listener;
    }

    @Override
    public void show() {
        passwordEt.setText("");
        super.show();
    }
}

/*
 * Shows a check-in dialog with the consecutive-day count, a reward date two days ahead, gold
 * amounts per slot and three reward labels that appear one after another. setSignDay fills the
 * text, date, gold slots and first check box from the day count. set stores the three reward
 * strings that show reads, so call set before show. The see button hides itself and reveals the
 * rule view, and close dismisses the dialog.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.util.AnimUtil;

import java.util.Calendar;

/**
 * Description: 签到弹出.<br/>
 */

public class SignDialog extends GeekDialog {
    //组件
    @FindViewById(id = R.id.anim_layout)
    private RelativeLayout animLayout;
    @FindViewById(id = R.id.content)
    private TextView contentTv;
    @FindViewById(id = R.id.see)
    private Button seeBtn;
    @FindViewById(id = R.id.rule)
    private View ruleV;
    @FindViewById(id = R.id.close)
    private View closeV;
    @FindViewById(id = R.id.day)
    private TextView dayTv;
    @FindViewById(id = R.id.gold_layout)
    private LinearLayout glodLayout;
    @FindViewById(id = R.id.day_layout)
    private LinearLayout dayLayout;
    @FindViewById(id = R.id.sign_layout)
    private LinearLayout signLayout;

    //变量
    private String experience;
    private String guildExperience;
    private String goldCount;

    /**
     * Description: 初始化.<br/>
     */
    public SignDialog(GeekActivity activity) {
        super(activity);
        this.mActivity = activity;
        // The width is fixed at 259, converted by Window.toPx; the height fits the content.
        setContentView(R.layout.dialog_sign, Window.toPx(259), ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        seeBtn.setOnClickListener(onClickListener);
        closeV.setOnClickListener(onClickListener);
    }


    public void setSignDay(int day) {
        contentTv.setText("已连续签到" + day + "天，连续签到有更多惊喜！");
        // One is added to the month because Calendar.MONTH counts January as 0, while the text
        // shows 1 to 12.
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int today = calendar.get(Calendar.DATE);

        // Setting the date to 1 and then rolling it back by one wraps within the same month to its
        // last day, so maxDate is the length of the month, for example 30 in April.
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);

        // The date two days ahead works like this: on 30 March with maxDate 31, 32 > 31, so the
        // text is 4月1日; on 10 March it stays 3月12日.
        if (today + 2 > maxDate) {
            // wraps December into January
            dayTv.setText((month % 12 + 1) + "月" + (today + 2 - maxDate) + "日");
        } else {
            dayTv.setText(month + "月" + (today + 2) + "日");
        }
        // These are the four gold slot values chosen by day. Day 1 gives 0,1,2,3, and each later
        // day shifts them up by one, capped at 5. Day 6 and above, and also 0 or negative values,
        // give 5 in every slot.
        int count1, count2, count3, count4;
        if (day == 1) {
            count1 = 0;
            count2 = 1;
            count3 = 2;
            count4 = 3;
        } else if (day == 2) {
            count1 = 1;
            count2 = 2;
            count3 = 3;
            count4 = 4;
        } else if (day == 3) {
            count1 = 2;
            count2 = 3;
            count3 = 4;
            count4 = 5;
        } else if (day == 4) {
            count1 = 3;
            count2 = 4;
            count3 = 5;
            count4 = 5;
        } else if (day == 5) {
            count1 = 4;
            count2 = 5;
            count3 = 5;
            count4 = 5;
        } else if (day == 6) {
            count1 = 5;
            count2 = 5;
            count3 = 5;
            count4 = 5;
        } else {
            count1 = 5;
            count2 = 5;
            count3 = 5;
            count4 = 5;
        }
        // Each child of glodLayout must be a LinearLayout whose first child is a TextView. Any
        // child after the fourth reuses count4.
        for (int i = 0; i < glodLayout.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) glodLayout.getChildAt(i);
            TextView textView = (TextView) layout.getChildAt(0);
            if (i == 0) {
                textView.setText("+" + count1);
            } else if (i == 1) {
                textView.setText("+" + count2);
            } else if (i == 2) {
                textView.setText("+" + count3);
            } else {
                textView.setText("+" + count4);
            }
        }
        // Only the first check box is ticked, and only when day is greater than 1; the other slots
        // keep the state set in the layout.
        if (day > 1) {
            RelativeLayout layout = (RelativeLayout) signLayout.getChildAt(0);
            CheckBox checkBox = (CheckBox) layout.getChildAt(0);
            checkBox.setChecked(true);
        }
    }

    public void set(String guildExperience, String experience, String goldCount) {
        this.experience = experience;
        this.guildExperience = guildExperience;
        this.goldCount = goldCount;
    }

    @Override
    public void show() {
        // The three labels are added to animLayout at about 0, 500 and 1000 ms after showing. Each
        // delay is posted from the label added before it, and every call to show adds a new set.
        super.show();
        TextView experienceTV = AnimUtil.getTextview("experience", experience, mActivity);
        animLayout.addView(experienceTV);
        experienceTV.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView guildExperienceTV = AnimUtil.getTextview("guildExperience", guildExperience, mActivity);
                animLayout.addView(guildExperienceTV);
                guildExperienceTV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TextView goldCountTV = AnimUtil.getTextview("goldCount", goldCount, mActivity);
                        animLayout.addView(goldCountTV);
                    }
                }, 500);
            }
        }, 500);
    }

    /**
     * Description: 点击监听.<br/>
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.see:
                    // INVISIBLE keeps the button's space in the layout while the rule view is
                    // shown in its place.
                    seeBtn.setVisibility(View.INVISIBLE);
                    ruleV.setVisibility(View.VISIBLE);
                    break;
                case R.id.close:
                    dismiss();
                    break;
            }
        }
    };
}

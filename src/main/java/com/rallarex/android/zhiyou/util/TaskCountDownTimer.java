/*
 * Shows a remaining-time countdown in a TextView, rewriting it as days, hours, minutes and seconds
 * on each tick. When time runs out it calls an optional listener. Set the prefix and listener
 * before start so the first tick uses them.
 */
package com.rallarex.android.zhiyou.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TaskCountDownTimer extends CountDownTimer {

    private TextView showTimeTv;
    private CountDownFinishListener finishListener;
    private String prefix = "";

    /**
     * MINUTE_LENGTH holds 3600, the seconds in an hour, and DAY_LENGTH holds 86400; the hour count
     * is found by dividing by MINUTE_LENGTH.
     */
    private int SECOND_LENGTH = 60;
    private int MINUTE_LENGTH = 60 * 60;
    private int DAY_LENGTH = 24 * 60 * 60;

    public TaskCountDownTimer(long millisInFuture, long countDownInterval, TextView showTimeTv) {
        super(millisInFuture, countDownInterval);
        this.showTimeTv = showTimeTv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 90061000 ms gives 90061 s, which is at least a day, so 1 day with 3661 left,
        // giving 1 hour, 1 minute, 1 second: prefix + "1天1小时1分1秒". Under a day the day part is
        // dropped.
        int seconds = (int) (millisUntilFinished / 1000);
        String time = "";
        if (seconds < DAY_LENGTH) {
            int hour = seconds / MINUTE_LENGTH;
            int minute = (seconds % MINUTE_LENGTH) / SECOND_LENGTH;
            int second = (seconds % MINUTE_LENGTH) % SECOND_LENGTH;
            time = hour + "小时" + minute + "分" + second + "秒";
        } else {
            int day = seconds / DAY_LENGTH;
            int hour = (seconds % DAY_LENGTH) / MINUTE_LENGTH;
            int minute = ((seconds % DAY_LENGTH) % MINUTE_LENGTH) / SECOND_LENGTH;
            int second = ((seconds % DAY_LENGTH) % MINUTE_LENGTH) % SECOND_LENGTH;
            time = day + "天" + hour + "小时" + minute + "分" + second + "秒";
        }
        showTimeTv.setText(prefix + time);
    }

    @Override
    public void onFinish() {
        // With no listener set, the countdown ends silently and leaves the last tick's text.
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public void setCountDownFinishListener(CountDownFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public interface CountDownFinishListener {

        void onFinish();

    }

}

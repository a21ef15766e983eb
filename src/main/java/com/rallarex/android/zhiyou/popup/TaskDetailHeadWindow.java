/*
 * Header menu popup with share, collect and a release entry, all routed through one click listener
 * that dispatches on view id and dismisses afterward. Share and collect are forwarded to
 * TaskDetailHeaderListener. The third entry is handled here by its current text: 再发 opens
 * CreateTaskActivity with the setData map serialized to JSON under "data", and 投诉 opens
 * ChatActivity with fixed extras. setReleaseTvVisible shows that entry and sets its text to 再发.
 */
package com.rallarex.android.zhiyou.popup;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.mercenary.CreateTaskActivity;
import com.rallarex.android.zhiyou.control.user.center.message.ChatActivity;

import java.util.Map;

public class TaskDetailHeadWindow extends GeekPopupWindow {

    @FindViewById(id = R.id.share)
    private View shareTv;
    @FindViewById(id = R.id.collect)
    private TextView collectTv;
    @FindViewById(id = R.id.release)
    private TextView releaseTv;
    private TaskDetailHeaderListener listener;
    /**
     * Task fields given by setData; release serializes whatever this holds at the moment the entry
     * is tapped.
     */
    private Map<String, String> map;

    public TaskDetailHeadWindow(GeekActivity mActivity) {
        super(mActivity);
        // Instance field initializers, including clickListener, run before this body, so
        // inflateView attaches a non-null listener.
        inflateView();
    }

    private void inflateView() {
        setContentView(R.layout.popup_head_task_detail, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        shareTv.setOnClickListener(clickListener);
        collectTv.setOnClickListener(clickListener);
        releaseTv.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share:
                    if (listener != null) {
                        listener.share();
                    }
                    break;
                case R.id.collect:
                    if (listener != null) {
                        listener.collect();
                    }
                    break;
                case R.id.release:
                    // The button text decides the action. Any other text does nothing here, but
                    // the popup still closes.
                    if ("再发".equals(releaseTv.getText().toString())) {
                        release();
                    } else if ("投诉".equals(releaseTv.getText().toString())) {
                        complaint();
                    }
                    break;
                default:
                    break;
            }
            dismiss();
        }
    };

    private void release() {
        Intent intent = new Intent(mActivity, CreateTaskActivity.class);
        intent.putExtra("data", JSONUtil.toString(map));
        mActivity.startActivity(intent);
    }

    private void complaint() {
        Intent intent = new Intent(mActivity, ChatActivity.class);
        intent.putExtra("userId", "jobgame");
        intent.putExtra("TYPE", "SERVICE");
        mActivity.startActivity(intent);
    }

    public void setData(Map<String, String> data) {
        this.map = data;
    }

    public void setTaskDetailHeaderListener(TaskDetailHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the collect entry's label; the popup does not track collected state itself.
     */
    public void setCollectTv(String text) {
        collectTv.setText(text);
    }

    public void setReleaseTvVisible() {
        releaseTv.setVisibility(View.VISIBLE);
        releaseTv.setText("再发");
    }

    public interface TaskDetailHeaderListener {
        void share();
        void collect();
    }
}

/*
 * Lets the user give a star rating and optional text for a task, shows the profile of the person
 * being rated, and submits both through TaskBo.addEvaluation. The task id comes from a
 * constructor, setTaskId or setData. The applicant id comes from setTaskId(int, String) or a
 * setEntity overload. Both ids are sent as they stand when commit is pressed. setData fills either
 * the guild block or the user block from a string map, and the setEntity overloads fill the user
 * block from an entity. Each show resets the form, and a successful submission notifies the
 * listener and closes the dialog.
 */
package com.rallarex.android.zhiyou.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.TaskBo;
import com.rallarex.android.zhiyou.entity.CompleteMonadEntity;
import com.rallarex.android.zhiyou.entity.ExecuteMonadEntity;
import com.rallarex.android.zhiyou.util.LevelUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.Map;

public class CommentDialog extends GeekDialog {

    /**
     * Sets only the task id; applicantId keeps its current value, which is null if it was never
     * set.
     */
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
    public void setTaskId(int taskId,String applicantId){
        this.taskId=taskId;
        this.applicantId=applicantId;
    }

    /**
     * The task id given here can still be replaced later by setTaskId or setData.
     */
    public CommentDialog(GeekActivity activity, int taskId) {
        super(activity);
        this.taskId = taskId;
        inflateView();
    }

    public CommentDialog(GeekActivity activity) {
        super(activity);
        inflateView();
    }

    /**
     * Both constructors call this, so each dialog wires its commit and cancel handlers exactly
     * once.
     */
    private void inflateView() {
        setContentView(R.layout.dialog_comment, -2, -2);
        setGravity(Gravity.CENTER);
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Stays 0 with the activity-only constructor until setTaskId or setData assigns it.
     */
    private int taskId;
    /**
     * setData leaves this unchanged, so it stays null unless setTaskId(int, String) or a setEntity
     * overload runs.
     */
    private String applicantId;
    private CommentSuccessListener listener;

    @FindViewById(id = R.id.rating_bar)
    private RatingBar ratingBar;
    @FindViewById(id = R.id.content)
    private EditText contentEt;

    @FindViewById(id = R.id.commit)
    private View commitTv;
    @FindViewById(id = R.id.cancel)
    private View cancelIv;

    @FindViewById(id = R.id.user_layout)
    private View userLayout;
    @FindViewById(id = R.id.user_head)
    private CircleImageView userHeadIv;
    @FindViewById(id = R.id.sex)
    private CheckBox sexCb;
    @FindViewById(id = R.id.user_name)
    private TextView userNameTv;
    @FindViewById(id = R.id.level_word)
    private TextView levelWordTv;
    @FindViewById(id = R.id.level_icon)
    private ImageView levelIconIv;
    @FindViewById(id = R.id.person_attest)
    private View personAttestIv;
    @FindViewById(id = R.id.company_attest)
    private View companyAttestIv;

    @FindViewById(id = R.id.guild_layout)
    private View guildLayout;
    @FindViewById(id = R.id.guild_head)
    private CircleImageView guildHeadIv;
    @FindViewById(id = R.id.guild_name)
    private TextView guildNameTv;

    private void addComment() {
        // The cast truncates, so 0.5 becomes 0 and is rejected, and 3.5 is sent as 3. The content
        // text may be empty.
        int star = (int) ratingBar.getRating();
        if (star < 1) {
            PrintUtil.toastMakeText("还没有评分");
            return;
        }
        String content = contentEt.getText().toString().trim();
        // Disabling commit blocks a second submission while the request runs. After an
        // unsuccessful result it stays disabled until the next show.
        commitTv.setEnabled(false);
        final WaitDialog waitDialog = WaitDialog.show(mActivity);

        TaskBo.addEvaluation(taskId, star, content,applicantId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // On success the listener runs before dismiss. Otherwise the dialog stays open and
                // the result prints its own error message.
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("评价成功");
                    if (listener != null) {
                        listener.success();
                    }
                    dismiss();
                } else {
                    result.printErrorMsg();
                }
                // The wait dialog closes after both outcomes of the callback.
                waitDialog.dismiss();
            }
        });
    }

    public void setData(Map<String, String> map) {
        // "id" must be a decimal integer string. If it is missing or non-numeric, parseInt throws
        // NumberFormatException before any view changes.
        taskId = Integer.parseInt(map.get("id"));
        String publisherRole = map.get("publisherRole");
        String publisherName = map.get("publisherName");
        String publisherAvatarUrl = map.get("publisherAvatarUrl");

		/*
         * 公会
		 */
        if ("guild".equals(publisherRole)) {
            // Only a publisherRole of exactly "guild" fills the guild block. Any other value,
            // including null, falls to the user block.
            guildLayout.setVisibility(View.VISIBLE);
            guildNameTv.setText(publisherName);
            if (!TextUtils.isEmpty(publisherAvatarUrl)) {
                GeekBitmap.display(guildHeadIv, publisherAvatarUrl);
            } else {
                GeekBitmap.display(guildHeadIv, "drawable://2130903119");
            }
        }
		/*
		 * 不是公会
		 */
        else {
            userLayout.setVisibility(View.VISIBLE);
            userNameTv.setText(publisherName);

            if (!TextUtils.isEmpty(publisherAvatarUrl)) {
                GeekBitmap.display(userHeadIv, publisherAvatarUrl);
            } else {
                // Without an avatar URL, the fallback image depends on sex: "female" picks one
                // drawable, and any other value, including null, picks the other.
                String sex = map.get("sex");
                if ("female".equals(sex)) {
                    GeekBitmap.display(userHeadIv, "drawable://2130903118");
                } else {
                    GeekBitmap.display(userHeadIv, "drawable://2130903120");
                }
            }

            // The box is read-only and is checked only for exactly "male", so null or any other
            // value leaves it unchecked.
            sexCb.setChecked("male".equals(map.get("sex")));
            sexCb.setEnabled(false);

            String approveState = map.get("approveState");
            // The isEmpty check also keeps null out of the string switch, which would throw. Only
            // the four listed states change the badges; any other value leaves both badges as they
            // were.
            if (!TextUtils.isEmpty(approveState)) {
                switch (approveState) {
                    case "guild":
                        companyAttestIv.setVisibility(View.VISIBLE);
                        personAttestIv.setVisibility(View.INVISIBLE);
                        break;
                    case "user":
                        personAttestIv.setVisibility(View.VISIBLE);
                        companyAttestIv.setVisibility(View.INVISIBLE);
                        break;
                    case "userguild":
                        personAttestIv.setVisibility(View.VISIBLE);
                        companyAttestIv.setVisibility(View.VISIBLE);
                        break;
                    case "notapprove":
                        personAttestIv.setVisibility(View.INVISIBLE);
                        companyAttestIv.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            // firstLevel is shown as text, and secondLevel is handed to LevelUtil to choose the
            // level icon.
            String firstLevel = map.get("firstLevel");
            String secondLevel = map.get("secondLevel");
            levelWordTv.setText(firstLevel);
            LevelUtil.setIconByLevel(levelIconIv, secondLevel);
        }
    }

    /**
     * Fills only applicantId and the user block and leaves taskId untouched, so the task id has to
     * be supplied separately.
     */
    public void setEntity(ExecuteMonadEntity map) {
        applicantId=map.getApplicantId();
        userLayout.setVisibility(View.VISIBLE);

        userNameTv.setText(map.getNickname());

        String avatarUrl = map.getAvatarUrl();
        if (!TextUtils.isEmpty(avatarUrl)) {
            GeekBitmap.display(userHeadIv, avatarUrl);
        } else {
            String sex = map.getSex();
            if ("female".equals(sex)) {
                GeekBitmap.display(userHeadIv, "drawable://2130903118");
            } else {
                GeekBitmap.display(userHeadIv, "drawable://2130903120");
            }
        }

        // Here the box is checked for every value except "female", including null.
        sexCb.setChecked(!"female".equals(map.getSex()));
        sexCb.setEnabled(false);

        String approveState = map.getApproveState();
        if (!TextUtils.isEmpty(approveState)) {
            switch (approveState) {
                case "guild":
                    companyAttestIv.setVisibility(View.VISIBLE);
                    personAttestIv.setVisibility(View.INVISIBLE);
                    break;
                case "user":
                    personAttestIv.setVisibility(View.VISIBLE);
                    companyAttestIv.setVisibility(View.INVISIBLE);
                    break;
                case "userguild":
                    personAttestIv.setVisibility(View.VISIBLE);
                    companyAttestIv.setVisibility(View.VISIBLE);
                    break;
                case "notapprove":
                    personAttestIv.setVisibility(View.INVISIBLE);
                    companyAttestIv.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        // getTitleOf supplies the level text and getLevel supplies the icon.
        String firstLevel = map.getTitleOf();
        String secondLevel = map.getLevel();
        levelWordTv.setText(firstLevel);
        LevelUtil.setIconByLevel(levelIconIv, secondLevel);
    }
    /**
     * Same steps as the ExecuteMonadEntity overload, using the same getters on a
     * CompleteMonadEntity.
     */
    public void setEntity(CompleteMonadEntity map) {
        applicantId=map.getApplicantId();
        userLayout.setVisibility(View.VISIBLE);

        userNameTv.setText(map.getNickname());

        String avatarUrl = map.getAvatarUrl();
        if (!TextUtils.isEmpty(avatarUrl)) {
            GeekBitmap.display(userHeadIv, avatarUrl);
        } else {
            String sex = map.getSex();
            if ("female".equals(sex)) {
                GeekBitmap.display(userHeadIv, "drawable://2130903118");
            } else {
                GeekBitmap.display(userHeadIv, "drawable://2130903120");
            }
        }

        sexCb.setChecked(!"female".equals(map.getSex()));
        sexCb.setEnabled(false);

        String approveState = map.getApproveState();
        if (!TextUtils.isEmpty(approveState)) {
            switch (approveState) {
                case "guild":
                    companyAttestIv.setVisibility(View.VISIBLE);
                    personAttestIv.setVisibility(View.INVISIBLE);
                    break;
                case "user":
                    personAttestIv.setVisibility(View.VISIBLE);
                    companyAttestIv.setVisibility(View.INVISIBLE);
                    break;
                case "userguild":
                    personAttestIv.setVisibility(View.VISIBLE);
                    companyAttestIv.setVisibility(View.VISIBLE);
                    break;
                case "notapprove":
                    personAttestIv.setVisibility(View.INVISIBLE);
                    companyAttestIv.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        String firstLevel = map.getTitleOf();
        String secondLevel = map.getLevel();
        levelWordTv.setText(firstLevel);
        LevelUtil.setIconByLevel(levelIconIv, secondLevel);
    }

    public void setCommentSuccessListener(CommentSuccessListener listener) {
        this.listener = listener;
    }

    public interface CommentSuccessListener {
        void success();
    }

    @Override
    public void show() {
        // A reused dialog therefore opens with no stars, empty text, and commit enabled again
        // after an earlier submit disabled it.
        ratingBar.setRating(0);
        contentEt.setText("");
        commitTv.setEnabled(true);
        super.show();
    }

}

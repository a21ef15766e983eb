/*
 * Shows the arbitration outcome of one task: whether the applicant and the complainee paid their
 * bail and submitted proof, the verdict, and the feedback text. onCreate reads taskId and
 * taskOperateId from the intent as strings, and initData requests the result once and fills every
 * text view from the returned string map.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.TaskBo;

import java.util.Map;

/**
 * 任务仲裁结果
 */
public class ArbitrationResultActivity extends BaseActivity {

    @FindViewById(id = R.id.apply_bail_name)
    private TextView applyBailNameTv;
    @FindViewById(id = R.id.complain_bail_name)
    private TextView complainBailNameTv;
    @FindViewById(id = R.id.apply_proof_name)
    private TextView applyProofNameTv;
    @FindViewById(id = R.id.complain_proof_name)
    private TextView complainProofNameTv;

    @FindViewById(id = R.id.apply_bail_state)
    private TextView applyBailStateTv;
    @FindViewById(id = R.id.complain_bail_state)
    private TextView complainBailStateTv;
    @FindViewById(id = R.id.apply_proof_state)
    private TextView applyProofStateTv;
    @FindViewById(id = R.id.complain_proof_state)
    private TextView complainProofStateTv;

    @FindViewById(id = R.id.result)
    private TextView resultTv;
    @FindViewById(id = R.id.feedback)
    private TextView feedbackTv;


    /**
     * Both are read as string extras, so either is null if the caller left it out or stored it as
     * another type.
     */
    private String taskId;
    private String taskOperateId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_arbitration);

        taskId = getIntent().getStringExtra("taskId");
        PrintUtil.log("taskId:"+taskId);
        taskOperateId = getIntent().getStringExtra("taskOperateId");


        initData();
    }

    private void initData() {
        TaskBo.getArbitResult(taskId, taskOperateId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();

                    // Each party appears twice, once in the bail rows and once in the proof rows,
                    // with the same name and role label.
                    applyBailNameTv.setText(map.get("applicantName") + "(" + getRoleStr(map.get("applicantRole")) + ")");
                    // Only the exact value y counts as paid or submitted; any other value,
                    // including a missing key, shows the negative label.
                    applyBailStateTv.setText("y".equals(map.get("applicantIsPaid")) ? "已支付" : "未支付");

                    complainBailNameTv.setText(map.get("complaineesName") + "(" + getRoleStr(map.get("complaineesRole")) + ")");
                    complainBailStateTv.setText("y".equals(map.get("complaineesIsPaid")) ? "已支付" : "未支付");

                    applyProofNameTv.setText(map.get("applicantName") + "(" + getRoleStr(map.get("applicantRole")) + ")");
                    applyProofStateTv.setText("y".equals(map.get("applicantIsCommitted")) ? "已提交" : "未提交");

                    complainProofNameTv.setText(map.get("complaineesName") + "(" + getRoleStr(map.get("complaineesRole")) + ")");
                    complainProofStateTv.setText("y".equals(map.get("complaineesIsCommitted")) ? "已提交" : "未提交");

                    String resultStr = map.get("result");
                    // Any result other than publisher, executor or draw leaves resultTv with the
                    // text it already had.
                    if ("publisher".equals(resultStr)) {
                        resultTv.setText("发布方胜诉，返还发布方应得部分任务保证金及仲裁保障金");
                    } else if ("executor".equals(resultStr)) {
                        resultTv.setText("执行方胜诉，返还执行方应得部分任务保证金及仲裁保障金");
                    }else if("draw".equals(resultStr)){
                        resultTv.setText("双方均有/无有力证据，按约定职钻的50%向执行方支付，任务终止");
                    }

                    feedbackTv.setText(map.get("feedback"));

                } else {
                    result.printErrorMsg();
                }
            }
        });

    }

    /**
     * Maps publisher and executor to their labels, and any other role, including null, gets the
     * publisher label: executor gives 执行方, while an unknown value gives 发布方.
     */
    private String getRoleStr(String role) {
        return "publisher".equals(role) ? "发布方" : "executor".equals(role) ? "执行方" : "发布方";
    }
}

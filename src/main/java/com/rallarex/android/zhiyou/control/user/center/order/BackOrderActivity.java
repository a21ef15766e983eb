/*
 * Collects a return request for the order whose id arrives in the "ID" extra. The user picks a
 * reason from a radio group and may add a message; submitting sends both through
 * OrderBo.orderReturn and finishes with RESULT_OK on success. The checked button's label is
 * matched against ReturnReasonEnum values, and the matching description is stored in reason. A
 * layout listener on the title layout scrolls it while the keyboard is up, so the message field
 * stays in view.
 */
package com.rallarex.android.zhiyou.control.user.center.order;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.OrderBo;
import com.rallarex.android.zhiyou.enums.ReturnReasonEnum;
import com.rallarex.android.zhiyou.views.RadioGroup;

public class BackOrderActivity extends BaseActivity {

    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;
    @FindViewById(id = R.id.message)
    private EditText messageEt;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;
    @FindViewById(id = R.id.title_layout)
    private View titleLayout;

    /**
     * Null until a button whose label matches an enum value is checked; orderReturn refuses to
     * submit while it is empty.
     */
    private String reason;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_order);

        optionRg.setOnCheckedChangeListener(onCheckedChangeListener);
        onKeyboardLayout(titleLayout, messageEt);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderReturn();
            }
        });
    }


    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The group's direct children are cast to LinearLayout, with the radio buttons one
            // level below them, so the checked id is searched for across every row. If the label
            // matches no enum value, reason keeps whatever it held before.
            for(int i = 0; i < group.getChildCount(); i++){
                LinearLayout Ll = (LinearLayout)group.getChildAt(i);
                for(int y = 0; y < Ll.getChildCount(); y++){
                    if(Ll.getChildAt(y).getId() == checkedId){
                        RadioButton rb = (RadioButton) Ll.getChildAt(y);
                        String selectReson = rb.getText().toString();
                        for(ReturnReasonEnum returnReasonEnum : ReturnReasonEnum.values()){
                            if(returnReasonEnum.getValue().equals(selectReson)){
                                reason = returnReasonEnum.getDescription();
                            }
                        }
                    }
                }
            }
        }
    };


    private void orderReturn(){
        // TextUtils.isEmpty also covers the null of a reason that was never chosen.
        if(TextUtils.isEmpty(reason)){
            PrintUtil.toastMakeText("请选择退货原因");
        }else{
            String message = messageEt.getText().toString();

            OrderBo.orderReturn(getIntent().getStringExtra("ID"), reason, message, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.toastMakeText("已申请退货");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }


    private void onKeyboardLayout(final View root, final View bottomView){
        // Runs after every layout pass of the view tree, so the scroll is worked out again each
        // time the visible area changes.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 1、获取root在窗体的可视区域
                Rect rect = new Rect();
                // rect receives the window's visible area. With the keyboard up, rect.bottom
                // drops, for example to 1100 on a 1920-tall root view, which leaves 820 hidden and
                // is past the threshold below.
                root.getWindowVisibleDisplayFrame(rect);
                // 2、获取root在窗体的不可视区域高度
                int rootInvisibleHeight = root.getRootView().getHeight()
                        - rect.bottom;
                // 3、若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    // 4、获取bottom在窗体的坐标位置
                    bottomView.getLocationInWindow(location);
                    // 5、计算root滚动高度，使bottom显示在可见区域
                    int srollHeight = (location[1] + bottomView.getHeight())
                            - rect.bottom;
                    // If the message field's bottom sits at 1300 in the window, the scroll is 1300
                    // - 1100 = 200. When the field is already above the visible bottom, the
                    // difference is negative and Math.max keeps the scroll at 0.
                    root.scrollTo(0, Math.max(0, srollHeight));
                } else {
                    // 键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });

    }
}

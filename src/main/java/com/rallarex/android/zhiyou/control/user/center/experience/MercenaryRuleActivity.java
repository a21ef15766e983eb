package com.rallarex.android.zhiyou.control.user.center.experience;

import android.os.Bundle;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.enums.ExperienceTypeEnum;

/**
 * 佣兵经验规则: a static page, opened from the rule button of MercenaryExperienceListActivity.
 * It lists the mercenary levels and the experience sources of ExperienceTypeEnum.
 */
public class MercenaryRuleActivity extends BaseActivity {

    @FindViewById(id = R.id.content)
    private TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mercenary_rule);
        StringBuilder content = new StringBuilder();
        content.append("佣兵等级由低到高：G、F、E、D、C、B、A、S、SS、SSS。\n");
        content.append("各等级的特权可在佣兵经验页面点击等级查看。\n\n");
        content.append("经验来源：");
        for (ExperienceTypeEnum e : ExperienceTypeEnum.values()) {
            content.append("\n· ").append(e.getDescription());
        }
        contentTv.setText(content);
    }
}

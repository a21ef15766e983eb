/*
 * Builds the experience-source text from ExperienceTypeEnum and shows it once, when the screen is
 * created.
 */
package com.rallarex.android.zhiyou.control.user.center.experience;

import android.os.Bundle;
import android.widget.TextView;

import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.enums.ExperienceTypeEnum;

/**
 * 公会经验规则: a static page, opened from the rule button of UnionExperienceListActivity.
 * It lists the experience sources of ExperienceTypeEnum.
 */
public class UnionRuleActivity extends BaseActivity {

    @FindViewById(id = R.id.content)
    private TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_rule);
        // The heading comes first, then one bulleted line per enum constant in declaration order.
        // An enum with no constants leaves only the heading.
        StringBuilder content = new StringBuilder();
        content.append("经验来源：");
        for (ExperienceTypeEnum e : ExperienceTypeEnum.values()) {
            content.append("\n· ").append(e.getDescription());
        }
        contentTv.setText(content);
    }
}

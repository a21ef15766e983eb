/*
 * Five fixed return reasons, each built with a short label and a longer reason text that the
 * constructor stores; for example wrong has value 发错货 and description 商品发错了.
 */
package com.rallarex.android.zhiyou.enums;

/**
 * 退货原因:value 是 activity_back_order 里单选按钮的文字,description 是提交给服务器、订单详情里显示的原因
 */
public enum ReturnReasonEnum {
    quality("质量问题","商品质量问题"),
    damaged("商品破损","商品破损"),
    wrong("发错货","商品发错了"),
    notMatch("与描述不符","商品与描述不符"),
    other("其他","其他原因");
    private String value;
    private String description;
    private ReturnReasonEnum(String value, String description){
        this.value = value;
        this.description = description;
    }
    public String getValue() {
        return value;
    }

    /**
     * Enum constants are single shared instances, so these setters change the label or reason for
     * every user of that constant for the rest of the process.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

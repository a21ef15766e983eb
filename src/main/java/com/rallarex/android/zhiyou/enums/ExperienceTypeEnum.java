/*
 * Enumerates activity kinds. Each kind pairs a string key, spelled the same as the constant's
 * name, with a Chinese label.
 */
package com.rallarex.android.zhiyou.enums;

public enum  ExperienceTypeEnum {
    sign("sign","签到"),
    comment("comment","评论"),
    vote("vote","投票"),
    enlist("enlist","报名"),
    readinform("readinform","阅读通知"),
    tobecommend("tobecommend","被表彰"),
    tobegratuity("tobegratuity","被打赏"),
    gratuity("gratuity","打赏"),
    applytask("applytask","申领任务"),
    completetask("completetask","完成人数"),
    award("award","绩效发放"),
    createtask("createtask","发布任务"),
    tobecompletetask("tobecompletetask","发布任务被完成"),
    share("share","分享"),
    activeUrl("activeUrl","点击活动链接"),
    completeofficialtask("completeofficialtask","完成官方任务"),
    readnotice("readnotice","阅读新公告"),
    clickactiveUrl("clickactiveUrl","分享链接被点击");
    private String value;
    private String description;
    private ExperienceTypeEnum(String value, String description){
        this.value = value;
        this.description = description;
    }
    public String getValue() {
        return value;
    }

    /**
     * Enum constants are single shared instances, so these setters change the key or label for
     * every later reader in the process. Nothing here resets them.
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

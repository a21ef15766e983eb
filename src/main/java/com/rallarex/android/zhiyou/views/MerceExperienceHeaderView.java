/*
 * Builds the header of the mercenary level page. The constructor inflates the layout into this
 * LinearLayout, binds the annotated view fields and starts a profile request through
 * UserBo.personalCenter. The request's callback fills in the avatar, the current and next letter
 * level from titleOf, a tier icon from userLevel, and the colored progress segments. currLevel and
 * index are set in that callback and read by the click listeners. The listeners switch contentTv
 * between the privilege text of the current level and the next one, built by getmessage.
 */
package com.rallarex.android.zhiyou.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.enums.UserLevelEnum;

import java.util.Map;

/**
 * 佣兵历练页面头View
 */
public class MerceExperienceHeaderView extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;

    @FindViewById(id = R.id.head)
    private ImageView headIv;
    @FindViewById(id = R.id.level_iv)
    private ImageView levelIv;
    @FindViewById(id = R.id.level)
    private TextView levelTv;
    @FindViewById(id = R.id.next_level)
    private TextView nextLevelTv;
    @FindViewById(id = R.id.level2_circle)
    private View level2CIv;
    @FindViewById(id = R.id.level3_circle)
    private View level3CIv;
    @FindViewById(id = R.id.level4_circle)
    private View level4CIv;
    @FindViewById(id = R.id.level5_circle)
    private View level5CIv;
    @FindViewById(id = R.id.level2_layout)
    private RelativeLayout level2Layout;
    @FindViewById(id = R.id.level3_layout)
    private RelativeLayout level3Layout;
    @FindViewById(id = R.id.level4_layout)
    private RelativeLayout level4Layout;
    @FindViewById(id = R.id.level5_layout)
    private RelativeLayout level5Layout;
    @FindViewById(id = R.id.level2_view)
    private View level2View;
    @FindViewById(id = R.id.level3_view)
    private View level3View;
    @FindViewById(id = R.id.level4_view)
    private View level4View;
    @FindViewById(id = R.id.level5_view)
    private View level5View;
    @FindViewById(id = R.id.curr_privilege)
    private View currPrivilegeView;
    @FindViewById(id = R.id.next_privilege)
    private View nextPrivilegeView;
    @FindViewById(id = R.id.level1_iv)
    private ImageView level1Iv;
    @FindViewById(id = R.id.level2_iv)
    private ImageView level2Iv;
    @FindViewById(id = R.id.level3_iv)
    private ImageView level3Iv;
    @FindViewById(id = R.id.level4_iv)
    private ImageView level4Iv;
    @FindViewById(id = R.id.level5_iv)
    private ImageView level5Iv;
    @FindViewById(id = R.id.content)
    private TextView contentTv;

    /**
     * Ordered from lowest to highest, so a level's position is its rank. The last entry, "SSS",
     * has no next level.
     */
    private String[] levelList = {"G","F","E","D","C","B","A","S","SS","SSS"};
    private String currLevel;
    /**
     * Position of currLevel in levelList, set by the profile callback. showPrivilege(true) reads
     * index + 1, so it may only run when currLevel is not the last entry.
     */
    private int index;


    public MerceExperienceHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public MerceExperienceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MerceExperienceHeaderView(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void initView(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout's views as children of this view.
        View view = mInflater.inflate(R.layout.view_header_experience_merce, this);
        // The bound fields are used just below when the listeners are set, so this call must come
        // first.
        InjectedView.init(this ,view);

        //获取用户信息
        personalCenter();

        //当前等级
        levelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the profile arrives, currLevel is null and getmessage returns "", so the
                // text is cleared.
                showPrivilege(false);
            }
        });
        //下一等级
        nextLevelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the profile has loaded, or at the top level. There index + 1
                // would run past the end of levelList.
                if(currLevel != null && !currLevel.equals(levelList[levelList.length - 1])){
                    showPrivilege(true);
                }
            }
        });

        //选中当前等级特权
        currPrivilegeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivilege(false);
            }
        });

        //选中下一等级特权
        nextPrivilegeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the next-level label.
                if(currLevel != null && !currLevel.equals(levelList[levelList.length - 1])){
                    showPrivilege(true);
                }
            }
        });
    }

    /**
     * 显示等级特权
     * @param isNextPrivilege
     */
    private void showPrivilege(boolean isNextPrivilege){
        if(isNextPrivilege){
            // For example, currLevel "E" at index 2 shows the text for "D", the entry at index 3.
            contentTv.setText(getmessage(levelList[index + 1]));
        }else {
            contentTv.setText(getmessage(currLevel));
        }
    }

    /**
     * 获取佣兵等级信息
     */
    private void personalCenter(){
        // The result arrives in a callback after the constructor has returned. Until then the
        // views keep their layout defaults and currLevel stays null.
        UserBo.personalCenter(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()){
                    // The keys read below are avatarUrl, sex, titleOf and userLevel.
                    Map<String,String> data = JSONUtil.getMapStr(result.getData());
                    UserCache.getUser();
                         /* 加载头像 */
                    if (!TextUtils.isEmpty(data.get("avatarUrl")))
                        GeekBitmap.display(headIv, data.get("avatarUrl"));
                    else{
                        // Any sex value other than "female", including a missing one, falls back
                        // to the male default image.
                        headIv.setImageResource("female".equals(data.get("sex")) ? R.mipmap.ic_default_head_female : R.mipmap.ic_default_head_male);
                    }
                    // Read by the click listeners and by showPrivilege; it is set before the loop
                    // below computes index.
                    currLevel = data.get("titleOf");

                    // Checks every entry without breaking. The entries are distinct, so at most
                    // one matches. If none matches, index keeps its earlier value, which is 0 the
                    // first time.
                    for (int i = 0; i < levelList.length; i++) {
                        String level = levelList[i];
                        if(currLevel.equals(level)){
                            index = i;
                        }
                    }
                    levelTv.setText("佣兵等级："+currLevel);
                    // For example, "D" at index 3 shows "C". "SSS" at index 9 takes the else
                    // branch and hides the tier icon.
                    if (index < levelList.length-1) {
                        nextLevelTv.setText("下一等级："+levelList[index + 1]);
                    }else{
                        nextLevelTv.setText("当前已达最高等级");
                        levelIv.setVisibility(View.INVISIBLE);
                    }
                    // Shows the current level's privileges by default once the data is in.
                    showPrivilege(false);

                    String userLevel = data.get("userLevel");
                    if(!TextUtils.isEmpty(userLevel)){

                        Drawable level = null;
                        Resources res = getResources();

                        // Compares userLevel with each enum value; the last match wins. The
                        // matching entry's description is used as a drawable resource id.
                        for (UserLevelEnum e : UserLevelEnum.values()) {

                            if (e.getValue().equals(userLevel)) {
                                level = res.getDrawable(e.getDescription());
                            }
                        }

                        // If userLevel matches no enum value, level stays null and the icon keeps
                        // its layout image.
                        if (level != null) {
                            // Sets the drawable's bounds to its minimum size before it is shown.
                            level.setBounds(0, 0, level.getMinimumWidth(), level.getMinimumHeight());
                            levelIv.setImageDrawable(level);
                        }
                    }

                    // The tiers are cumulative. Each higher tier fills one more progress segment,
                    // starting from segment 2, and hides that segment's circle. For example, "黄金"
                    // fills segments 2 to 4. Any other value, including an empty one, leaves all
                    // segments as the layout defines them.
                    if ("青铜".equals(userLevel)){
                        level2View.setBackgroundColor(Color.parseColor("#9782ba"));
                        level2CIv.setVisibility(View.INVISIBLE);
                    }else if("白银".equals(userLevel)){
                        level2View.setBackgroundColor(Color.parseColor("#9782ba"));
                        level3View.setBackgroundColor(Color.parseColor("#9782ba"));
                        level2CIv.setVisibility(View.INVISIBLE);
                        level3CIv.setVisibility(View.INVISIBLE);
                    }else if("黄金".equals(userLevel)){
                        level2View.setBackgroundColor(Color.parseColor("#9782ba"));
                        level3View.setBackgroundColor(Color.parseColor("#9782ba"));
                        level4View.setBackgroundColor(Color.parseColor("#9782ba"));
                        level2CIv.setVisibility(View.INVISIBLE);
                        level3CIv.setVisibility(View.INVISIBLE);
                        level4CIv.setVisibility(View.INVISIBLE);
                    }else if("蓝钻".equals(userLevel)){
                        level2View.setBackgroundColor(Color.parseColor("#9782ba"));
                        level3View.setBackgroundColor(Color.parseColor("#9782ba"));
                        level4View.setBackgroundColor(Color.parseColor("#9782ba"));
                        level5View.setBackgroundColor(Color.parseColor("#9782ba"));
                        level2CIv.setVisibility(View.INVISIBLE);
                        level3CIv.setVisibility(View.INVISIBLE);
                        level4CIv.setVisibility(View.INVISIBLE);
                        level5CIv.setVisibility(View.INVISIBLE);
                    }

                }
                else result.printErrorMsg();
            }
        });
    }

    /**
     * Maps a letter level to its privilege text: the shipping cost in 职钻 for treasures and the fee
     * on bounty rewards. G and F share the highest cost, the cost falls step by step from E to B,
     * and A through SSS share the free text. Any other value returns "".
     */
    public String getmessage(String titleOf){
        String message= "";
        // A switch on a null String throws a NullPointerException, so null is mapped to "", which
        // matches no case.
        switch (titleOf == null ? "" : titleOf){
            case "G":
                message = "购买宝藏时邮费为10职钻\n完成佣兵悬赏获得佣金时收取5%手续费";
                break;
            case "F":
                message = "购买宝藏时邮费为10职钻\n完成佣兵悬赏获得佣金时收取5%手续费";
                break;
            case "E":
                message= "购买宝藏时邮费为8职钻\n完成佣兵悬赏获得佣金时收取4%手续费";
                break;
            case "D":
                message= "购买宝藏时邮费为6职钻\n完成佣兵悬赏获得佣金时收取3%手续费";
                break;
            case "C":
                message= "购买宝藏时邮费为4职钻\n完成佣兵悬赏获得佣金时收取2%手续费";
                break;
            case "B":
                message= "购买宝藏时邮费为2职钻\n完成佣兵悬赏获得佣金时收取1%手续费";
                break;
            case "A":
                message= "购买宝藏时免邮费\n完成佣兵悬赏获得佣金时不收取手续费";
                break;
            case "S":
                message= "购买宝藏时免邮费\n完成佣兵悬赏获得佣金时不收取手续费";
                break;
            case "SS":
                message= "购买宝藏时免邮费\n完成佣兵悬赏获得佣金时不收取手续费";
                break;
            case "SSS":
                message= "购买宝藏时免邮费\n完成佣兵悬赏获得佣金时不收取手续费";
                break;
        }
        return message;
    }
}

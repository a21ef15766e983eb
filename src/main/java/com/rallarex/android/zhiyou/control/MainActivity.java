/*
 * Main screen with three tabs, each a fragment added on first selection and then shown or hidden.
 * onCreate sets the layout, which fills the annotated views, then wires the tabs and shows the
 * first one. It then fires four requests: configuration, daily sign-in, unread messages and guide
 * flags. Their results are stored in StringCache for other screens or shown in dialogs. The two
 * tab dots are refreshed on every resume.
 */
package com.rallarex.android.zhiyou.control;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.GuildBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.control.guild.GuildFragment;
import com.rallarex.android.zhiyou.control.mercenary.MercenaryFragment;
import com.rallarex.android.zhiyou.control.shop.ShopFragment;
import com.rallarex.android.zhiyou.dialog.AwayDialog;
import com.rallarex.android.zhiyou.dialog.NotifyDialog;
import com.rallarex.android.zhiyou.dialog.SignDialog;
import com.rallarex.android.zhiyou.entity.Key;

import java.util.Map;

/**
 * 主界面:佣兵、公会、宝藏三个标签
 */
public class MainActivity extends BaseActivity {

    @FindViewById(id = R.id.mercenary_tab)
    private View mercenaryTab;
    @FindViewById(id = R.id.guild_tab)
    private View guildTab;
    @FindViewById(id = R.id.shop_tab)
    private View shopTab;
    @FindViewById(id = R.id.mercenary_text)
    private TextView mercenaryTv;
    @FindViewById(id = R.id.guild_text)
    private TextView guildTv;
    @FindViewById(id = R.id.shop_text)
    private TextView shopTv;
    // 任务小蓝点
    @FindViewById(id = R.id.mercenary_point)
    private View mercenaryPoint;
    // 公会通告栏小红点
    @FindViewById(id = R.id.guild_point)
    private View guildPoint;

    /**
     * Created with the activity and reused, so each tab keeps its state between switches.
     */
    private MercenaryFragment mercenaryFragment = new MercenaryFragment();
    private GuildFragment guildFragment = new GuildFragment();
    private ShopFragment shopFragment = new ShopFragment();
    /**
     * The fragment now shown; null until the first showTab.
     */
    private Fragment currentFragment;

    private SignDialog signDialog;
    private AwayDialog awayDialog;
    private NotifyDialog notifyDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any use of the annotated views, which stay null until it runs.
        setContentView(R.layout.activity_main);

        // Dialogs are built once here so that callbacks arriving later can fill and show them.
        signDialog = new SignDialog(mActivity);
        awayDialog = new AwayDialog(mActivity);
        notifyDialog = new NotifyDialog(mActivity);

        mercenaryTab.setOnClickListener(onClickListener);
        guildTab.setOnClickListener(onClickListener);
        shopTab.setOnClickListener(onClickListener);
        // Starts on the first tab with its label highlighted.
        showTab(mercenaryFragment, mercenaryTv);

        initApp();
        sign();
        getNotify();
        queryUserMask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In onResume rather than onCreate, so the dots reflect changes made on other screens.
        getRedPoint();
    }

    /**
     * A field initializer, so it already exists when onCreate registers it on the tabs.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mercenary_tab:
                    showTab(mercenaryFragment, mercenaryTv);
                    break;
                case R.id.guild_tab:
                    showTab(guildFragment, guildTv);
                    break;
                case R.id.shop_tab:
                    showTab(shopFragment, shopTv);
                    break;
            }
        }
    };

    /**
     * 第一次选中时添加,之后只显示/隐藏
     */
    private void showTab(Fragment fragment, TextView tabTv) {
        // Selecting the current tab again does nothing.
        if (fragment == currentFragment) {
            return;
        }
        // A new fragment goes into R.id.container without a back-stack entry.
        FragmentTransaction transaction = fragment.isAdded()
                ? getSupportFragmentManager().beginTransaction().show(fragment)
                : addFragment(R.id.container, fragment, MercenaryFragment.TAG, false);
        if (currentFragment != null) {
            // Hiding instead of replacing keeps the previous fragment and its views alive.
            transaction.hide(currentFragment);
        }
        // commitNow applies the change at once, so isAdded is already true if the tab is selected
        // again.
        transaction.commitNow();
        currentFragment = fragment;

        // All labels go back to the normal colour before the chosen one is highlighted.
        mercenaryTv.setTextColor(getResources().getColor(R.color.text));
        guildTv.setTextColor(getResources().getColor(R.color.text));
        shopTv.setTextColor(getResources().getColor(R.color.text));
        tabTv.setTextColor(getResources().getColor(R.color.main));
    }

    /**
     * 配置(conf/init.json):存下其他界面要读的开关和上传目录,有首页通知时弹出
     */
    private void initApp() {
        UserBo.initApp(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();
                    String[] keys = {Key.PAYSWITCHALIPAY, Key.PAYSWITCHWXPAY, Key.MAXCHARGEAMOUNT,
                            Key.OSSPATHAVATAR, Key.OSSPATHIDCARD, Key.OSSPATHTASK,
                            Key.OSSPATHARBITRATION, Key.OSSPATHGOODSCOMMENT, Key.SHARE_SINA};
                    for (String key : keys) {
                        // A key missing from the reply stores null, which removes it from the
                        // cache.
                        StringCache.put(key, map.get(key));
                    }
                    // The notice dialog gets the whole map and opens only when a notice id is
                    // present.
                    if (!TextUtils.isEmpty(map.get("noticeId"))) {
                        notifyDialog.setDataMapStr(map);
                        notifyDialog.show();
                    }
                } else {
                    PrintUtil.log("获取配置失败:" + result.getErrorMsg());
                }
            }
        });
    }

    /**
     * 每日签到,签到成功时弹出
     */
    private void sign() {
        UserBo.sign(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();
                    // signDay must be a number in the reply; a missing or non-numeric value makes
                    // parseInt throw.
                    signDialog.setSignDay(Integer.parseInt(map.get("signDay")));
                    signDialog.set(map.get("guildExperience"), map.get("experience"), map.get("goldCount"));
                    signDialog.show();
                } else {
                    PrintUtil.log("签到:" + result.getErrorMsg());
                }
            }
        });
    }

    /**
     * 离开期间的未读消息数量,有就弹出
     */
    private void getNotify() {
        GuildBo.getNotify(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();
                    // An empty map means nothing to show, so no dialog opens.
                    if (!map.isEmpty()) {
                        awayDialog.setDataMapStr(map);
                        awayDialog.show();
                    }
                } else {
                    PrintUtil.log("获取未读消息数量失败:" + result.getErrorMsg());
                }
            }
        });
    }

    /**
     * 引导图是否已看过:"0" 为还没看过
     */
    private void queryUserMask() {
        UserBo.queryUserMask(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();
                    // A failure here is not reported, and the stored flags keep their earlier
                    // values.
                    StringCache.put(Key.MASK_USERAPPROVE, map.get("userapprove"));
                    StringCache.put(Key.MASK_PUBLISHTASK, map.get("publishtask"));
                    StringCache.put(Key.MASK_READTASK, map.get("readtask"));
                }
            }
        });
    }

    /**
     * 标签上的小红点:"y" 显示
     */
    private void getRedPoint() {
        UserBo.getRedPoint(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // Any value other than "y", including a null data field, hides the dot; a
                    // failed request leaves the dot as it was.
                    mercenaryPoint.setVisibility("y".equals(result.getData()) ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Independent of the request above; each callback touches only its own dot.
        GuildBo.getRedPoint(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    guildPoint.setVisibility("y".equals(result.getData()) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}

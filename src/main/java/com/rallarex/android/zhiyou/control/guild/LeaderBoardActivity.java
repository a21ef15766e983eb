/*
 * Shows a guild leaderboard with two tabs: wealth (diamond ranking) and level ranking. Choosing a
 * tab sets index, slides the indicator bar, fills the header with the current user's own entry,
 * and reloads the first page of rankings into entityList. Scrolling to the list end makes
 * LoadMoreListener call loadMoreCallBack, which fetches the next page for the current tab and
 * appends it. The tab code, page, requestSeq and entityList are shared by all these paths, and a
 * tab switch bumps requestSeq so late replies for the previous list are discarded.
 */
package com.rallarex.android.zhiyou.control.guild;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.GuildBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;
import com.rallarex.android.zhiyou.entity.RakingEntity;
import com.rallarex.android.zhiyou.util.HomeUtil;
import com.rallarex.android.zhiyou.util.LevelUtil;
import com.rallarex.android.zhiyou.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeaderBoardActivity extends BaseActivity{

    /**
     * Zero-based number of the next page to request. Tab reloads reset it to 0, and it advances
     * only after a successful, non-empty page.
     */
    private int page = 0;
    /**
     * Current tab: 1 is wealth, 2 is level. It picks the endpoint in loadMore and which sort
     * fields getView reads, so it must be set before any request for that tab.
     */
    private int index = 1;
    /**
     * Counts first-page loads. A response whose request was made before the latest first-page
     * load belongs to an earlier list and is ignored.
     */
    private int requestSeq = 0;

    private String guildId;
    /**
     * Width of the default display in pixels, used only to place the tab indicator bar.
     */
    private int screenWidth;

    /**
     * Rows the adapter shows. A first-page load replaces the whole list, and later pages are
     * appended to it.
     */
    private List<RakingEntity> entityList = new ArrayList<>();


    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;
    @FindViewById(id = R.id.white_bar)
    private View barIv;

    //排行榜
    @FindViewById(id = R.id.listview)
    private ListView listView;

    @FindViewById(id = R.id.head)
    private CircleImageView headIv;
    @FindViewById(id = R.id.name)
    private TextView nameTv;
    @FindViewById(id = R.id.sex)
    private CheckBox sexBox;
    @FindViewById(id = R.id.level_word)
    private TextView levelWordTv;
    @FindViewById(id = R.id.level_icon)
    private ImageView levelIconIv;
    @FindViewById(id = R.id.person_attest)
    private View personAttestIv;
    @FindViewById(id = R.id.company_attest)
    private View companyAttestIv;
    @FindViewById(id = R.id.diamond)
    private TextView diamondTv;
    @FindViewById(id = R.id.grade)
    private TextView gradeTv;
    @FindViewById(id = R.id.raking_number)
    private TextView rakingNumTv;
    @FindViewById(id = R.id.raking_state)
    private ImageView rakingIv;

    private WaitDialog waitDialog;

    /**
     * Reads the entityList field on every call, so reassigning that field after a reload is seen
     * by the next notifyDataSetChanged.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Rows are inflated once and reused; the holder caches child lookups so rebinding
                // does not search the tree again.
                convertView = mInflater.inflate(R.layout.item_raking, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RakingEntity entity = entityList.get(position);

            // An empty avatar URL falls back to a bundled drawable. It is the male one only for
            // sex "male", and the other one for any other value, including null.
            if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
                GeekBitmap.display(viewHolder.headIv, entity.getAvatarUrl());
            } else {
                String sex = entity.getSex();
                if ("male".equals(sex)) {
                    GeekBitmap.display(viewHolder.headIv, "drawable://2130903120");
                } else {
                    GeekBitmap.display(viewHolder.headIv, "drawable://2130903118");
                }
            }
            viewHolder.sexBox.setChecked("male".equals(entity.getSex()));
            viewHolder.nameTv.setText(entity.getNickname());
            viewHolder.levelWordTv.setText(entity.getTitleOf());
            String level = entity.getLevel();
            LevelUtil.setIconByLevel(viewHolder.levelIconIv, level);

            // Wealth rows compare diamond ranks and hide the level label. Level rows compare level
            // ranks and show "LV " plus the grade.
            int currLevel;
            int lastLevel;
            if (1 == index) {
                currLevel = entity.getCurrentDiamondSort();
                lastLevel = entity.getDiamondSort();
                viewHolder.levelTv.setVisibility(View.INVISIBLE);
            } else {
                currLevel = entity.getCurrentLevelSort();
                lastLevel = entity.getLevelSort();
                viewHolder.levelTv.setText("LV " + entity.getGrade());
                viewHolder.levelTv.setVisibility(View.VISIBLE);
            }
            viewHolder.rakingTv.setText(currLevel + "");

            // Ranks count up from 1 at the top, so a smaller number is better. For example, last 5
            // and now 3 gives 5 > 3, which shows the up icon.
            if (lastLevel > currLevel) {//排名上升
                viewHolder.stateIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_level_up));
            } else if (lastLevel == currLevel) {//排名持平
                viewHolder.stateIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_level_constant));
            } else if (lastLevel < currLevel) {//排名下降
                viewHolder.stateIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_level_down));
            }
            // The tag is rewritten on every bind because the click listener is installed once per
            // holder and must read the position currently shown.
            viewHolder.headIv.setTag(position);
            return convertView;
        }

        // Caches the child views of one row layout, plus an avatar click listener that opens the
        // profile of the user bound to that row.
        class ViewHolder {
            CircleImageView headIv;
            CheckBox sexBox;
            TextView nameTv;
            TextView levelWordTv;
            ImageView levelIconIv;
            TextView levelTv;
            TextView rakingTv;
            ImageView stateIv;

            public ViewHolder(View convertView) {
                headIv = (CircleImageView) convertView.findViewById(R.id.head);
                sexBox = (CheckBox) convertView.findViewById(R.id.sex);
                nameTv = (TextView) convertView.findViewById(R.id.name);
                levelWordTv = (TextView) convertView.findViewById(R.id.level_word);
                levelIconIv = (ImageView) convertView.findViewById(R.id.level_icon);
                levelTv = (TextView) convertView.findViewById(R.id.level);
                rakingTv = (TextView) convertView.findViewById(R.id.ranking);
                stateIv = (ImageView) convertView.findViewById(R.id.state);

                headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position comes from the tag that getView set last, not from
                        // construction time, because the row may have been rebound.
                        int position = (int) headIv.getTag();
                        RakingEntity entity = entityList.get(position);
                        HomeUtil.startPersonalIntent(entity.getUserId());
                    }
                });
            }
        }
    };
    /**
     * Called by LoadMoreListener when the list reaches its end, with the footer view that should
     * be hidden once the load finishes.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // The sequence number is read here but not incremented. A tab switch made while this
            // request is pending changes requestSeq, so the reply is ignored.
            final int seq = requestSeq;
            if (1 == index) {
                GuildBo.getWealthRakingInfo(guildId, page, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (seq != requestSeq) {
                            // The list was reloaded after this request, so its rows are dropped.
                        } else if (result.isSuccess()) {
                            List<RakingEntity> moreList = result.getListObj(RakingEntity.class);
                            if (moreList != null && moreList.size() > 0) {
                                entityList.addAll(moreList);
                                // Page advances only when rows arrived. For example, after pages 0
                                // and 1 have loaded, page is 2.
                                page++;
                                adapter.notifyDataSetChanged();
                            } else {
                                // If no rows come back, page stays the same, so a later scroll
                                // asks for that same page again.
                                PrintUtil.toastMakeText("没有更多数据");
                            }
                        } else {
                            result.printErrorMsg();
                        }
                        // The footer is hidden on every path, including dropped and failed
                        // replies, so the spinner does not stay shown.
                        if (footerView != null) {
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Same logic as the wealth branch, but against the level ranking endpoint.
                GuildBo.getLevelRakingInfo(guildId, page, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (seq != requestSeq) {
                            // The list was reloaded after this request, so its rows are dropped.
                        } else if (result.isSuccess()) {
                            List<RakingEntity> moreList = result.getListObj(RakingEntity.class);
                            if (moreList != null && moreList.size() > 0) {
                                entityList.addAll(moreList);
                                page++;
                                adapter.notifyDataSetChanged();
                            } else {
                                PrintUtil.toastMakeText("没有更多数据");
                            }
                        } else {
                            result.printErrorMsg();
                        }
                        if (footerView != null) {
                            footerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);

        // The guild whose rankings are shown. It is passed to every request in this screen.
        guildId = getIntent().getStringExtra("guildId");

        // screenWidth and waitDialog must be set before initView, because it checks the first tab
        // at once, and toLeft uses both of them.
        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        waitDialog = new WaitDialog(mActivity);

        // Checking the first radio button here fires the change listener, which calls toLeft and
        // starts the header and first-page requests.
        initView();

        // The adapter is attached after those requests start. It reads entityList at bind time, so
        // replies that arrive later still appear.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // LoadMoreListener watches scrolling and calls loadMoreCallBack, which requests further
        // pages.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
    }

    /**
     * Fills the header with the current user's level-tab entry: avatar, name, title, level icon,
     * approval badges, grade and rank trend.
     */
    private void getLevelInfo() {
        waitDialog.show();
        GuildBo.getCurrLevelInfo(guildId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();

                    String avatarUrl = map.get("avatarUrl");
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        ImageLoader.getInstance().displayImage(avatarUrl, headIv);
                    } else {
                        String sex = map.get("sex");
                        if ("male".equals(sex)) {
                            GeekBitmap.display(headIv, "drawable://2130903120");
                        } else {
                            GeekBitmap.display(headIv, "drawable://2130903118");
                        }
                    }

                    nameTv.setText(map.get("nickname"));
                    levelWordTv.setText(map.get("titleOf"));
                    sexBox.setChecked("male".equals(map.get("sex")));

                    String level = map.get("level");
                    LevelUtil.setIconByLevel(levelIconIv, level);

                    // "user" shows only the personal badge, "guild" shows only the company badge,
                    // and "userguild" shows both. Any other value leaves both badges as they were.
                    String approveState = map.get("approveState");
                    if ("user".equals(approveState)) {
                        personAttestIv.setVisibility(View.VISIBLE);
                        companyAttestIv.setVisibility(View.INVISIBLE);
                    } else if ("guild".equals(approveState)) {
                        personAttestIv.setVisibility(View.INVISIBLE);
                        companyAttestIv.setVisibility(View.VISIBLE);
                    } else if ("userguild".equals(approveState)) {
                        personAttestIv.setVisibility(View.VISIBLE);
                        companyAttestIv.setVisibility(View.VISIBLE);
                    }

                    // The level tab shows the grade and hides the diamond count. getDiamondInfo
                    // does the reverse.
                    diamondTv.setVisibility(View.INVISIBLE);
                    gradeTv.setVisibility(View.VISIBLE);
                    gradeTv.setText("Lv " + map.get("grade"));

                    String currentLevelSort = map.get("currentLevelSort");
                    String levelSort = map.get("levelSort");
                    rakingNumTv.setText(currentLevelSort);
                    // If either rank is missing, the trend shows as unchanged. Otherwise both
                    // strings must be integers for parseInt.
                    if (TextUtils.isEmpty(currentLevelSort) || TextUtils.isEmpty(levelSort)) {
                        rakingIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_level_constant));
                    } else {
                        int currentLevelInt = Integer.parseInt(currentLevelSort);
                        int levelInt = Integer.parseInt(levelSort);
                        // As in the rows, a larger previous rank means the user moved up. For
                        // example, levelSort 8 and currentLevelSort 4 shows the up icon.
                        if (levelInt > currentLevelInt) {//排名上升
                            rakingIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_level_up));
                        } else if (levelInt == currentLevelInt) {//排名持平
                            rakingIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_level_constant));
                        } else if (levelInt < currentLevelInt) {//排名下降
                            rakingIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_level_down));
                        }
                    }
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Wealth-tab version of getLevelInfo. It reads the diamond count and the diamond rank fields
     * instead of the grade and the level ranks.
     */
    private void getDiamondInfo() {
        waitDialog.show();
        GuildBo.getDiamondlInfo(guildId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();
                    String avatarUrl = map.get("avatarUrl");
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        ImageLoader.getInstance().displayImage(avatarUrl, headIv);
                    } else {
                        String sex = map.get("sex");
                        if ("male".equals(sex)) {
                            GeekBitmap.display(headIv, "drawable://2130903120");
                        } else {
                            GeekBitmap.display(headIv, "drawable://2130903118");
                        }
                    }

                    nameTv.setText(map.get("nickname"));
                    sexBox.setChecked("male".equals(map.get("sex")));
                    levelWordTv.setText(map.get("titleOf"));

                    String level = map.get("level");
                    LevelUtil.setIconByLevel(levelIconIv, level);

                    String approveState = map.get("approveState");
                    if ("user".equals(approveState)) {
                        personAttestIv.setVisibility(View.VISIBLE);
                        companyAttestIv.setVisibility(View.INVISIBLE);
                    } else if ("guild".equals(approveState)) {
                        personAttestIv.setVisibility(View.INVISIBLE);
                        companyAttestIv.setVisibility(View.VISIBLE);
                    } else if ("userguild".equals(approveState)) {
                        personAttestIv.setVisibility(View.VISIBLE);
                        companyAttestIv.setVisibility(View.VISIBLE);
                    }

                    diamondTv.setVisibility(View.VISIBLE);
                    gradeTv.setVisibility(View.INVISIBLE);
                    diamondTv.setText(map.get("diamond"));

                    String currentDiamondSort = map.get("currentDiamondSort");
                    String diamondSort = map.get("diamondSort");
                    rakingNumTv.setText(currentDiamondSort);
                    // Missing rank strings show the unchanged icon, using the same rule as the
                    // level header.
                    if (TextUtils.isEmpty(currentDiamondSort) || TextUtils.isEmpty(diamondSort)) {
                        rakingIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_level_constant));
                    } else {
                        int currentLevelInt = Integer.parseInt(currentDiamondSort);
                        int levelInt = Integer.parseInt(diamondSort);
                        if (levelInt > currentLevelInt) {//排名上升
                            rakingIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_level_up));
                        } else if (levelInt == currentLevelInt) {//排名持平
                            rakingIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_level_constant));
                        } else if (levelInt < currentLevelInt) {//排名下降
                            rakingIv.setImageDrawable(mActivity.getResources().getDrawable(R.mipmap.ic_level_down));
                        }
                    }
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void initView() {
        // Child 0 is the wealth tab and child 1 is the level tab. Other ids are ignored.
        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == group.getChildAt(0).getId()) {//财富
                    toLeft();
                } else if (checkedId == group.getChildAt(1).getId()) {//等级
                    toRight();
                }
            }
        });
        ((RadioButton) optionRg.getChildAt(0)).setChecked(true);
    }

    /**
     * Switches to the wealth tab: sets index first so later loads use the right endpoint, then
     * refreshes the header and the list.
     */
    private void toLeft() {
        index = 1;
        // With a duration of 1 ms this is effectively a jump. On a 1080-pixel screen, 1080 / 6
        // moves the bar to 180. The value is an int division before the float conversion.
        ObjectAnimator animator = ObjectAnimator.ofFloat(barIv, "translationX", screenWidth / 6).setDuration(1);
        animator.start();

        getDiamondInfo();
        initWealth();
    }

    /**
     * Reloads the wealth ranking from page 0 and replaces the rows shown.
     */
    private void initWealth() {
        waitDialog.show();
        page = 0;
        // Incrementing requestSeq invalidates every earlier first-page and load-more reply still
        // in flight.
        final int seq = ++requestSeq;
        GuildBo.getWealthRakingInfo(guildId, page, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // A stale reply returns before touching the list, page or dialog.
                if (seq != requestSeq) {
                    return;
                }
                if (result.isSuccess()) {
                    // Replaces the list object rather than clearing it, so rows from the previous
                    // tab are dropped in one step.
                    entityList = result.getListObj(RakingEntity.class);
                    adapter.notifyDataSetChanged();
                    // After page 0 loads, page becomes 1, which is the page the first load-more
                    // will request.
                    page++;
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private void toRight() {
        index = 2;
        // On a 1080-pixel screen, 1080 * 4 / 6 gives 720. The multiplication comes first, so the
        // int division loses less.
        ObjectAnimator animator = ObjectAnimator.ofFloat(barIv, "translationX", screenWidth * 4 / 6).setDuration(1);
        animator.start();

        getLevelInfo();
        initLevel();
    }

    /**
     * Level-tab counterpart of initWealth: resets page, bumps requestSeq and replaces entityList
     * on success.
     */
    private void initLevel() {
        waitDialog.show();
        page = 0;
        final int seq = ++requestSeq;
        GuildBo.getLevelRakingInfo(guildId, page, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (seq != requestSeq) {
                    return;
                }
                if (result.isSuccess()) {
                    entityList = result.getListObj(RakingEntity.class);
                    adapter.notifyDataSetChanged();
                    page++;
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

}

/*
 * A bottom sheet for choosing a goods spec option and a quantity. The choice can be added to the
 * cart, sent to order confirmation, or returned to a caller. The constructor requests the spec
 * options for goodsId. On a non-empty result, initNorms builds one radio button per option.
 * Checking one fills the price-tier rows and stores that option as checkedSku. addCar, exchange
 * and the confirm listener all need checkedSku and read the quantity from numberTv. setType picks
 * between the two-button bar and the single confirm view, and confirm switches to returning the
 * choice when a ConfirmListener is set.
 */
package com.rallarex.android.zhiyou.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.ShopBo;
import com.rallarex.android.zhiyou.control.shop.OkOrderActivity;
import com.rallarex.android.zhiyou.entity.GoodNorm;
import com.rallarex.android.zhiyou.entity.GoodsSku;
import com.rallarex.android.zhiyou.entity.ShopcartEntity;

import java.util.ArrayList;
import java.util.List;

public class GoodNormDialog extends GeekDialog {

    @FindViewById(id = R.id.thum)
    private RoundedImageView thumIv;

    @FindViewById(id = R.id.minus)
    private View minusTv;

    @FindViewById(id = R.id.add)
    private View addTv;

    @FindViewById(id = R.id.number)
    private TextView numberTv;

    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;

    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    @FindViewById(id = R.id.close)
    private View closeIv;

    @FindViewById(id = R.id.title)
    private TextView titleTv;

    @FindViewById(id = R.id.checked_number)
    private TextView checkedNumberTv;

    @FindViewById(id = R.id.checked_text)
    private TextView checkedTv;

    @FindViewById(id = R.id.norm_exchange)
    private View exchangeTv;

    @FindViewById(id = R.id.norm_add_car)
    private View addCarTv;

    @FindViewById(id = R.id.norm_layout)
    private LinearLayout normLayout;

    @FindViewById(id = R.id.choose_layout)
    private View chooseLayout;

    private ConfirmListener confirmListener;

    /**
     * The option behind the checked radio button; it stays null until one is checked, and each
     * action refuses to proceed while it is null.
     */
    private GoodNorm checkedSku;

    /**
     * Fixed at construction and used both for the spec request and for every cart or order entry.
     */
    private int goodsId;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.confirm:
                    confirm();
                    break;
                case R.id.add:
                    addNumber(true);
                    break;
                case R.id.minus:
                    addNumber(false);
                    break;
                case R.id.norm_add_car:
                    addCar();
                    break;
                case R.id.norm_exchange:
                    exchange();
                    break;
            }
        }
    };
    private String type;

    /**
     * Type "3" shows the choose layout with both actions and hides confirm. With "1" or "2",
     * confirm adds to the cart or goes to the order screen. With any other value, confirm does
     * nothing unless a ConfirmListener is set.
     */
    public void setType(String type) {
        this.type = type;
        if ("3".equals(type)) {
            chooseLayout.setVisibility(View.VISIBLE);
            confirmTv.setVisibility(View.INVISIBLE);
        } else {
            chooseLayout.setVisibility(View.INVISIBLE);
            confirmTv.setVisibility(View.VISIBLE);
        }

        // Checking the first option fires its change listener, which fills checkedSku and the tier
        // rows without user action. If the spec request has not returned yet, the group is empty
        // and nothing is checked.
        if (optionRg.getChildCount() > 0) {
            ((RadioButton) optionRg.getChildAt(0)).setChecked(true);
        }
    }

    public GoodNormDialog(GeekActivity activity, int goodsId) {
        super(activity);
        this.goodsId = goodsId;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_norm_good, -1, -2);
        setGravity(Gravity.BOTTOM);

        // Options arrive through the callback. A null or empty list leaves the group empty, so
        // every action stops at its checkedSku null check.
        ShopBo.getNormByGood(goodsId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    List<GoodNorm> goodNorms = result.getListObj(GoodNorm.class);
                    if (goodNorms != null && goodNorms.size() > 0) {
                        initNorms(goodNorms);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });

        closeIv.setOnClickListener(clickListener);
        confirmTv.setOnClickListener(clickListener);
        addCarTv.setOnClickListener(clickListener);
        exchangeTv.setOnClickListener(clickListener);
        minusTv.setOnClickListener(clickListener);
        addTv.setOnClickListener(clickListener);
    }

    /**
     * The quantity floor is 1, so minus at 1 does nothing. The checked-number text is rewritten
     * each time; for example, add on 3 shows X4.
     */
    private void addNumber(boolean isAdd) {
        String numberStr = numberTv.getText().toString();

        if (!TextUtils.isEmpty(numberStr)) {
            int number = Integer.parseInt(numberStr);
            if (isAdd) {
                number++;
                numberTv.setText(number + "");
            } else {
                if (number > 1) {
                    number--;
                    numberTv.setText(number + "");
                }
            }
            checkedNumberTv.setText("数量：X" + number);
        }
    }

    private void confirm() {
        //如果有监听就执行换货～～选规格，否则按类型加入购物车或兑换～～
        if (confirmListener != null) {
            // In listener mode, confirm only returns the chosen sku id and the parsed quantity and
            // closes; it does not touch the cart or the order screen.
            if (checkedSku == null) {
                PrintUtil.toastMakeText("还没有选择规格");
                return;
            }
            confirmListener.changeSku(checkedSku.getGoodsSkuId(), Integer.parseInt(numberTv.getText().toString()));
            dismiss();
        } else {
            if ("1".equals(type)) {
                addCar();
            } else if ("2".equals(type)) {
                exchange();
            }
        }
    }

    public void setGoodTitle(String title) {
        titleTv.setText(title);
    }


    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * The quantity is parsed before the sku check, so the number text must be numeric even when no
     * option is chosen.
     */
    private void addCar() {
        int quantity = Integer.parseInt(numberTv.getText().toString());

        if (checkedSku == null) {
            PrintUtil.toastMakeText("还没有选择规格");
        } else {
            int goodsSkuId = checkedSku.getGoodsSkuId();
            // The dialog closes only after the request reports success; on failure it stays open
            // with the same choice.
            ShopBo.addShoppingCar(goodsId, quantity, goodsSkuId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.toastMakeText("成功加入购物车");
                        dismiss();
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    private void exchange() {
        if (checkedSku == null) {
            PrintUtil.toastMakeText("还没有选择规格");
            return;
        }
        // The order screen receives the single choice as a one-element ShopcartEntity list,
        // serialized to JSON under "data", with "state" set to "n".
        List<ShopcartEntity> checkedEntityList = new ArrayList<>();
        ShopcartEntity shopcartEntity = new ShopcartEntity();
        shopcartEntity.setQuantity(Integer.parseInt(numberTv.getText().toString()));
        shopcartEntity.setGoodsId(goodsId);
        shopcartEntity.setGoodsSkuId(checkedSku.getGoodsSkuId());
        checkedEntityList.add(shopcartEntity);

        // The dialog is not dismissed here, so it stays behind the started activity.
        Intent intent = new Intent(mActivity, OkOrderActivity.class);
        intent.putExtra("data", JSONUtil.toString(checkedEntityList));
        intent.putExtra("state", "n");
        mActivity.startActivity(intent);
    }

    public void setThumIv(String thumPic) {
        ImageLoader.getInstance().displayImage(thumPic, thumIv);
    }

    /**
     * Adds one radio button per option after any already in optionRg; the group keeps at most one
     * of them checked.
     */
    public void initNorms(List<GoodNorm> goodsSkus) {
        int count = goodsSkus.size();
        for (int i = 0; i < count; i++) {
            final GoodNorm goodNorm = goodsSkus.get(i);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.item_good_norm, null);
            params.rightMargin = Window.toPx(10);
            radioButton.setLayoutParams(params);
            radioButton.setText(goodNorm.getSkuName());
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A RadioGroup unchecks the previous button when another is checked, and that
                    // also fires this listener; the check skips that call, so only the newly
                    // checked option rebuilds the rows.
                    if (radioButton.isChecked()) {

                        List<GoodsSku> goodsSkuList = goodNorm.getGoodsSku();
                        // Rows are cleared and rebuilt only when the new option has tiers; for an
                        // option with none, the earlier rows stay on screen while checkedSku still
                        // changes.
                        if (goodsSkuList != null && goodsSkuList.size() > 0) {
                            normLayout.removeAllViews();
                            for (int i = 0; i < goodsSkuList.size(); i++) {
                                GoodsSku goodsSku = goodsSkuList.get(i);
                                View view = mInflater.inflate(R.layout.item_norm, null);
                                TextView normTv = (TextView) view.findViewById(R.id.norm);
                                // Each row shows the lower and upper limits joined by a dash, for
                                // example limits 1 and 9 give "1-9", beside the tier's price text.
                                normTv.setText(goodsSku.getLowerLimit() + "-" + goodsSku.getUpperLimit());
                                // A tier whose canBuy is anything but "y", including null, is
                                // greyed and struck through but still listed; nothing else here
                                // reads canBuy.
                                if (!"y".equals(goodsSku.getCanBuy())) {
                                    normTv.setTextColor(Color.parseColor("#999999"));
                                    normTv.getPaint().setFlags(normTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
                                }
                                TextView priceTv = (TextView) view.findViewById(R.id.price);
                                priceTv.setText(goodsSku.getPrice());
                                normLayout.addView(view);
                            }
                        }
                        checkedSku = goodNorm;
                        checkedTv.setText("已选：" + goodNorm.getSkuName());
                    }
                }
            });
            optionRg.addView(radioButton);
        }
    }

    /**
     * Receives the chosen sku id and quantity when confirm runs in listener mode.
     */
    public interface ConfirmListener {
        void changeSku(int goodSkuId, int quantity);
    }
}

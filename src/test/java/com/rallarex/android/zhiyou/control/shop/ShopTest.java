/*
 * Robolectric tests for the shop screens: the home grid and banners, categories, the goods page
 * and its spec dialog, the cart, the order confirmation, paying, and buying gold. They run against
 * fake server modules (`ShopApi`, `OrderApi`, `AddressApi`) and the shared `State`. Each test
 * logged in as user "1" first changes server data directly, such as cart items, spec stock or
 * state, addresses and balances, before it launches a screen. It then waits for asynchronous loads
 * before checking views, toasts and the server records that result. `shown` finds the latest
 * dialog of a type and, for the spec picker, waits until its options exist.
 */
package com.rallarex.android.zhiyou.control.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallarex.android.zhiyou.AppTest;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.MainActivity;
import com.rallarex.android.zhiyou.control.user.center.address.AddressActivity;
import com.rallarex.android.zhiyou.dialog.CheckPayDialog;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.GoldExchangeDialog;
import com.rallarex.android.zhiyou.dialog.GoodNormDialog;
import com.rallarex.android.zhiyou.dialog.NoEnoughDiamondDialog;
import com.rallarex.android.zhiyou.entity.ShopChild;
import com.rallarex.android.zhiyou.entity.ShopcartEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import replacement.AddressApi;
import replacement.OrderApi;
import replacement.ShopApi;
import replacement.State;

/** Jobs 67-71: the shop home, a category, a goods page, a spec into the cart, the cart. */
public class ShopTest extends AppTest {

    /**
     * This is held so that tests can change goods specs and cart items in place, before a screen
     * reads them.
     */
    private ShopApi shop;

    @Before
    public void logIn() {
        shop = server.module(ShopApi.class);
        loginAs("13800000001", "zhiyou2017");
    }

    @Test
    public void theShopHomeShowsRecommendationsAndBannersThatOpenGoods() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.shop_tab);
        GridView grid = main.findViewById(R.id.shop_gv);
        // The grid fills asynchronously. Item 1 is checked by name, and clicking position 1 must
        // open goods 302.
        waitUntil(() -> grid.getAdapter().getCount() == 4);
        assertEquals("移动电源", ((ShopChild) grid.getAdapter().getItem(1)).getName());
        // The cell is built straight from the adapter, so its picture is checked on a view outside
        // the grid.
        View cell = grid.getAdapter().getView(1, null, grid);
        waitUntil(() -> colour(cell.findViewById(R.id.child_iv)) == 0xFF2EA04F); // the seeded goods picture
        grid.performItemClick(null, 1, 1);
        assertEquals(302, nextStarted(main).getIntExtra("goodsId", 0));

        ViewPager banners = main.findViewById(R.id.shop_viewpager);
        // The pager has no adapter until the banners arrive, so this waits for null to turn into
        // an adapter.
        waitUntil(() -> banners.getAdapter() != null);
        assertEquals(2, banners.getAdapter().getCount());
        waitUntil(() -> colour(banners.getChildAt(0)) == 0xFF1E6FD9); // the seeded banner picture
        banners.getChildAt(0).performClick();
        assertEquals(306, nextStarted(main).getIntExtra("goodsId", 0));
    }

    @Test
    public void aCategoryListsItsGoodsAndVirtualItemsOfferGold() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.shop_tab);
        click(main, R.id.digital);
        ShopChildActivity digital = follow(main, ShopChildActivity.class);
        GridView grid = digital.findViewById(R.id.shop_child_gv);
        // Position 1 still opens goods 302 in the category grid, so the load-more footer does not
        // shift item positions.
        waitUntil(() -> grid.getAdapter().getCount() == 2 + 1); // and the load-more footer
        assertEquals("电子数码", ((TextView) digital.findViewById(R.id.shop_child_title)).getText().toString());
        grid.performItemClick(null, 1, 1);
        assertEquals(302, nextStarted(digital).getIntExtra("goodsId", 0));

        // `follow` leaves the main screen running, so the virtual-items category is opened from it
        // too.
        click(main, R.id.prop);
        ShopChildActivity virtual = follow(main, ShopChildActivity.class);
        GridView props = virtual.findViewById(R.id.shop_child_gv);
        waitUntil(() -> props.getAdapter().getCount() == 2 + 1);
        assertEquals("改名卡", ((ShopChild) props.getAdapter().getItem(1)).getName());
        // A virtual item at position 0 opens the gold purchase screen rather than a goods page.
        props.performItemClick(null, 0, 0);
        assertEquals(BuyGoldActivity.class.getName(), nextStarted(virtual).getComponent().getClassName());
    }

    @Test
    public void aGoodsPageShowsPicturesPricesCommentsAndBothSpecButtons() {
        // The stock is changed before launch, so the page and its spec dialog load the sold-out
        // spec.
        shop.goods.get("301").specs.get(0).stock = 0; // the white one is sold out, the black one is not
        ShopDetailActivity detail = detail(301);
        // Several price tiers make the price show as a range.
        assertEquals("100-125职钻", ((TextView) detail.findViewById(R.id.detail_price)).getText().toString());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.detail_pic_layout)).getChildCount());
        ListView comments = detail.findViewById(R.id.listview);
        waitUntil(() -> comments.getAdapter().getCount() == 1 + 1 + 1); // header, comment, footer
        // Index 1 skips the header, because this adapter is the unwrapped-in-place wrapper whose
        // count includes the header and the footer.
        View row = comments.getAdapter().getView(1, null, comments);
        assertEquals("音质不错，续航也够用", ((TextView) row.findViewById(R.id.shop_comment_content)).getText().toString());
        assertEquals("韩梅梅", ((TextView) row.findViewById(R.id.shop_comment_name)).getText().toString());

        click(detail, R.id.detail_norm);
        Dialog norm = shown(GoodNormDialog.class);
        assertEquals(View.VISIBLE, norm.findViewById(R.id.choose_layout).getVisibility());
        assertEquals(2, ((RadioGroup) norm.findViewById(R.id.option)).getChildCount());
        // the black one has 3 left: its tier from 6 pieces is struck out
        ((RadioGroup) norm.findViewById(R.id.option)).getChildAt(1).performClick();
        // Child 1 of the tier layout is the second tier. With only 3 in stock, its strike-through
        // flag must be set.
        TextView tier = ((LinearLayout) norm.findViewById(R.id.norm_layout)).getChildAt(1).findViewById(R.id.norm);
        assertEquals("6-99", tier.getText().toString());
        assertTrue((tier.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void aChosenSpecGoesIntoTheCartAndBuyingNowConfirmsAnOrder() {
        ShopDetailActivity detail = detail(301);
        click(detail, R.id.add_car);
        Dialog norm = shown(GoodNormDialog.class);
        ((RadioGroup) norm.findViewById(R.id.option)).getChildAt(1).performClick();
        // After minus the number reads 1, and the add click then makes it 2, the quantity the cart
        // item records.
        norm.findViewById(R.id.minus).performClick();
        assertEquals("1", ((TextView) norm.findViewById(R.id.number)).getText().toString());
        norm.findViewById(R.id.add).performClick();
        assertEquals("成功加入购物车", toastAfter(() -> norm.findViewById(R.id.confirm).performClick()));
        assertFalse(norm.isShowing());
        assertEquals(1, shop.carts.size());
        // With nothing expired, option 1 on this goods is sku 3012.
        assertEquals("3012", shop.carts.get(0).skuId);
        assertEquals(2, shop.carts.get(0).quantity);

        click(detail, R.id.exchange);
        // `shown` takes the latest dialog, so this is the new "buy now" dialog and not the closed
        // cart one.
        Dialog now = shown(GoodNormDialog.class);
        now.findViewById(R.id.confirm).performClick();
        OkOrderActivity order = follow(detail, OkOrderActivity.class);
        // Buying now from a goods page passes state "n", while checking out from the cart passes
        // "y".
        assertEquals("n", order.getIntent().getStringExtra("state"));
        TextView total = order.findViewById(R.id.total);
        waitUntil(() -> !"0".equals(total.getText().toString())); // the preview has come
        // the dialog kept its quantity 2 and now has the white one: 2 x 120 and postage 5
        assertEquals("245", total.getText().toString());
    }

    @Test
    public void theCartRepicksAChangedSpecDeletesAndChecksOut() {
        cart("301", "3011", 1);
        cart("302", "3021", 2);
        // Expiring the first item's spec before launch makes cart row 0 show the changed-spec
        // notice.
        shop.goods.get("301").specs.get(0).state = "expired";
        ShopCarActivity car = launch(ShopCarActivity.class);
        ListView list = car.findViewById(R.id.shop_car_listView);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View changed = list.getAdapter().getView(0, null, list);
        TextView explain = changed.findViewById(R.id.explain);
        assertEquals("规格被修改，点击查看详情", explain.getText().toString());
        explain.performClick();
        Dialog norm = shown(GoodNormDialog.class);
        // Confirming before any option is picked must be refused.
        assertEquals("还没有选择规格", toastAfter(() -> norm.findViewById(R.id.confirm).performClick()));
        ((RadioGroup) norm.findViewById(R.id.option)).getChildAt(0).performClick();
        // Here the first option is sku 3012. The update replaces the cart item's sku, and the list
        // reloads to the other colour.
        assertEquals("更新成功", toastAfter(() -> norm.findViewById(R.id.confirm).performClick()));
        assertEquals("3012", shop.carts.get(0).skuId);
        waitUntil(() -> "黑色".equals(((ShopcartEntity) list.getAdapter().getItem(0)).getSku()));

        // With nothing checked, both delete and pay are refused.
        assertEquals("还没有选中需要删除的商品", toastAfter(() -> click(car, R.id.shop_car_delete)));
        assertEquals("还没有选中可以支付的商品", toastAfter(() -> click(car, R.id.exchange)));
        // Checking row 1, goods 302 with quantity 2, makes the total 160. Deleting it leaves one
        // cart item.
        list.getAdapter().getView(1, null, list).findViewById(R.id.checkbox).performClick();
        assertEquals("160", ((TextView) car.findViewById(R.id.total)).getText().toString());
        assertEquals("删除商品成功", toastAfter(() -> click(car, R.id.shop_car_delete)));
        assertEquals(1, shop.carts.size());

        // Select-all checks the remaining item, so the total becomes 125.
        click(car, R.id.all_layout);
        assertEquals("125", ((TextView) car.findViewById(R.id.total)).getText().toString());
        click(car, R.id.exchange);
        Intent next = nextStarted(car);
        assertEquals(OkOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("y", next.getStringExtra("state"));
        // The cart hands its selection to the order screen as JSON in the "data" extra, with the
        // sku as a number.
        assertTrue(next.getStringExtra("data").contains("\"goodsSkuId\":3012"));
    }

    @Test
    public void checkingOutPicksAnAddressAndPaysTheGoodsInDiamondsAndThePostageInGold() {
        cart("301", "3011", 1);
        // This is a second address for user "1", so the address book has at least two entries to
        // pick from.
        AddressApi.Address office = new AddressApi.Address();
        office.id = server.state.nextId();
        office.userId = "1";
        office.name = "韩梅梅";
        office.mobileNo = "13800000002";
        office.province = "330000";
        office.city = "330100";
        office.county = "330106";
        office.zipCode = "310012";
        office.address = "文三路90号";
        server.module(AddressApi.class).mine("1").add(office);
        ShopCarActivity car = launch(ShopCarActivity.class);
        ListView list = car.findViewById(R.id.shop_car_listView);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        click(car, R.id.all_layout);
        click(car, R.id.exchange);
        OkOrderActivity order = follow(car, OkOrderActivity.class);
        TextView total = order.findViewById(R.id.total);
        waitUntil(() -> !"0".equals(total.getText().toString())); // the preview has come
        // The default receiver is shown until another address is picked.
        assertEquals("125", total.getText().toString());
        assertEquals("李雷", ((TextView) order.findViewById(R.id.order_name)).getText().toString());
        assertEquals("用50金币抵用5职钻运费", ((TextView) order.findViewById(R.id.postage_title)).getText().toString());

        click(order, R.id.address_layout);
        Intent pick = nextStarted(order);
        // The started address screen is built by hand from the started intent, and its result is
        // fed back to the order screen below.
        AddressActivity book = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        ListView addresses = book.findViewById(R.id.listview);
        waitUntil(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() >= 2);
        addresses.performItemClick(null, 1, 1);
        shadowOf(order).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("浙江省杭州市西湖区文三路90号", ((TextView) order.findViewById(R.id.order_add)).getText().toString());
        // Paying the 5 postage with 50 gold takes it off the diamond total: 125 - 5 = 120.
        order.findViewById(R.id.postage_cb).performClick();
        assertEquals("120", total.getText().toString());

        click(order, R.id.confirm);
        Dialog pay = shown(CheckPayDialog.class);
        ((TextView) pay.findViewById(R.id.password)).setText("123456");
        assertEquals("订单支付成功", toastAfter(() -> pay.findViewById(R.id.submit).performClick()));
        follow(order, com.rallarex.android.zhiyou.control.user.center.order.OrderDetailActivity.class);
        OrderApi.Order made = server.module(OrderApi.class).orders.values().iterator().next();
        assertEquals("waitdispatch", made.state);
        assertEquals("韩梅梅", made.receiver);
        // These balances fit 500 diamonds less the 120 total, and 2000 gold less the 50 for
        // postage.
        assertEquals(380, server.state.user("1").diamonds);
        assertEquals(1950, server.state.user("1").gold);
        assertTrue(shop.carts.isEmpty());
    }

    @Test
    public void payingFailsWithoutEnoughGoldOrDiamondsOrATradePassword() {
        State.User me = server.state.user("1");
        me.gold = 40;
        OkOrderActivity order = launch(OkOrderActivity.class, new Intent().putExtra("state", "n")
                .putExtra("data", "[{\"goodsId\":306,\"goodsSkuId\":3062,\"quantity\":1}]"));
        TextView total = order.findViewById(R.id.total);
        waitUntil(() -> !"0".equals(total.getText().toString())); // the preview has come
        order.findViewById(R.id.postage_cb).performClick();
        click(order, R.id.confirm);
        Dialog pay = shown(CheckPayDialog.class);
        ((TextView) pay.findViewById(R.id.password)).setText("123456");
        assertEquals("您的金币不足", toastAfter(() -> pay.findViewById(R.id.submit).performClick()));

        me.diamonds = 100;
        // A second click unticks the gold option, so the postage goes onto diamonds, and 100
        // diamonds then falls short.
        order.findViewById(R.id.postage_cb).performClick();
        click(order, R.id.confirm);
        Dialog payAgain = shown(CheckPayDialog.class);
        ((TextView) payAgain.findViewById(R.id.password)).setText("123456");
        payAgain.findViewById(R.id.submit).performClick();
        shown(NoEnoughDiamondDialog.class);
        // Each confirm left an order on the server although neither was paid, and the failed
        // attempts spent no gold.
        assertEquals(2, server.module(OrderApi.class).orders.size());
        assertEquals(40, me.gold);

        // Without a trade password, confirm offers to set one instead of showing the pay dialog.
        me.payPassword = null;
        click(order, R.id.confirm);
        Dialog none = shown(ConfirmDialog.class);
        assertEquals("您还没有设置交易密码，是否去设置", ((TextView) none.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void goldIsBoughtWithDiamondsAndTheNewBalanceReturned() {
        BuyGoldActivity buy = launch(BuyGoldActivity.class);
        click(buy, R.id.choose);
        Dialog amount = shown(GoldExchangeDialog.class);
        amount.findViewById(R.id.add).performClick();
        // One add raises the price shown to 2 diamonds, and paying takes those 2 diamonds.
        assertEquals("2", ((TextView) amount.findViewById(R.id.price)).getText().toString());
        amount.findViewById(R.id.exchange).performClick();
        Dialog pay = shown(CheckPayDialog.class);
        ((TextView) pay.findViewById(R.id.password)).setText("123456");
        assertEquals("兑换成功", toastAfter(() -> pay.findViewById(R.id.submit).performClick()));
        assertEquals(498, server.state.user("1").diamonds);
        click(buy, R.id.gold_detail_back);
        // The new gold balance goes back to the caller as a string extra when the back button is
        // pressed.
        assertEquals("2020", shadowOf(buy).getResultIntent().getStringExtra("GOLD"));

        // With no diamonds, even the default amount must end in the not-enough-diamonds dialog.
        server.state.user("1").diamonds = 0;
        BuyGoldActivity poor = launch(BuyGoldActivity.class);
        click(poor, R.id.choose);
        shown(GoldExchangeDialog.class).findViewById(R.id.exchange).performClick();
        Dialog payAgain = shown(CheckPayDialog.class);
        ((TextView) payAgain.findViewById(R.id.password)).setText("123456");
        payAgain.findViewById(R.id.submit).performClick();
        shown(NoEnoughDiamondDialog.class);
    }

    private ShopDetailActivity detail(int goodsId) {
        ShopDetailActivity detail = launch(ShopDetailActivity.class, new Intent().putExtra("goodsId", goodsId));
        TextView name = detail.findViewById(R.id.detail_name);
        // An empty name means the goods data has not arrived yet.
        waitUntil(() -> name.getText().length() > 0);
        return detail;
    }

    /**
     * This puts a cart line for user "1" straight into the fake server, with a fresh id, before
     * any cart screen loads.
     */
    private void cart(String goodsId, String skuId, int quantity) {
        ShopApi.CartItem item = new ShopApi.CartItem();
        item.id = server.state.nextId();
        item.userId = "1";
        item.goodsId = goodsId;
        item.skuId = skuId;
        item.quantity = quantity;
        shop.carts.add(item);
    }

    /** The dialog of that type once it shows (a spec picker once its specs have arrived). */
    public static <T extends Dialog> T shown(Class<T> type) {
        // The latest dialog may still be an earlier one, or one of another type, so this waits
        // until it is both of this type and showing.
        waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        T dialog = type.cast(ShadowDialog.getLatestDialog());
        // The spec picker adds its option buttons only after the specs load, and callers pick
        // options with `getChildAt` right away.
        if (dialog instanceof GoodNormDialog) {
            waitUntil(() -> ((RadioGroup) dialog.findViewById(R.id.option)).getChildCount() > 0);
        }
        return dialog;
    }
}

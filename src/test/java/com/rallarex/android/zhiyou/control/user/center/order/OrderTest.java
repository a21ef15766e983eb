/*
 * Drives the order screens end to end against the test server. Orders are created and paid through
 * OrderBo and ShopBo callbacks, and OrderApi.dispatch ships them on the server side. The tests
 * then act on each order through the list, detail, return and comment screens. Each test asserts
 * both the toast a screen shows and the state the OrderApi or ShopApi module then holds. The
 * helper answer turns a callback call into a blocking one, row and detail wait until a screen
 * shows an order in a given state, and order builds a one-piece order for the logged-in user.
 */
package com.rallarex.android.zhiyou.control.user.center.order;

import static com.rallarex.android.zhiyou.control.shop.ShopTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.rallarex.android.zhiyou.AppTest;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.OrderBo;
import com.rallarex.android.zhiyou.bo.ShopBo;
import com.rallarex.android.zhiyou.control.shop.ShopDetailActivity;
import com.rallarex.android.zhiyou.control.user.center.UserCenterActivity;
import com.rallarex.android.zhiyou.dialog.CancelOrderDialog;
import com.rallarex.android.zhiyou.dialog.CheckPayDialog;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.entity.Photo;
import com.rallarex.android.zhiyou.views.UploadGridLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import replacement.AddressApi;
import replacement.OrderApi;
import replacement.OssApi;
import replacement.ShopApi;
import replacement.State;

/** Jobs 73-74: my orders (pay, receipt, cancel, delete), the parcel, a return, a comment. */
public class OrderTest extends AppTest {

    /**
     * The server's order module: tests read each order's state and deleted flag from it and use it
     * to dispatch orders.
     */
    private OrderApi orders;

    @Before
    public void logIn() {
        orders = server.module(OrderApi.class);
        // The tests then address this account as user "1" for its diamonds and its default
        // address, so they rely on this login having that id.
        loginAs("13800000001", "zhiyou2017");
    }

    @Test
    public void myOrdersArePaidTrackedReceivedAndCancelledFromTheList() {
        // An unpaid order for goods 302, so the list's first row waits for payment.
        String bank = order("302", "3021", false);
        UserCenterActivity centre = launch(UserCenterActivity.class);
        click(centre, R.id.order_layout);
        MyOrderActivity mine = follow(centre, MyOrderActivity.class);
        ListView list = mine.findViewById(R.id.listview);
        assertEquals("等待买家付款", row(list, "等待买家付款").<TextView>findViewById(R.id.state).getText().toString());
        // row builds a new view on every call, so each action looks the row up again instead of
        // keeping an earlier view.
        row(list, "等待买家付款").findViewById(R.id.button2).performClick();
        Dialog pay = shown(CheckPayDialog.class);
        ((TextView) pay.findViewById(R.id.password)).setText("123456");
        assertEquals("支付成功", toastAfter(() -> pay.findViewById(R.id.submit).performClick()));
        // Only waits for the first row to reach the to-ship state; the wait itself is the check.
        row(list, "待发货");
        // Paying in diamonds lowers user 1's balance, and 415 is the value expected after this one
        // payment.
        assertEquals(415, server.state.user("1").diamonds);

        // Shipping happens only on the server, so the test switches to the tab at index 3 before
        // looking for the row in its shipped state.
        orders.dispatch(bank);
        tab(mine, 3);
        row(list, "待收货").findViewById(R.id.button1).performClick();
        LogisticsActivity parcel = follow(mine, LogisticsActivity.class);
        ListView trace = parcel.findViewById(R.id.listview);
        // The trace loads asynchronously and must reach two entries before position 0 is read as
        // the newest.
        waitUntil(() -> trace.getAdapter().getCount() == 2);
        View newest = trace.getAdapter().getView(0, null, trace);
        assertTrue(((TextView) newest.findViewById(R.id.title)).getText().toString().startsWith("卖家已发货"));
        row(list, "待收货").findViewById(R.id.button2).performClick();
        // Confirming receipt goes through a ConfirmDialog and moves the row to the
        // awaiting-comment state.
        assertEquals("确认收货成功", toastAfter(() -> shown(ConfirmDialog.class).findViewById(R.id.confirm).performClick()));
        row(list, "待评价").<TextView>findViewById(R.id.button1).performClick();
        // On an order awaiting comment, button1 opens BackOrderActivity with the order id as its
        // "ID" extra.
        assertEquals(bank, follow(mine, BackOrderActivity.class).getIntent().getStringExtra("ID"));
        assertEquals("toevaluate", orders.orders.get(bank).state);

        // A second unpaid order is cancelled from the tab at index 1 through CancelOrderDialog,
        // and the server stores its state as "cancle".
        String card = order("303", "3031", false);
        tab(mine, 1);
        row(list, "等待买家付款").findViewById(R.id.button1).performClick();
        assertEquals("取消成功", toastAfter(() -> shown(CancelOrderDialog.class).findViewById(R.id.confirm).performClick()));
        row(list, "已取消");
        assertEquals("cancle", orders.orders.get(card).state);
    }

    @Test
    public void aReceivedOrderIsReturnedAndACancelledOneDeletedFromTheirDetail() {
        // A paid order for goods 306, shipped on the server, so the detail screen opens in the
        // awaiting-receipt state.
        String pack = order("306", "3061", true);
        orders.dispatch(pack);
        OrderDetailActivity detail = detail(pack, "待收货");
        click(detail, R.id.button2);
        assertEquals("确认收货成功", toastAfter(() -> shown(ConfirmDialog.class).findViewById(R.id.confirm).performClick()));
        click(detail, R.id.button1);
        BackOrderActivity back = follow(detail, BackOrderActivity.class);
        // Submitting with no reason checked is refused with a toast, so the reason has to be set
        // before the second submit.
        assertEquals("请选择退货原因", toastAfter(() -> click(back, R.id.submit)));
        ((RadioButton) back.findViewById(R.id.reason_damaged)).setChecked(true);
        type(back, R.id.message, "盒子压坏了");
        assertEquals("已申请退货", toastAfter(() -> click(back, R.id.submit)));
        // Robolectric does not pass a finished activity's result back to its caller, so the test
        // delivers RESULT_OK for the return request the detail screen started, then waits for the
        // detail to show the returned state.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitUntil(() -> "已申请退货".equals(((TextView) detail.findViewById(R.id.state)).getText().toString()));
        // The cause line joins the checked reason's label and the typed message with a comma.
        assertEquals("商品破损,盒子压坏了", ((TextView) detail.findViewById(R.id.cause)).getText().toString());

        String cup = order("304", "3041", false);
        OrderDetailActivity unpaid = detail(cup, "等待买家付款");
        click(unpaid, R.id.button1);
        // On an unpaid order button1 first cancels; the same button then deletes the cancelled
        // order, which closes the screen and sets the server's deleted flag.
        assertEquals("成功取消", toastAfter(() -> shown(CancelOrderDialog.class).findViewById(R.id.confirm).performClick()));
        assertEquals("删除成功", toastAfter(() -> click(unpaid, R.id.button1)));
        assertTrue(unpaid.isFinishing());
        assertTrue(orders.orders.get(cup).deleted);
    }

    @Test
    public void aReceivedOrderIsCommentedWithAPhotoAndTheGoodsPageShowsIt() throws Exception {
        // A paid, shipped order for goods 301 is moved straight to awaiting comment through
        // OrderBo.orderUpdate, skipping the receipt screens.
        String phones = order("301", "3011", true);
        orders.dispatch(phones);
        answer(cb -> OrderBo.orderUpdate(phones, "toevaluate", cb));
        OrderDetailActivity detail = detail(phones, "待评价");
        click(detail, R.id.button2);
        AddCommentActivity comment = follow(detail, AddCommentActivity.class);
        // Submitting without a rating is refused; the first child of the group is the form for the
        // order's only piece.
        assertEquals("还没有打分", toastAfter(() -> click(comment, R.id.submit)));
        View item = ((android.widget.LinearLayout) comment.findViewById(R.id.group)).getChildAt(0);
        ((RatingBar) item.findViewById(R.id.rating_bar)).setRating(4);
        ((TextView) item.findViewById(R.id.content)).setText("降噪很好");
        // one photo, picked in the gallery and uploaded to the object store
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UploadGridLayout grid = item.findViewById(R.id.grid_layout);
        // The first cell of the upload grid opens the photo picker, which is asked for at most
        // three photos.
        grid.getChildAt(0).performClick();
        IntentForResult pick = shadowOf(comment).getNextStartedActivityForResult();
        assertEquals(3, pick.intent.getIntExtra("SELECT_PHOTO_NUM", 0));
        // An 8x8 PNG is written where a camera would save it, then handed back as the picker's
        // "PHOTOS" result.
        File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_7.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photo photo = new Photo();
        photo.setPhotoPath(shot.getPath());
        shadowOf(comment).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("PHOTOS", new ArrayList<Photo>(Collections.singletonList(photo))));
        // The first submit only starts the upload and shows the uploading toast; once
        // grid.isUploads() returns true, the second submit sends the comment.
        assertEquals("正在上传图片...", toastAfter(() -> click(comment, R.id.submit)));
        waitUntil(grid::isUploads);
        assertEquals("评价成功", toastAfter(() -> click(comment, R.id.submit)));
        assertEquals("finish", orders.orders.get(phones).state);
        // The shop module's comment at index 1 holds the picture URL. Stripping IMAGE_HOST leaves
        // the object-store key, and the bytes stored under it must equal the file's.
        String picture = server.module(ShopApi.class).comments.get(1).picture;
        String key = picture.substring(State.IMAGE_HOST.length());
        assertArrayEquals(Files.readAllBytes(shot.toPath()), server.module(OssApi.class).objects.get(key).data);

        ShopDetailActivity goods = launch(ShopDetailActivity.class, new Intent().putExtra("goodsId", 301));
        ListView comments = goods.findViewById(R.id.listview);
        // The goods page reaches four items once the new comment has arrived. Position 1 is read
        // as that comment, with its text, a four-star rating and one picture.
        waitUntil(() -> comments.getAdapter().getCount() == 1 + 2 + 1);
        View newest = comments.getAdapter().getView(1, null, comments);
        assertEquals("降噪很好", ((TextView) newest.findViewById(R.id.shop_comment_content)).getText().toString());
        assertEquals(4, ((RatingBar) newest.findViewById(R.id.shop_comment_ratingBar)).getRating(), 0);
        assertEquals(1, ((GridLayout) newest.findViewById(R.id.picture_layout)).getChildCount());
    }

    /** An order of one piece made as the app makes it (buy now, to the default address), paid when asked. */
    private String order(String goodsId, String skuId, boolean paid) {
        // For goods 302 and sku 3021 this gives [{"goodsId":302,"goodsSkuId":3021,"quantity":1}];
        // the ids go in unquoted, so they must be numeric strings.
        String json = "[{\"goodsId\":" + goodsId + ",\"goodsSkuId\":" + skuId + ",\"quantity\":1}]";
        String home = server.module(AddressApi.class).defaultAddress("1").id;
        // The created order's id is the result's data, and paying uses the same password the list
        // test types into the dialog.
        String id = answer(cb -> ShopBo.createOrder(json, "n", home, "diamond", cb)).getData();
        if (paid) {
            answer(cb -> OrderBo.orderPay("123456", id, "diamond", cb));
        }
        return id;
    }

    /**
     * Makes a callback-style business call blocking: the result is captured in an AtomicReference
     * and waited for. It must report success, or the test fails with the server's error message.
     */
    private static Result answer(Consumer<NewResultCallBack> call) {
        AtomicReference<Result> answer = new AtomicReference<Result>();
        call.accept(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                answer.set(result);
            }
        });
        waitUntil(() -> answer.get() != null);
        assertTrue(answer.get().getErrorMsg(), answer.get().isSuccess());
        return answer.get();
    }

    private static OrderDetailActivity detail(String orderId, String state) {
        OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent().putExtra("ID", orderId));
        // The detail loads asynchronously, so waiting on the state text both synchronises with it
        // and checks the state.
        waitUntil(() -> state.equals(((TextView) detail.findViewById(R.id.state)).getText().toString()));
        return detail;
    }

    /**
     * Tabs are the radio buttons of the option group, chosen by child index.
     */
    private static void tab(MyOrderActivity mine, int index) {
        ((RadioButton) ((RadioGroup) mine.findViewById(R.id.option)).getChildAt(index)).performClick();
    }

    /** The first row of the list, once it shows an order in that state. */
    private static View row(ListView list, String state) {
        AtomicReference<View> row = new AtomicReference<View>();
        waitUntil(() -> {
            // A row is taken only when the adapter holds more than one item; with one or none the
            // wait goes on. Because getView gets no view to reuse, the returned row reflects the
            // list as it stood when the wait ended.
            row.set(list.getAdapter().getCount() > 1 ? list.getAdapter().getView(0, null, list) : null);
            return row.get() != null && state.equals(((TextView) row.get().findViewById(R.id.state)).getText().toString());
        });
        return row.get();
    }
}

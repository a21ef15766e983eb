/*
 * Publishes tasks through the create form, checking both what the dialogs show and what the test
 * server stores. The first test walks from the publish button through the category dialog, the
 * form, the date dialog, the photo picker, the map and the fee dialog, then follows to the new
 * task's page. The second test triggers each refusal in turn: form checks, missing address, empty
 * and wrong password, too few diamonds, and a password removed on the server. Robolectric does not
 * hand one activity's result to its caller by itself, so receiveResult delivers the picker and map
 * results.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;

import com.baidu.integrationsdk.lib.BaiduLocationActivity;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.MainActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.DateDialog;
import com.rallarex.android.zhiyou.dialog.MercenaryDialog;
import com.rallarex.android.zhiyou.dialog.NoEnoughDiamondDialog;
import com.rallarex.android.zhiyou.dialog.ShareDialog;
import com.rallarex.android.zhiyou.dialog.TaskCreateidentifyDialog;
import com.rallarex.android.zhiyou.entity.Photo;
import com.rallarex.android.zhiyou.views.UploadImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;

import replacement.OssApi;
import replacement.TaskApi;

/** Publishing a task from the hall: category, form, end date, a photo, a place picked on the map, fee and trade
 *  password. */
public class PublishTaskTest extends TaskScreens {

    @Test
    public void anApprovedUserPublishesATaskWithAPhotoAtAPlacePickedOnTheMap() throws Exception {
        loginAs("13800000001", "zhiyou2017");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.feather);
        MercenaryDialog categories = shown(MercenaryDialog.class);
        clickIn(categories, R.id.work_text);
        // Picking the work group and then business opens the form with that category shown.
        clickIn(categories, R.id.business);
        CreateTaskActivity create = follow(main, CreateTaskActivity.class);
        assertEquals("商务营销", text(create, R.id.type));

        type(create, R.id.title, "街头发传单");
        type(create, R.id.amount, "20");
        type(create, R.id.need_number, "5");
        type(create, R.id.description, "在地铁口发两百份传单");
        type(create, R.id.standard, "现场照片");
        // The diamond total is amount times count: 20 x 5 = 100.
        assertEquals("100", text(create, R.id.diamond));
        pickEndDate(create);
        byte[] flyer = addPhoto(create);

        click(create, R.id.address);
        BaiduLocationActivity map = follow(create, BaiduLocationActivity.class);
        ListView places = map.findViewById(R.id.list_view);
        // Waits for more than one place so that position 1, the second row, exists before it is
        // clicked.
        waitUntil(() -> places.getAdapter().getCount() > 1);
        places.performItemClick(null, 1, 1);
        click(map, R.id.send);
        assertTrue(map.isFinishing());
        // The map has finished with a result, and receiveResult passes it to the form's
        // onActivityResult.
        shadowOf(create).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("人民广场", text(create, R.id.address));

        click(create, R.id.confirm);
        TaskCreateidentifyDialog pay = shown(TaskCreateidentifyDialog.class);
        // A fee of 5 on the 100 gives a total of 105 to pay.
        assertEquals("5", text(pay, R.id.fee));
        assertEquals("105", text(pay, R.id.total));
        type(pay, "123456");
        ShareDialog share = shown(ShareDialog.class);
        assertEquals("悬赏发布成功", text(share, R.id.title));
        // The plain trade password must not appear in the publish request's URI.
        assertFalse(server.lastUri("task/publish.htm").contains("123456"));
        clickIn(share, R.id.close);

        // Closing the share dialog opens the new task's page, whose taskId extra is used to fetch
        // the stored task.
        GuildTaskActivity page = follow(create, GuildTaskActivity.class);
        TaskApi.Task task = server.module(TaskApi.class).task(page.getIntent().getStringExtra("taskId"));
        assertEquals("街头发传单", task.taskTitle);
        assertEquals("24", task.secondCategory);
        assertEquals(31.2317, task.latitude, 1e-9);
        assertArrayEquals(flyer, server.module(OssApi.class).objects.get(task.pictures.get(0)).data);
        // The 500 diamonds held, minus the 105 paid, leave 395.
        assertEquals(395, server.state.user("1").diamonds);
        waitUntil(() -> "街头发传单".equals(text(header(page), R.id.title)));
    }

    @Test
    public void theFormAndTheServerTurnBackWhatCannotBePublished() {
        loginAs("13800000001", "zhiyou2017");
        // Launching with the categories as extras skips the hall and the category dialog.
        Intent intent = new Intent().putExtra("firstCategory", "23").putExtra("secoedCategory", 2);
        CreateTaskActivity create = launch(CreateTaskActivity.class, intent);
        assertEquals("标题没有写", toastAfter(() -> click(create, R.id.confirm)));
        type(create, R.id.title, "陪练羽毛球");
        type(create, R.id.amount, "5");
        type(create, R.id.need_number, "10");
        // An amount of 5 per unit is below the minimum of 10 and is refused before the address is
        // checked.
        assertEquals("单个奖励不得少于10职钻", toastAfter(() -> click(create, R.id.confirm)));
        type(create, R.id.amount, "100");
        type(create, R.id.description, "周末两小时");
        type(create, R.id.standard, "打满两小时");
        pickEndDate(create);
        assertEquals("地址没有选", toastAfter(() -> click(create, R.id.confirm)));
        // The map screen is not run: a PoiInfo with a name and a location comes back directly as
        // its result.
        click(create, R.id.address);
        PoiInfo place = new PoiInfo();
        place.name = "上海大剧院";
        place.location = new LatLng(31.2304, 121.4707);
        shadowOf(create).receiveResult(new Intent(create, BaiduLocationActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("LOCATION", place));

        click(create, R.id.confirm);
        TaskCreateidentifyDialog pay = shown(TaskCreateidentifyDialog.class);
        // The fee dialog refuses an empty password and then a wrong one; each later confirm opens
        // a fresh dialog.
        assertEquals("交易密码还没有输", toastAfter(() -> type(pay, "")));
        assertEquals("交易密码错误", toastAfter(() -> type(pay, "111111")));
        // 100 x 10 and the fee is more than the 500 diamonds held
        click(create, R.id.confirm);
        type(shown(TaskCreateidentifyDialog.class), "123456");
        shown(NoEnoughDiamondDialog.class);
        // the trade password goes away between the check and the payment
        click(create, R.id.confirm);
        TaskCreateidentifyDialog again = shown(TaskCreateidentifyDialog.class);
        server.state.user("1").payPassword = null;
        type(again, "123456");
        ConfirmDialog set = shown(ConfirmDialog.class);
        assertEquals("您还没有设置交易密码，是否去设置", text(set, R.id.title));
        // Neither refused payment charged anything, so the balance is still 500.
        assertEquals(500, server.state.user("1").diamonds);
    }

    private static void pickEndDate(CreateTaskActivity create) {
        click(create, R.id.select_time);
        DateDialog dialog = shown(DateDialog.class);
        // Three days ahead keeps the end date in the future; DatePicker counts months from 0,
        // hence the minus one, and the label shows the ISO form that LocalDate.toString gives.
        LocalDate end = LocalDate.now().plusDays(3);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(end.getYear(), end.getMonthValue() - 1,
                end.getDayOfMonth());
        clickIn(dialog, R.id.confirm);
        assertEquals(end.toString(), text(create, R.id.select_time));
    }

    /** A photo from the device, handed back by the picker and uploaded to the object store. */
    private static byte[] addPhoto(CreateTaskActivity create) throws Exception {
        // Both storage permissions are granted before the image button is clicked, and the next
        // intent it starts is taken as the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(create, R.id.image);
        Intent pick = nextStarted(create);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/flyer.png");
        file.getParentFile().mkdirs();
        // An 8 x 8 bitmap written as a PNG gives a real file whose bytes can be compared with the
        // uploaded object.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photo photo = new Photo();
        photo.setPhotoPath(file.getPath());
        ArrayList<Photo> photos = new ArrayList<Photo>(Collections.singletonList(photo));
        // The picker's result is a PHOTOS list holding one Photo that carries the file's path.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("PHOTOS", photos));
        UploadImageView image = (UploadImageView) ((ViewGroup) create.findViewById(R.id.pic_layout)).getChildAt(0);
        // Waits until the first image view in pic_layout reports isUpload false, then returns the
        // file's bytes.
        waitUntil(() -> !image.isUpload());
        return Files.readAllBytes(file.toPath());
    }

    /** Types the trade password into the fee dialog and pays. */
    private static void type(TaskCreateidentifyDialog pay, String password) {
        ((android.widget.EditText) pay.findViewById(R.id.password)).setText(password);
        clickIn(pay, R.id.pay);
    }
}

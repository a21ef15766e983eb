/*
 * Walks one user's delivery addresses through the centre: the list starts with one address, and a
 * new one is added through the province, city and district wheels with postcode and phone checks.
 * The new address is then made default and edited, and the older one is deleted. After each change
 * the list screen is restarted with back and compared against the live address records in the
 * server's AddressApi module.
 */
package com.rallarex.android.zhiyou.control.user.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.user.center.address.AddAddressActivity;
import com.rallarex.android.zhiyou.control.user.center.address.AddressActivity;
import com.rallarex.android.zhiyou.control.user.center.address.AddressDetailActivity;
import com.rallarex.android.zhiyou.control.user.center.address.UpdateAddressActivity;

import org.junit.Test;

import java.util.List;

import kankan.wheel.widget.WheelView;
import replacement.AddressApi;

/** Delivery addresses: list, add with the region wheels, set default, edit, delete. */
public class AddressTest extends CentreTest {

    @Test
    public void addAnAddressThenMakeItDefaultEditItAndDeleteTheOldOne() {
        UserInfoActivity info = open(centre(LEI, LEI_PW), R.id.info_layout, UserInfoActivity.class);
        AddressActivity addresses = open(info, R.id.address_layout, AddressActivity.class);
        ListView list = addresses.findViewById(R.id.listview);
        // The list loads asynchronously, so the single seeded address is awaited.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("收货地址：上海市徐汇区漕溪北路88号", row(list, 0, R.id.address));

        AddAddressActivity add = open(addresses, R.id.add, AddAddressActivity.class);
        type(add, R.id.name, "韩梅梅");
        type(add, R.id.phone, "13900001111");
        click(add, R.id.select_city);
        ((WheelView) add.findViewById(R.id.province)).setCurrentItem(1);
        ((WheelView) add.findViewById(R.id.city)).setCurrentItem(1);
        ((WheelView) add.findViewById(R.id.district)).setCurrentItem(2);
        // Confirm writes the three wheel positions into select_city.
        click(add, R.id.confirm);
        assertEquals("江苏省苏州市姑苏区", text(add, R.id.select_city));
        type(add, R.id.address, "干将西路1号");
        type(add, R.id.code, "021500");
        // 021500 is refused as a postcode, while 215000 below passes.
        assertEquals("不是正确的邮政编码", toastAfter(() -> click(add, R.id.submit)));
        type(add, R.id.code, "215000");
        type(add, R.id.phone, "1390000111");
        // A ten-digit phone disables submit without a toast.
        assertFalse(add.findViewById(R.id.submit).isEnabled());
        type(add, R.id.phone, "13900001111");
        click(add, R.id.submit);
        waitUntil(add::isFinishing);

        back(addresses);
        // Restarting the list screen reloads it, and the new address is second.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("韩梅梅", row(list, 1, R.id.name));
        list.performItemClick(null, 1, 1);
        AddressDetailActivity detail = next(addresses, AddressDetailActivity.class);
        assertEquals("江苏省苏州市姑苏区", text(detail, R.id.select_city));
        assertEquals("设置默认地址成功", toastAfter(() -> click(detail, R.id.update)));
        // mine is the server's live list for this user, so later edits show in it without fetching
        // again.
        List<AddressApi.Address> mine = server.module(AddressApi.class).mine(user(LEI).id);
        assertTrue(mine.get(1).isDefault);
        assertFalse(mine.get(0).isDefault);

        UpdateAddressActivity edit = open(detail, R.id.edit, UpdateAddressActivity.class);
        // The edit screen opens with the wheels on the saved district.
        assertEquals(2, ((WheelView) edit.findViewById(R.id.district)).getCurrentItem());
        click(edit, R.id.select_city);
        ((WheelView) edit.findViewById(R.id.district)).setCurrentItem(0);
        click(edit, R.id.confirm);
        // wheels turned again and cancelled leave the confirmed district
        click(edit, R.id.select_city);
        ((WheelView) edit.findViewById(R.id.district)).setCurrentItem(1);
        click(edit, R.id.cancel);
        type(edit, R.id.address, "东吴北路2号");
        assertEquals("修改成功", toastAfter(() -> click(edit, R.id.submit)));
        // The stored county is the confirmed district (index 0), not the cancelled index 1.
        assertEquals("320506", mine.get(1).county);
        assertEquals("东吴北路2号", mine.get(1).address);

        back(addresses);
        // The default address is now listed first, with its new district and street.
        waitUntil(() -> row(list, 0, R.id.address).equals("收货地址：江苏省苏州市吴中区东吴北路2号"));
        list.performItemClick(null, 1, 1);
        AddressDetailActivity old = next(addresses, AddressDetailActivity.class);
        assertEquals("删除收货地址成功", toastAfter(() -> click(old, R.id.del)));
        // Deleting the old address leaves one on the server.
        assertEquals(1, mine.size());
    }
}

/*
 * Checks two entity rules under Robolectric: PayResult takes the resultStatus out of an Alipay
 * answer string, and the bundled area.json asset forms a province, city and district tree with
 * unique names. The area test reads the whole asset into one string and parses it with JSONUtil
 * into City objects. It then walks the tree level by level through children, which filters the
 * flat list by parentId.
 */
package com.rallarex.android.zhiyou.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldetec.android.geek.utils.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EntityRulesTest {

	@Test
	public void payResultReadsTheStatusOfTheAlipayAnswer() {
		// The memo holds a semicolon inside braces and the result nests braces, yet the status
		// still reads as 9000 and toString returns the answer unchanged.
		PayResult paid = new PayResult("resultStatus={9000};memo={处理成功;谢谢};result={success=\"true\"&sign={x}}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("resultStatus={9000};memo={处理成功;谢谢};result={success=\"true\"&sign={x}}", paid.toString());
		assertEquals("6001", new PayResult("resultStatus={6001};memo={用户取消};result={}").getResultStatus());
		// 没有状态的回答落到"支付失败",不是 null
		assertEquals("", new PayResult("").getResultStatus());
	}

	/** 地址页的读法:整个文件连成一串,parentId "0" 为省,下一级按 parentId 找 */
	@Test
	public void areaJsonGivesProvincesCitiesAndDistrictsAsTheAddressScreensWalkThem() throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getAssets().open("area.json")));
		String text = "";
		String line;
		while ((line = reader.readLine()) != null) {
			text += line;
		}
		List<City> areaList = JSONUtil.getListObj(text, City.class);
		List<City> provinces = children(areaList, "0");
		// At least three provinces are needed, and the first entry with parentId "0" must be 上海市,
		// so the order of the asset matters.
		assertTrue(provinces.size() >= 3);
		assertEquals("上海市", provinces.get(0).getName());
		for (City province : provinces) {
			List<City> cities = children(areaList, province.getId());
			assertFalse(province.getName(), cities.isEmpty());
			for (City city : cities) {
				// Every city needs at least one district; districts are not checked for children
				// of their own.
				assertFalse(city.getName(), children(areaList, city.getId()).isEmpty());
			}
		}
		// UpdateAddressActivity 按名字找回编码,所以名字不能重复
		Set<String> names = new HashSet<String>();
		for (City city : areaList) {
			// Set.add returns false on a repeated name, which fails with that name as the message.
			assertTrue(city.getName(), names.add(city.getName()));
		}
	}

	/**
	 * Returns the entries whose parentId equals the given id, in file order; it scans the whole
	 * list on every call.
	 */
	private static List<City> children(List<City> areaList, String parentId) {
		List<City> list = new ArrayList<City>();
		for (City city : areaList) {
			if (parentId.equals(city.getParentId())) {
				list.add(city);
			}
		}
		return list;
	}
}

// Replacement server module: delivery addresses (delivery/* on host A). The app sends region
// ids from its asset area.json, which is read here too; answers carry the region names both in province/city/
// county (the edit screen matches its wheels by name) and in provinceName/cityName/countyName. A user with
// addresses has exactly one default; the first one saved is it.
package replacement;

import com.google.gson.JsonElement;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AddressApi extends Api {

    /** A stored address; province, city and county are area.json ids. */
    public static final class Address {
        public String id, userId, name, mobileNo, province, city, county, zipCode, address;
        public boolean isDefault;
    }

    /** area.json: id -> {name, parentId} */
    private final Map<String, String[]> areas = new HashMap<>();
    /** user id -> addresses in the order saved */
    public final Map<String, List<Address>> addresses = new LinkedHashMap<>();

    public AddressApi(ReplacementServer server) throws Exception {
        super(server);
        String base = System.getProperty("basedir", System.getProperty("user.dir"));
        String json = new String(Files.readAllBytes(new File(base, "src/main/assets/area.json").toPath()),
                StandardCharsets.UTF_8);
        for (Map<String, String> a : GSON.<List<Map<String, String>>>fromJson(json,
                new com.google.gson.reflect.TypeToken<List<Map<String, String>>>() { }.getType())) {
            areas.put(a.get("id"), new String[] {a.get("name"), a.get("parentId")});
        }
        for (JsonElement e : state.seed("delivery").getAsJsonArray()) {
            Address a = State.SEED.fromJson(e, Address.class);
            mine(a.userId).add(a);
        }
        route("delivery/list.htm", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Address a : mine(r.user().id)) {
                list.add(view(a));
            }
            if (list.isEmpty()) {
                throw new Fail("20003", "还没有收货地址");
            }
            return ok(UserApi.slice(list, r.intParam("pageNum", 0)));
        });
        route("delivery/save.htm", r -> {
            List<Address> mine = mine(r.user().id);
            Address a = new Address();
            a.id = state.nextId();
            a.userId = r.user().id;
            fill(a, r);
            a.isDefault = mine.isEmpty();
            mine.add(a);
            return ok();
        });
        route("delivery/update.htm", r -> {
            Address a = find(r);
            if (r.param("name") != null) {
                fill(a, r);
            }
            if ("y".equals(r.param("isDefault"))) {
                for (Address other : mine(a.userId)) {
                    other.isDefault = other == a;
                }
            }
            return ok();
        });
        route("delivery/delete.htm", r -> {
            Address a = find(r);
            List<Address> mine = mine(a.userId);
            mine.remove(a);
            if (a.isDefault && !mine.isEmpty()) {
                mine.get(0).isDefault = true;
            }
            return ok();
        });
    }

    /** The user's addresses (for orders). */
    public List<Address> mine(String userId) {
        return addresses.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** The user's default address, or null. */
    public Address defaultAddress(String userId) {
        return mine(userId).stream().filter(a -> a.isDefault).findFirst().orElse(null);
    }

    /** The place as one line, as the app shows it: province (+ city unless the province is a 市) + county + street. */
    public String fullAddress(Address a) {
        String province = area(a.province);
        return province + (province.contains("市") ? "" : area(a.city)) + area(a.county) + a.address;
    }

    /** The Address the app reads. */
    public Map<String, Object> view(Address a) {
        return map("id", a.id, "name", a.name, "mobileNo", a.mobileNo,
                "province", area(a.province), "city", area(a.city), "county", area(a.county),
                "provinceName", area(a.province), "cityName", area(a.city), "countyName", area(a.county),
                "address", a.address, "zipCode", a.zipCode, "isDefault", a.isDefault ? "y" : "n");
    }

    private String area(String id) {
        return areas.get(id)[0];
    }

    private Address find(Req r) {
        String id = r.param("id", "");
        for (Address a : mine(r.user().id)) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw refuse("收货地址不存在");
    }

    private void fill(Address a, Req r) {
        String province = r.param("province", ""), city = r.param("city", ""), county = r.param("county", "");
        if (r.param("name", "").trim().isEmpty() || r.param("address", "").trim().isEmpty()) {
            throw refuse("收货人和详细地址不能为空");
        }
        if (!r.param("mobileNo", "").matches("1\\d{10}")) {
            throw refuse("请输入正确的手机号码");
        }
        if (!r.param("zipCode", "").matches("[1-9]\\d{5}")) {
            throw refuse("不是正确的邮政编码");
        }
        if (!isChild(city, province) || !isChild(county, city) || !"0".equals(areas.get(province)[1])) {
            throw refuse("所在地区有误");
        }
        a.name = r.param("name");
        a.mobileNo = r.param("mobileNo");
        a.province = province;
        a.city = city;
        a.county = county;
        a.zipCode = r.param("zipCode");
        a.address = r.param("address");
    }

    private boolean isChild(String id, String parentId) {
        return areas.containsKey(id) && areas.containsKey(parentId) && areas.get(id)[1].equals(parentId);
    }
}

// Replacement server module: the shop (host A): goods of categories 17-22 with their specs
// (price tiers by quantity, stock), pictures and comments; the shop home (recommended goods), banners; each
// user's cart; the order preview (goods/confirm_exchange). Orders themselves are OrderApi's. Seeded from the
// "shop" section of seed.json.
package replacement;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class ShopApi extends Api {

    /** The category of virtual goods (no parcel, no return). */
    public static final String VIRTUAL = "22";

    /** A price for quantities lower..upper. */
    public static final class Tier {
        public int lower, upper, price;
    }

    /** A spec (sku). state "expired" = changed by the seller: carts holding it must pick again. */
    public static final class Spec {
        public String id, name, state = "normal";
        public int stock;
        public List<Tier> tiers = new ArrayList<>();
    }

    /** state "expired" = taken off the shop. */
    public static final class Goods {
        public String id, categoryId, name, thumPic, state = "normal";
        public boolean recommend;
        public int postage;
        public List<String> pictures = new ArrayList<>();
        public List<Spec> specs = new ArrayList<>();
    }

    public static final class CartItem {
        public String id, userId, goodsId, skuId;
        public int quantity;
    }

    public static final class Comment {
        public String goodsId, userId, content, picture = "";
        public int score;
        public long createTime;
    }

    /** A line of an order being confirmed or created, as the app sends it (a cart entry's fields). */
    static final class Line {
        int id, goodsId, goodsSkuId, quantity;
    }

    public final Map<String, Goods> goods = new LinkedHashMap<>();
    /** {picUrl, linkUrl, type} */
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final List<CartItem> carts = new ArrayList<>();
    /** newest last */
    public final List<Comment> comments = new ArrayList<>();

    public ShopApi(ReplacementServer server) {
        super(server);
        JsonObject seed = state.seed("shop").getAsJsonObject();
        for (Goods g : State.SEED.fromJson(seed.get("goods"), Goods[].class)) {
            goods.put(g.id, g);
        }
        for (Object b : State.SEED.fromJson(seed.get("banners"), Map[].class)) {
            banners.add(new LinkedHashMap<String, Object>((Map<String, Object>) b));
        }
        comments.addAll(Arrays.asList(State.SEED.fromJson(seed.get("comments"), Comment[].class)));

        route("mall/list.htm", r -> {
            List<Map<String, Object>> list = goods.values().stream().filter(g -> g.recommend && onShelf(g))
                    .map(this::item).collect(Collectors.toList());
            return ok(map("isMall", "y", "levelRequirements", "", "dataDict", new ArrayList<>(), "goodsList", list));
        });
        route("banner/list.htm", r -> ok(banners.stream().filter(b -> b.get("type").equals(r.param("type")))
                .map(b -> map("picUrl", state.imageUrl((String) b.get("picUrl")), "linkUrl", b.get("linkUrl"),
                        "type", b.get("type")))
                .collect(Collectors.toList())));
        route("mall/child_mall.htm", r -> {
            List<Map<String, Object>> all = goods.values().stream()
                    .filter(g -> onShelf(g) && g.categoryId.equals(r.param("categoryId")))
                    .map(this::item).collect(Collectors.toList());
            return page(all, r.intParam("pageNum", 0));
        });
        route("goods/details.htm", r -> {
            Goods g = goodsOrFail(r.param("goodsId"));
            Map<String, Object> m = item(g);
            // the first spec in stock (else the first one), the one "can it be bought" asks about
            m.put("goodsSkuId", g.specs.stream().filter(s -> onShelf(s)).min(Comparator.comparing(s -> s.stock < 1))
                    .map(s -> s.id).orElse("0"));
            m.put("postage", g.postage);
            m.put("pictures", g.pictures.stream().map(state::imageUrl).collect(Collectors.toList()));
            return ok(m);
        });
        route("mall/check_shop.htm", r -> {
            r.user();
            Goods g = goods.values().stream().filter(x -> spec(x, r.param("goodsSkuId")) != null).findFirst()
                    .orElse(null);
            if (g == null || !onShelf(g)) {
                throw refuse("该商品已下架");
            }
            if (spec(g, r.param("goodsSkuId")).stock < 1) {
                throw refuse("该商品已售罄");
            }
            return ok();
        });
        route("goods/goods_comment.htm", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = comments.size() - 1; i >= 0; i--) {
                Comment c = comments.get(i);
                State.User u = state.user(c.userId);
                if (c.goodsId.equals(r.param("goodsId"))) {
                    list.add(map("userId", c.userId, "nickName", u.nickName, "userPicUrl", state.imageUrl(u.avatarUrl),
                            "sex", u.sex, "content", c.content, "score", c.score,
                            "createTime", String.valueOf(c.createTime), "picture", c.picture));
                }
            }
            return page(list, r.intParam("pageNum", 0));
        });
        route("goods/alert_info.htm", r -> {
            Goods g = goodsOrFail(r.param("goodsId"));
            List<Map<String, Object>> norms = new ArrayList<>();
            for (Spec s : g.specs) {
                if (onShelf(s)) {
                    norms.add(map("goodsSkuId", Integer.parseInt(s.id), "skuName", s.name, "goodsSku",
                            s.tiers.stream().map(t -> map("lowerLimit", String.valueOf(t.lower),
                                    "upperLimit", String.valueOf(t.upper), "price", String.valueOf(t.price),
                                    "canBuy", s.stock >= t.lower ? "y" : "n")).collect(Collectors.toList())));
                }
            }
            return ok(norms);
        });
        route("shopcart/add.htm", r -> {
            State.User u = r.user();
            Goods g = goodsOrFail(r.param("goodsId"));
            Spec s = spec(g, r.param("goodsSkuId"));
            int quantity = r.intParam("quantity", 1);
            if (s == null || !onShelf(s)) {
                throw refuse("该规格已失效，请重新选择");
            }
            CartItem item = carts.stream().filter(c -> c.userId.equals(u.id) && c.goodsId.equals(g.id)
                    && c.skuId.equals(s.id)).findFirst().orElse(null);
            if (item == null) {
                item = new CartItem();
                item.id = state.nextId();
                item.userId = u.id;
                item.goodsId = g.id;
                item.skuId = s.id;
                carts.add(item);
            }
            item.quantity += quantity;
            return ok();
        });
        route("shopcart/list.htm", r -> {
            State.User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (CartItem c : carts) {
                if (c.userId.equals(u.id)) {
                    Goods g = goods.get(c.goodsId);
                    Spec s = spec(g, c.skuId);
                    list.add(map("id", Integer.parseInt(c.id), "goodsId", Integer.parseInt(g.id),
                            "goodsSkuId", Integer.parseInt(s.id), "name", g.name, "sku", s.name,
                            "thumPic", state.imageUrl(g.thumPic), "price", price(s, c.quantity),
                            "quantity", c.quantity, "goodsState", g.state, "goodsSkuState", s.state));
                }
            }
            if (list.isEmpty()) {
                throw new Fail("20003", "购物车是空的");
            }
            return ok(list);
        });
        route("shopcart/del.htm", r -> {
            State.User u = r.user();
            List<String> ids = Arrays.asList(r.param("ids", "").split(","));
            carts.removeIf(c -> c.userId.equals(u.id) && ids.contains(c.id));
            return ok();
        });
        route("shopcart/update.htm", r -> {
            State.User u = r.user();
            CartItem item = carts.stream().filter(c -> c.userId.equals(u.id) && c.id.equals(r.param("id")))
                    .findFirst().orElseThrow(() -> refuse("购物车里没有该商品"));
            Spec s = spec(goods.get(item.goodsId), r.param("goodsSkuId"));
            if (s == null || !onShelf(s)) {
                throw refuse("该规格已失效，请重新选择");
            }
            item.skuId = s.id;
            item.quantity = r.intParam("quantity", item.quantity);
            return ok();
        });
        route("goods/confirm_exchange.htm", r -> {
            State.User u = r.user();
            List<Map<String, Object>> details = new ArrayList<>();
            int number = 0, total = 0;
            for (Line l : lines(r.param("json"))) {
                Goods g = goods.get(String.valueOf(l.goodsId));
                Spec s = spec(g, String.valueOf(l.goodsSkuId));
                number += l.quantity;
                total += price(s, l.quantity) * l.quantity;
                details.add(map("thumPic", state.imageUrl(g.thumPic), "name", g.name, "sku", s.name,
                        "price", price(s, l.quantity), "quantity", l.quantity));
            }
            Map<String, Object> address = server.module(OrderApi.class).address(u, null);
            return ok(map("userName", address.get("name"), "mobileNo", address.get("mobileNo"),
                    "address", address.get("text"), "deliveryId", address.get("id"),
                    "goodsNumber", String.valueOf(number), "totalPrice", String.valueOf(total),
                    "postage", String.valueOf(postage(lines(r.param("json")))),
                    "sysDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                    "goodDetailList", details));
        });
    }

    /** The lines of the app's json (cart entries); refuses goods or specs no longer on the shop. */
    List<Line> lines(String json) {
        List<Line> lines = Arrays.asList(GSON.fromJson(json == null ? "[]" : json, Line[].class));
        if (lines.isEmpty()) {
            throw refuse("还没有选中可以支付的商品");
        }
        for (Line l : lines) {
            Goods g = goods.get(String.valueOf(l.goodsId));
            Spec s = spec(g, String.valueOf(l.goodsSkuId));
            if (g == null || !onShelf(g) || s == null || !onShelf(s)) {
                throw refuse("商品已失效，请重新选择");
            }
            if (l.quantity < 1) {
                throw refuse("商品数量不对");
            }
        }
        return lines;
    }

    /** One parcel: the highest postage of its goods. */
    int postage(List<Line> lines) {
        return lines.stream().mapToInt(l -> goods.get(String.valueOf(l.goodsId)).postage).max().orElse(0);
    }

    /** The unit price for this quantity: its tier's, or the last tier's past them all. */
    public static int price(Spec s, int quantity) {
        for (Tier t : s.tiers) {
            if (quantity >= t.lower && quantity <= t.upper) {
                return t.price;
            }
        }
        return s.tiers.get(s.tiers.size() - 1).price;
    }

    public static Spec spec(Goods g, String skuId) {
        return g == null ? null : g.specs.stream().filter(s -> s.id.equals(skuId)).findFirst().orElse(null);
    }

    private static boolean onShelf(Goods g) {
        return "normal".equals(g.state);
    }

    private static boolean onShelf(Spec s) {
        return "normal".equals(s.state);
    }

    private Goods goodsOrFail(String id) {
        Goods g = id == null ? null : goods.get(id);
        if (g == null) {
            throw refuse("商品不存在");
        }
        return g;
    }

    /** A goods tile (home grid and category grid): both id and goodsId. */
    private Map<String, Object> item(Goods g) {
        List<Integer> prices = g.specs.stream().filter(ShopApi::onShelf).flatMap(s -> s.tiers.stream())
                .map(t -> t.price).sorted().collect(Collectors.toList());
        return map("id", g.id, "goodsId", g.id, "name", g.name, "thumPic", state.imageUrl(g.thumPic),
                "minPrice", prices.isEmpty() ? "" : String.valueOf(prices.get(0)),
                "maxPrice", prices.isEmpty() ? "" : String.valueOf(prices.get(prices.size() - 1)));
    }

    /** Page pageNum of the list; a first page with nothing answers 20003, a later one an empty list. */
    static Answer page(List<?> all, int pageNum) {
        if (all.isEmpty() && pageNum == 0) {
            throw new Fail("20003", "暂无数据");
        }
        return ok(UserApi.slice(all, pageNum));
    }
}

// Replacement server module: orders (host A): create from the cart or "buy now",
// pay with the trade password (goods in diamonds, postage in diamonds or in gold x10), cancel, confirm receipt,
// return, comment, delete; the parcel trace (common/express/query). The seller's side has no screen in the app:
// dispatch(orderId) is how the seller (or a test) ships a paid order. order/exchange_gold is UserApi's.
package replacement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class OrderApi extends Api {

    /** A goods line of an order, fixed when the order is made. */
    public static final class Item {
        public String goodsId, skuId, name, thumPic, categoryId;
        public int price, quantity;
    }

    public static final class Order {
        public String id, userId, state = "unpaid", payState, receiver, mobile, address, expressNo;
        public String returnReason = "", returnMessage = "";
        public long createTime, payTime, dispatchTime, receiptTime;
        public int goodsTotal, freight;
        public boolean deleted;
        public List<Item> items = new ArrayList<>();
    }

    /** by id, oldest first */
    public final Map<String, Order> orders = new LinkedHashMap<>();

    public OrderApi(ReplacementServer server) {
        super(server);
        route("order/create_order.htm", this::create);
        route("order/pay.htm", this::pay);
        route("order/order_list.htm", r -> {
            State.User u = r.user();
            String wanted = r.param("orderState", "");
            List<Order> mine = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.userId.equals(u.id) && !o.deleted && (wanted.isEmpty() || wanted.equals(o.state))) {
                    mine.add(0, o);
                }
            }
            return ok(UserApi.slice(mine, r.intParam("pageNum", 0)).stream().map(this::view).collect(Collectors.toList()));
        });
        route("order/order_detail.htm", r -> ok(view(mine(r))));
        route("order/update_state.htm", r -> {
            Order o = mine(r);
            String to = r.param("orderState", "");
            if ("cancle".equals(to) && "unpaid".equals(o.state)) {
                for (Item i : o.items) {
                    ShopApi.spec(shop().goods.get(i.goodsId), i.skuId).stock += i.quantity;
                }
            } else if ("toevaluate".equals(to) && "receiptgoods".equals(o.state)) {
                o.receiptTime = System.currentTimeMillis();
            } else {
                throw refuse("订单状态已改变，请刷新");
            }
            o.state = to;
            return ok();
        });
        route("order/delete.htm", r -> {
            Order o = mine(r);
            if (!Arrays.asList("toevaluate", "finish", "cancle", "finishreturn", "refusedreturn").contains(o.state)) {
                throw refuse("该订单现在不能删除");
            }
            o.deleted = true;
            return ok();
        });
        route("order/order_return.htm", r -> {
            Order o = mine(r);
            if (!"toevaluate".equals(o.state) || !canReturn(o)) {
                throw refuse("该订单不能申请退货");
            }
            if (r.param("reason", "").isEmpty()) {
                throw refuse("请选择退货原因");
            }
            o.returnReason = r.param("reason");
            o.returnMessage = r.param("message", "");
            o.state = "applyreturn";
            return ok();
        });
        route("order/order_comment.htm", r -> {
            State.User u = r.user();
            Order o = mine(r);
            if (!"toevaluate".equals(o.state)) {
                throw refuse("该订单不能评价");
            }
            ShopApi.Comment[] given = GSON.fromJson(r.param("comments", "[]"), ShopApi.Comment[].class);
            for (ShopApi.Comment c : given) {
                if (c.score < 1) {
                    throw refuse("还没有打分");
                }
                c.userId = u.id;
                c.createTime = System.currentTimeMillis();
                c.picture = c.picture == null ? "" : Arrays.stream(c.picture.split(","))
                        .map(state::imageUrl).collect(Collectors.joining(","));
                shop().comments.add(c);
            }
            o.state = "finish";
            return ok();
        });
        route("common/express/query.htm", r -> {
            Order o = orders.get(r.param("orderId", ""));
            if (o == null || o.dispatchTime == 0) {
                throw refuse("暂无物流信息");
            }
            List<Map<String, Object>> trace = new ArrayList<>();
            if (o.receiptTime != 0) {
                trace.add(express("已签收，签收人：" + o.receiver + "，感谢使用顺丰速运", o.receiptTime));
            }
            trace.add(express("卖家已发货，顺丰速运 运单号：" + o.expressNo + "，正在送往 " + o.address, o.dispatchTime));
            trace.add(express("订单已付款，等待卖家发货", o.payTime));
            return ok(trace);
        });
    }

    /** The seller ships a paid order: it now waits for the buyer's receipt, with a parcel to trace. */
    public void dispatch(String orderId) {
        Order o = orders.get(orderId);
        if (!"waitdispatch".equals(o.state)) {
            throw new IllegalStateException("order " + orderId + " is " + o.state);
        }
        o.state = "receiptgoods";
        o.dispatchTime = System.currentTimeMillis();
        o.expressNo = "SF" + state.random("0123456789", 12);
    }

    /** The delivery address deliveryId of the user (or the default one when null): {id, name, mobileNo, text}, all "" when none. */
    Map<String, Object> address(State.User u, String deliveryId) {
        AddressApi book = server.module(AddressApi.class);
        AddressApi.Address a = deliveryId == null ? book.defaultAddress(u.id) : book.mine(u.id).stream()
                .filter(x -> x.id.equals(deliveryId)).findFirst().orElse(null);
        return a == null ? map("id", "", "name", "", "mobileNo", "", "text", "")
                : map("id", a.id, "name", a.name, "mobileNo", a.mobileNo, "text", book.fullAddress(a));
    }

    private Answer create(Req r) {
        State.User u = r.user();
        ShopApi shop = shop();
        List<ShopApi.Line> lines = shop.lines(r.param("json"));
        Map<String, Object> address = address(u, r.param("deliveryId", ""));
        if ("".equals(address.get("id"))) {
            throw refuse("请选择收货地址");
        }
        Order o = new Order();
        for (ShopApi.Line l : lines) {
            ShopApi.Goods g = shop.goods.get(String.valueOf(l.goodsId));
            ShopApi.Spec s = ShopApi.spec(g, String.valueOf(l.goodsSkuId));
            if (s.stock < l.quantity) {
                throw refuse(g.name + " 库存不足");
            }
            Item i = new Item();
            i.goodsId = g.id;
            i.skuId = s.id;
            i.name = g.name;
            i.thumPic = g.thumPic;
            i.categoryId = g.categoryId;
            i.quantity = l.quantity;
            i.price = ShopApi.price(s, l.quantity);
            o.items.add(i);
            o.goodsTotal += i.price * i.quantity;
        }
        for (Item i : o.items) {
            ShopApi.spec(shop.goods.get(i.goodsId), i.skuId).stock -= i.quantity;
        }
        if ("y".equals(r.param("state"))) {
            List<String> ids = lines.stream().map(l -> String.valueOf(l.id)).collect(Collectors.toList());
            shop.carts.removeIf(c -> c.userId.equals(u.id) && ids.contains(c.id));
        }
        o.id = state.nextId();
        o.userId = u.id;
        o.createTime = System.currentTimeMillis();
        o.payState = "gold".equals(r.param("payState")) ? "gold" : "diamond";
        o.freight = shop.postage(lines);
        o.receiver = (String) address.get("name");
        o.mobile = (String) address.get("mobileNo");
        o.address = (String) address.get("text");
        orders.put(o.id, o);
        return ok(o.id);
    }

    private Answer pay(Req r) {
        State.User u = r.user();
        Order o = mine(r);
        if (!"unpaid".equals(o.state)) {
            throw refuse("订单状态已改变，请刷新");
        }
        if (u.payPassword == null) {
            throw new Fail("40014", "您还没有设置交易密码");
        }
        if (!u.payPassword.equals(r.param("payPassword"))) {
            throw refuse("交易密码错误");
        }
        boolean gold = "gold".equals(r.param("payState", o.payState));
        if (gold && u.gold < o.freight * 10L) {
            throw new Fail("40015", "您的金币不足");
        }
        if (u.diamonds < diamonds(o, gold)) {
            throw new Fail("40011", "您的职钻不足");
        }
        server.module(UserApi.class).diamonds(u, -diamonds(o, gold), "shoppingexpend");
        if (gold && o.freight > 0) {
            server.module(UserApi.class).gold(u, -o.freight * 10L, "postage");
        }
        o.payState = gold ? "gold" : "diamond";
        o.state = "waitdispatch";
        o.payTime = System.currentTimeMillis();
        return ok();
    }

    /** What the order costs in diamonds: the goods, and the postage unless gold pays it. */
    private static int diamonds(Order o, boolean gold) {
        return o.goodsTotal + (gold ? 0 : o.freight);
    }

    /** Goods that went by parcel can go back; virtual ones can't. */
    private static boolean canReturn(Order o) {
        return o.items.stream().anyMatch(i -> !ShopApi.VIRTUAL.equals(i.categoryId));
    }

    private Order mine(Req r) {
        State.User u = r.user();
        Order o = orders.get(r.param("orderId", ""));
        if (o == null || !o.userId.equals(u.id) || o.deleted) {
            throw refuse("订单不存在");
        }
        return o;
    }

    private ShopApi shop() {
        return server.module(ShopApi.class);
    }

    /** The Order the app reads; orderGoodsList is JSON text (the app's field is a String). */
    private Map<String, Object> view(Order o) {
        List<Map<String, Object>> goods = o.items.stream().map(i -> map("goodsId", i.goodsId, "orderId", o.id,
                "name", i.name, "quantity", String.valueOf(i.quantity), "price", String.valueOf(i.price),
                "thumPic", state.imageUrl(i.thumPic))).collect(Collectors.toList());
        boolean gold = "gold".equals(o.payState);
        return map("orderId", o.id, "createTime", o.createTime, "quantity",
                String.valueOf(o.items.stream().mapToInt(i -> i.quantity).sum()),
                "totalFee", String.valueOf(diamonds(o, gold)), "freight", String.valueOf(o.freight),
                "orderState", o.state, "payState", o.payState, "canReturn", canReturn(o) ? "y" : "n",
                "receiver", o.receiver, "mobile", o.mobile, "address", o.address, "payTime", o.payTime,
                "dispatchTime", o.dispatchTime, "returnReason", o.returnReason, "returnMessage", o.returnMessage,
                "orderGoodsList", GSON.toJson(goods));
    }

    private static Map<String, Object> express(String context, long time) {
        return map("context", context, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
    }
}

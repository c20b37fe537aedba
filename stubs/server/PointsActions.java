// Part of the stand-in for the app's server (see CommunityServer): points, the points shop and addresses.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分、积分记录、积分商城、兑换和收货地址。
 * 商品和商城广告是 data.json 的 points.goods、points.adv（没有图片，app 显示默认图）；新用户的积分是 points.start。
 * 商品的 sum 是总数，surplus 是已经兑出去的数量，兑完（surplus 到 sum）了 exchangeStatus 为 0；limits 是每人最多兑几件，0 不限。
 * 积分、积分记录（Account.integralLog）、兑换记录和收货地址按用户记着。
 * 商城广告的网页 /shop/new.html 列出商品，/shop/earn.html 列出赚积分的规则（points.earn）。
 */
class PointsActions extends Area {

	// 列表每页的条数
	private static final int PAGE_SIZE = 10;
	// 积分记录的类型：1 得到的，2 用掉的
	private static final String GAIN = "1";
	private static final String USE = "2";

	// 商品 id -> 已兑出的数量
	private final Map<Integer, Integer> exchanged = new HashMap<Integer, Integer>();
	// 用户 id -> 兑换记录，新的在后：{"id", "goods_id", "number", "integral", "addr_id", "send_time", "remarks", "contact", "status", "addtime"}
	private final Map<Integer, List<JSONObject>> exchanges = new HashMap<Integer, List<JSONObject>>();
	// 用户 id -> 收货地址，按添加的先后，和 UserAddr/getList 答的一样
	private final Map<Integer, List<JSONObject>> addresses = new HashMap<Integer, List<JSONObject>>();
	private int lastExchangeId = 0;
	private int lastAddressId = 0;

	PointsActions(CommunityServer server) {
		super(server);
		servePages("/shop/");
	}

	/** 商城广告的网页：标题是广告的标题，上新的页列出商品和积分，赚积分的页列出每样能得的积分 */
	@Override
	void page(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		JSONArray adv = points().getJSONArray("adv");
		String title = null;
		for (int i = 0; i < adv.length(); i++) {
			if (adv.getJSONObject(i).getString("url").endsWith(path)) {
				title = adv.getJSONObject(i).getString("title");
			}
		}
		boolean earn = path.equals("/shop/earn.html");
		if (title == null || !earn && !path.equals("/shop/new.html")) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		JSONArray items = points().getJSONArray(earn ? "earn" : "goods");
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			body.append("<li>").append(item.getString("name")).append(earn ? "：+" : "：").append(item.getInt("integral")).append("积分</li>");
		}
		html(exchange, title, "<h1>" + title + "</h1><ul>" + body + "</ul>");
	}

	@Override
	JSONObject act(String action, CommunityServer.Call call) throws JSONException {
		CommunityServer.Account user = call.user;
		switch (action) {
			/******************************** 积分记录 ********************************/
			case "UserIntegral/useAllLog":
				return CommunityServer.ok(new JSONObject().put("result", log(user, "", page(call))));
			case "UserIntegral/useLog": {
				String type = call.get("type");
				if (!type.equals(GAIN) && !type.equals(USE)) {
					return CommunityServer.refuse("记录类型不对");
				}
				return CommunityServer.ok(new JSONObject().put("result", log(user, type, page(call))));
			}
			/******************************** 积分商城 ********************************/
			case "UserShop/adv":
				return CommunityServer.ok(new JSONObject().put("result", points().getJSONArray("adv")));
			case "UserShop/getList": {
				JSONArray goods = points().getJSONArray("goods");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (int i = 0; i < goods.length(); i++) {
					list.add(goods(goods.getJSONObject(i)));
				}
				return CommunityServer.ok(new JSONObject().put("result", page(list, page(call))));
			}
			case "UserShop/exchange": {
				if (findGoods(call.get("goods_id")) == null) {
					return CommunityServer.refuse("商品不存在");
				}
				// 确认兑换页先填上默认的收货地址，没有默认的用第一个，一个地址都没有时 addr 为空
				JSONObject address = null;
				for (JSONObject one : addresses(user)) {
					if (address == null || one.getInt("def") == 1 && address.getInt("def") != 1) {
						address = one;
					}
				}
				return CommunityServer.ok(new JSONObject().put("addr", address == null ? "" : address));
			}
			case "UserShop/exchangeSubmit":
				return exchange(user, call);
			case "UserShop/getShopList": {
				List<JSONObject> list = new ArrayList<JSONObject>();
				List<JSONObject> mine = exchanges(user);
				for (int i = mine.size() - 1; i >= 0; i--) {
					JSONObject exchange = mine.get(i);
					JSONObject goods = findGoods(String.valueOf(exchange.getInt("goods_id")));
					JSONObject item = new JSONObject();
					item.put("id", exchange.getInt("id"));
					item.put("integral", exchange.getInt("integral"));
					item.put("addtime", exchange.getString("addtime"));
					item.put("status", exchange.getString("status"));
					item.put("shop", new JSONObject().put("name", goods.getString("name")).put("img", goods.getString("img"))
							.put("url", ""));
					list.add(item);
				}
				return CommunityServer.ok(new JSONObject().put("result", page(list, page(call))));
			}
			/******************************** 收货地址 ********************************/
			case "UserAddr/getList": {
				// 默认地址在前，其余新的在前
				JSONArray result = new JSONArray();
				List<JSONObject> mine = addresses(user);
				for (JSONObject address : mine) {
					if (address.getInt("def") == 1) {
						result.put(address);
					}
				}
				for (int i = mine.size() - 1; i >= 0; i--) {
					if (mine.get(i).getInt("def") != 1) {
						result.put(mine.get(i));
					}
				}
				return CommunityServer.ok(new JSONObject().put("result", result));
			}
			case "UserAddr/addAddr": {
				JSONObject address = new JSONObject();
				address.put("id", ++lastAddressId);
				address.put("u_id", user.id);
				address.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
				String wrong = fill(address, call);
				if (wrong != null) {
					lastAddressId--;
					return CommunityServer.refuse(wrong);
				}
				addresses(user).add(address);
				keepOneDefault(user, address);
				return CommunityServer.ok(new JSONObject().put("id", address.getInt("id")));
			}
			case "UserAddr/upAddr": {
				JSONObject address = findAddress(user, call.get("id"));
				if (address == null) {
					return CommunityServer.refuse("收货地址不存在");
				}
				JSONObject changed = new JSONObject(address.toString());
				String wrong = fill(changed, call);
				if (wrong != null) {
					return CommunityServer.refuse(wrong);
				}
				List<JSONObject> mine = addresses(user);
				mine.set(mine.indexOf(address), changed);
				keepOneDefault(user, changed);
				return CommunityServer.ok(new JSONObject());
			}
			case "UserAddr/del": {
				JSONObject address = findAddress(user, call.get("id"));
				if (address == null) {
					return CommunityServer.refuse("收货地址不存在");
				}
				addresses(user).remove(address);
				return CommunityServer.ok(new JSONObject());
			}
			default:
				return null;
		}
	}

	/** 兑换商品：数量、库存、每人限兑、积分都够，实物要用户自己的收货地址，虚拟商品要联系电话；扣积分，记一条兑换记录 */
	private JSONObject exchange(CommunityServer.Account user, CommunityServer.Call call) throws JSONException {
		JSONObject goods = findGoods(call.get("goods_id"));
		if (goods == null) {
			return CommunityServer.refuse("商品不存在");
		}
		int id = goods.getInt("id");
		int number;
		try {
			number = Integer.parseInt(call.get("number"));
		} catch (NumberFormatException e) {
			number = 0;
		}
		if (number < 1) {
			return CommunityServer.refuse("请选择兑换数量");
		}
		int taken = exchanged.containsKey(id) ? exchanged.get(id) : 0;
		if (taken >= goods.getInt("sum")) {
			return CommunityServer.refuse("商品已兑完");
		}
		if (taken + number > goods.getInt("sum")) {
			return CommunityServer.refuse("商品库存不足");
		}
		int limits = goods.getInt("limits");
		if (limits > 0) {
			int mine = 0;
			for (JSONObject exchange : exchanges(user)) {
				if (exchange.getInt("goods_id") == id) {
					mine += exchange.getInt("number");
				}
			}
			if (mine + number > limits) {
				return CommunityServer.refuse("每人限兑" + limits + "件");
			}
		}
		int cost = goods.getInt("integral") * number;
		if (user.integral < cost) {
			return CommunityServer.refuse("积分不足");
		}
		boolean real = goods.getInt("type") == 1;
		if (real && findAddress(user, call.get("addr_id")) == null) {
			return CommunityServer.refuse("请选择收货地址");
		}
		if (!real && call.get("contact").isEmpty()) {
			return CommunityServer.refuse("请填写联系电话");
		}
		server.integral(user, -cost, "兑换" + goods.getString("name"));
		exchanged.put(id, taken + number);
		JSONObject exchange = new JSONObject();
		exchange.put("id", ++lastExchangeId);
		exchange.put("goods_id", id);
		exchange.put("number", number);
		exchange.put("integral", cost);
		exchange.put("addr_id", real ? call.get("addr_id") : "");
		exchange.put("send_time", call.get("send_time"));
		exchange.put("remarks", call.get("remarks"));
		exchange.put("contact", call.get("contact"));
		// 没有后台发货，兑换了就一直是待发货（待发放）
		exchange.put("status", real ? "待发货" : "待发放");
		exchange.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		exchanges(user).add(exchange);
		return CommunityServer.ok(new JSONObject().put("id", exchange.getInt("id")));
	}

	/** 用户的积分记录（新的在前）的第 page 页；type 为 1 只要得到的，2 只要用掉的，空的全要 */
	private JSONObject log(CommunityServer.Account user, String type, int page) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = user.integralLog.size() - 1; i >= 0; i--) {
			JSONObject change = user.integralLog.get(i);
			int integral = change.getInt("integral");
			String kind = integral >= 0 ? GAIN : USE;
			if (type.isEmpty() || type.equals(kind)) {
				JSONObject item = new JSONObject();
				item.put("id", i + 1);
				item.put("number", (integral >= 0 ? "+" : "") + integral);
				item.put("type", kind);
				// 积分变动都是当场生效的：获取成功
				item.put("status", 1);
				item.put("addtime", String.valueOf(change.getLong("time")));
				item.put("title", change.getString("why"));
				list.add(item);
			}
		}
		return page(list, page);
	}

	/** 分页：{"pageCount": 总页数, "data": 第 page 页} */
	private static JSONObject page(List<JSONObject> list, int page) throws JSONException {
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < list.size() && i < page * PAGE_SIZE; i++) {
			data.put(list.get(i));
		}
		int pageCount = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		return new JSONObject().put("pageCount", pageCount).put("data", data);
	}

	/** 请求的页码 pN，不对时为第 1 页 */
	private static int page(CommunityServer.Call call) {
		try {
			return Math.max(1, Integer.parseInt(call.get("pN")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private JSONObject points() throws JSONException {
		return server.setting.getJSONObject("points");
	}

	/** 商城列表里的一件商品：data.json 的商品加上已兑出的数量 */
	private JSONObject goods(JSONObject fixed) throws JSONException {
		JSONObject goods = new JSONObject(fixed.toString());
		Integer taken = exchanged.get(fixed.getInt("id"));
		goods.put("surplus", taken == null ? 0 : taken);
		goods.put("exchangeStatus", goods.getInt("surplus") < goods.getInt("sum") ? 1 : 0);
		return goods;
	}

	/** id 是这个数（表单里的字符串）的商品，没有为 null */
	private JSONObject findGoods(String id) throws JSONException {
		JSONArray goods = points().getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (String.valueOf(goods.getJSONObject(i).getInt("id")).equals(id.trim())) {
				return goods.getJSONObject(i);
			}
		}
		return null;
	}

	/** 用户自己的、id 是这个数的收货地址，没有为 null */
	private JSONObject findAddress(CommunityServer.Account user, String id) throws JSONException {
		for (JSONObject address : addresses(user)) {
			if (String.valueOf(address.getInt("id")).equals(id.trim())) {
				return address;
			}
		}
		return null;
	}

	/** 把表单里的收货地址填进 address；有不对的地方返回给用户看的话，都对返回 null */
	private static String fill(JSONObject address, CommunityServer.Call call) throws JSONException {
		if (call.get("name").isEmpty()) {
			return "请填写收货人";
		}
		if (call.get("mobile").isEmpty()) {
			return "请填写联系电话";
		}
		int city;
		try {
			city = Integer.parseInt(call.get("sys_city_id"));
		} catch (NumberFormatException e) {
			return "请选择所在地区";
		}
		if (call.get("address").isEmpty()) {
			return "请填写详细地址";
		}
		if (call.get("postcode").isEmpty()) {
			return "请填写邮编";
		}
		address.put("name", call.get("name"));
		address.put("mobile", call.get("mobile"));
		address.put("sys_city_id", city);
		address.put("address", call.get("address"));
		address.put("postcode", call.get("postcode"));
		address.put("def", call.get("def").equals("1") ? 1 : 0);
		return null;
	}

	/** address 设为默认时，用户别的地址都不再是默认 */
	private void keepOneDefault(CommunityServer.Account user, JSONObject address) throws JSONException {
		if (address.getInt("def") == 1) {
			for (JSONObject other : addresses(user)) {
				if (other != address) {
					other.put("def", 0);
				}
			}
		}
	}

	private List<JSONObject> addresses(CommunityServer.Account user) {
		List<JSONObject> list = addresses.get(user.id);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			addresses.put(user.id, list);
		}
		return list;
	}

	private List<JSONObject> exchanges(CommunityServer.Account user) {
		List<JSONObject> list = exchanges.get(user.id);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			exchanges.put(user.id, list);
		}
		return list;
	}
}

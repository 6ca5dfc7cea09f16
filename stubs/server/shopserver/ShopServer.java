/*
 * Stand-in for the newo2o shop server (WebServiceHelper.path), which can't be had here: a small
 * working replacement that keeps its state in memory, seeded from stubs/server/data/seed.json on
 * every start and reset(). At /interfaceapi.php/Interapi it answers these SOAP 1.1 methods (call()):
 * queryversion, regsms, passsms, reginfo, login, modifypasswd, getarea, nearbyshop, searchshop,
 * getshopinfo, getshopcate, detail, recommend, cart, manageaddr, createorder, order, orderconfirm
 * and orderdetail, with the JSON shapes the app's parsers read, serves
 * GET /img/<name> and /download/<name> from its data folder, and answers the HTTP kit's version
 * request at /version. Tests and the start command run it in-process on a free loopback port.
 * SMS codes are not sent anywhere: they go to System.out, and lastCode(phone) tells the last one.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public final class ShopServer {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String SOAP_PATH = "/interfaceapi.php/Interapi";
	private static final int PAGE = 10;
	private static final Map<String, String> STATE_WORDS = Map.of(
			"0", "未付款", "1", "已支付", "2", "已发货", "3", "订单完成", "-1", "订单取消");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static ShopServer shared;

	private final Path data = Paths.get(System.getProperty("shopserver.data", "stubs/server/data"));
	private final Random random = new SecureRandom();
	private final HttpServer http;
	private final ExecutorService pool;

	// The state: the seed, then what the app's requests add to it.
	private Seed seed;
	private final Map<String, Goods> goods = new LinkedHashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Address> addresses = new LinkedHashMap<>();
	private final Map<String, CartRow> cart = new LinkedHashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private int nextId;

	// The seed file's records, read by Gson.
	static class Seed {
		Map<String, String> version;
		List<Map<String, String>> regions;
		List<Shop> shops;
	}

	static class Shop {
		String shop_id, shop_name, address, phone, region_id, logoimg, dev_price;
		double lng, lat;
		Map<String, String> hours;
		List<Category> categories;
		List<Goods> goods;
	}

	static class Category {
		String category_id, name;
		List<Category> children;
	}

	static class Goods {
		String bgoods_id, goods_id, category_id, goodname, goods_unit, sale_price, img;
		boolean recommend;
		transient Shop shop;
		transient String parentCategory;
	}

	// What the app's requests create.
	static class User {
		String id, name, phone, pwd, tradePwd, imei;
	}

	static class Address {
		String id, userId, address, person, tel, area;
		boolean isDefault;
	}

	static class CartRow {
		String id, userId;
		Goods goods;
		int num;
	}

	record Line(Goods goods, int count) {
	}

	static class Order {
		String sn, userId, sendNote, state = "0";
		Shop shop;
		List<Line> lines;
		int seq;
	}

	private ShopServer() throws IOException {
		reset();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shop-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts this class loader's server on the first call and returns it. */
	public static synchronized ShopServer shared() {
		if (shared == null) {
			try {
				shared = new ShopServer();
			} catch (IOException e) {
				throw new IllegalStateException("shop server did not start", e);
			}
		}
		return shared;
	}

	/** Stops the server; the next shared() starts a new one. */
	public void stop() {
		synchronized (ShopServer.class) {
			if (shared == this) {
				shared = null;
			}
		}
		http.stop(0);
		pool.shutdownNow();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Points the app's SOAP client at this server. */
	public void pointApp() {
		WebServiceHelper.path = url();
		WebServiceHelper.endPoint = url() + SOAP_PATH;
		WebServiceHelper.soapAction = url() + SOAP_PATH;
	}

	/** Reloads the state from the seed file: its shops and goods, no users, carts or orders. */
	public synchronized void reset() {
		try (Reader r = Files.newBufferedReader(data.resolve("seed.json"), StandardCharsets.UTF_8)) {
			seed = GSON.fromJson(r, Seed.class);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the seed in " + data.toAbsolutePath(), e);
		}
		goods.clear();
		for (Shop s : seed.shops) {
			for (Goods g : s.goods) {
				g.shop = s;
				g.parentCategory = s.categories.stream()
						.filter(c -> c.children.stream().anyMatch(k -> k.category_id.equals(g.category_id)))
						.map(c -> c.category_id).findFirst().orElse(g.category_id);
				goods.put(g.bgoods_id, g);
			}
		}
		users.clear();
		addresses.clear();
		cart.clear();
		orders.clear();
		codes.clear();
		nextId = 1;
	}

	/** The merchant's side, which the app has no screen for: moves an order to a state (-1..3). */
	public synchronized void setOrderState(String orderSn, String state) {
		if (!orders.containsKey(orderSn) || !STATE_WORDS.containsKey(state)) {
			throw new IllegalArgumentException("no order " + orderSn + " or no state " + state);
		}
		orders.get(orderSn).state = state;
	}

	/** The last SMS code issued for the phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			if (path.equals(SOAP_PATH) && ex.getRequestMethod().equals("POST")) {
				soap(ex);
			} else if (path.equals("/version")) {
				send(ex, 200, "application/json;charset=utf-8", versionRequest());
			} else if (ex.getRequestMethod().equals("GET") && path.matches("/(img|download)/[\\w\\-][\\w.\\-]*")) {
				Path file = data.resolve(path.substring(1));
				if (Files.isRegularFile(file)) {
					send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".apk")
							? "application/vnd.android.package-archive" : "application/octet-stream", Files.readAllBytes(file));
				} else {
					send(ex, 404, "text/plain", "not found");
				}
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		}
	}

	/** One SOAP 1.1 call: the Body's element names the method, its getStr children are the arguments. */
	private void soap(HttpExchange ex) throws IOException {
		String method;
		List<String> args = new ArrayList<>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler()); // throws on fatal errors instead of printing them
			Element root = b.parse(ex.getRequestBody()).getDocumentElement();
			Element body = child(root, "Body");
			Element call = body == null ? null : child(body, null);
			if (!"Envelope".equals(root.getLocalName()) || !ENV.equals(root.getNamespaceURI()) || call == null
					|| !"Interapi".equals(call.getNamespaceURI()) || ex.getRequestHeaders().getFirst("SOAPAction") == null) {
				fault(ex, "Client", "expected a SOAP 1.1 envelope with a SOAPAction header and a method in namespace Interapi");
				return;
			}
			method = call.getLocalName();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "getStr".equals(n.getLocalName())) {
					args.add(n.getTextContent());
				}
			}
		} catch (Exception e) {
			fault(ex, "Client", "unreadable request: " + e.getMessage());
			return;
		}
		String result;
		try {
			result = call(method, args.toArray(new String[0]));
		} catch (RuntimeException e) {
			fault(ex, "Server", e.toString());
			return;
		}
		if (result == null) {
			fault(ex, "Client", "unknown method " + method);
			return;
		}
		send(ex, 200, "text/xml;charset=utf-8", envelope("<" + method + "Response xmlns=\"Interapi\"><return>"
				+ esc(result) + "</return></" + method + "Response>"));
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void fault(HttpExchange ex, String code, String text) throws IOException {
		send(ex, 500, "text/xml;charset=utf-8", envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:" + code
				+ "</faultcode><faultstring>" + esc(text) + "</faultstring></SOAP-ENV:Fault>"));
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV
				+ "\"><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A seed path such as /download/x.apk as a full URL on this server. */
	private String full(String path) {
		return path.startsWith("/") ? url() + path : path;
	}

	/** The HTTP kit's version request (UtilCheckVersion.checkVersion). */
	private synchronized String versionRequest() {
		return json(obj("status", 1, "message", "ok", "show_data", obj("version", seed.version.get("version"),
				"url", full(seed.version.get("downurl")), "desc", seed.version.get("desc"))));
	}

	// ---- The SOAP methods: each answers JSON text, null for an unknown method. ----

	private synchronized String call(String method, String[] a) {
		switch (method) {
		case "queryversion":
			return json(obj("version", seed.version.get("version"), "downurl", full(seed.version.get("downurl")),
					"filename", seed.version.get("filename")));
		case "regsms":
		case "passsms":
			return sms(method.equals("regsms"), arg(a, 0));
		case "reginfo":
			return register(arg(a, 0), arg(a, 1), arg(a, 2), arg(a, 3), arg(a, 4), arg(a, 5));
		case "login":
			return login(arg(a, 0), arg(a, 1));
		case "modifypasswd":
			return modifyPassword(arg(a, 0), arg(a, 1), arg(a, 2), arg(a, 3));
		case "getarea":
			return list(seed.regions);
		case "nearbyshop": {
			Predicate<Shop> keep = s -> !"1".equals(arg(a, 2)) || s.region_id.equals(arg(a, 3));
			return list(page(shopsByDistance(arg(a, 0), arg(a, 1), keep), arg(a, 4)));
		}
		case "searchshop":
			return list(shopsByDistance(arg(a, 0), arg(a, 1), s -> s.shop_name.contains(arg(a, 2))));
		case "getshopinfo": {
			Shop s = shop(arg(a, 0));
			return s == null ? "null" : json(shopRow(s, null));
		}
		case "getshopcate":
			return a.length <= 1 ? categories(arg(a, 0)) : goodsPage(arg(a, 0), arg(a, 1), arg(a, 2), arg(a, 3), arg(a, 4));
		case "detail": {
			Goods g = goods.get(arg(a, 0));
			if (g == null) {
				return "null";
			}
			Map<String, Object> row = goodsRow(g);
			row.putAll(obj("shop_id", g.shop.shop_id, "shop_name", g.shop.shop_name, "address", g.shop.address,
					"business_hours", json(g.shop.hours), "dev_price", g.shop.dev_price));
			return json(row);
		}
		case "recommend":
			return list(goods.values().stream().filter(g -> g.recommend).map(this::goodsRow).collect(Collectors.toList()));
		case "cart":
			return cart(a);
		case "manageaddr":
			return manageAddress(a);
		case "createorder":
			return createOrder(a);
		case "order": {
			if (!"list".equals(arg(a, 0))) {
				return refuse("未知操作");
			}
			String state = arg(a, 4);
			return list(page(orders.values().stream()
					.filter(o -> o.userId.equals(arg(a, 1)) && (state.isEmpty() || o.state.equals(state)))
					.sorted(Comparator.comparingInt((Order o) -> o.seq).reversed())
					.map(this::orderRow).collect(Collectors.toList()), arg(a, 3)));
		}
		case "orderconfirm": {
			Order o = orders.get(arg(a, 0));
			if (o == null || !o.userId.equals(arg(a, 1))) {
				return refuse("订单不存在");
			}
			if (!o.state.equals("2")) {
				return refuse("订单未发货，不能确认收货");
			}
			o.state = "3";
			return ok("确认收货成功");
		}
		case "orderdetail": {
			Order o = orders.get(arg(a, 0));
			return o == null ? "null" : json(orderRow(o));
		}
		default:
			return null;
		}
	}

	// ---- Account ----

	private User userByPhone(String phone) {
		return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
	}

	private String sms(boolean forRegistration, String phone) {
		if (!phone.matches("1\\d{10}")) {
			return refuse("手机号格式不正确");
		}
		if (forRegistration == (userByPhone(phone) != null)) {
			return refuse(forRegistration ? "该手机号已注册" : "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1_000_000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return ok("验证码已发送");
	}

	private String register(String phone, String name, String pwd, String tradePwd, String code, String imei) {
		if (phone.isBlank() || name.isBlank() || pwd.isBlank() || tradePwd.isBlank() || code.isBlank()) {
			return refuse("请完善注册信息");
		}
		if (!code.equals(codes.get(phone))) {
			return refuse("验证码错误");
		}
		if (userByPhone(phone) != null) {
			return refuse("该手机号已注册");
		}
		if (users.values().stream().anyMatch(u -> u.name.equals(name))) {
			return refuse("用户名已存在");
		}
		User u = new User();
		u.id = id();
		u.name = name;
		u.phone = phone;
		u.pwd = pwd;
		u.tradePwd = tradePwd;
		u.imei = imei;
		users.put(u.id, u);
		return ok("注册成功");
	}

	private String login(String nameOrPhone, String pwd) {
		User u = users.values().stream().filter(x -> (x.name.equals(nameOrPhone) || x.phone.equals(nameOrPhone))
				&& x.pwd.equals(pwd)).findFirst().orElse(null);
		if (u == null) {
			return refuse("用户名或密码错误");
		}
		boolean hasDefault = addresses.values().stream().anyMatch(d -> d.userId.equals(u.id) && d.isDefault);
		return json(obj("error", 0, "user_id", u.id, "user_name", u.name, "mobile", u.phone,
				"is_default", hasDefault ? "1" : "0"));
	}

	private String modifyPassword(String phone, String code, String pwd, String again) {
		User u = userByPhone(phone);
		if (u == null) {
			return refuse("该手机号未注册");
		}
		if (!code.equals(codes.get(phone))) {
			return refuse("验证码错误");
		}
		if (pwd.isEmpty()) {
			return refuse("密码不能为空");
		}
		if (!pwd.equals(again)) {
			return refuse("两次密码不一致");
		}
		u.pwd = pwd;
		return ok("密码修改成功");
	}

	// ---- Shops and goods ----

	private Shop shop(String id) {
		return seed.shops.stream().filter(s -> s.shop_id.equals(id)).findFirst().orElse(null);
	}

	private List<Map<String, Object>> shopsByDistance(String lng, String lat, Predicate<Shop> keep) {
		double x = number(lng), y = number(lat);
		return seed.shops.stream().filter(keep).sorted(Comparator.comparingLong((Shop s) -> metres(y, x, s.lat, s.lng)))
				.map(s -> shopRow(s, metres(y, x, s.lat, s.lng))).collect(Collectors.toList());
	}

	/** Haversine distance in whole metres. */
	private static long metres(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	private Map<String, Object> shopRow(Shop s, Long distance) {
		Map<String, Object> row = obj("shop_id", s.shop_id, "shop_name", s.shop_name, "address", s.address,
				"phone", s.phone, "business_hours", json(s.hours), "logoimg", s.logoimg, "region_id", s.region_id,
				"dev_price", s.dev_price);
		if (distance != null) {
			row.put("distance", String.valueOf(distance));
		}
		return row;
	}

	/** The category tree: parent list and each parent_<id>_list, all led by 0/全部. */
	private String categories(String shopId) {
		Shop s = shop(shopId);
		if (s == null) {
			return "null";
		}
		Map<String, Object> all = obj("category_id", "0", "name", "全部");
		List<Object> parents = new ArrayList<>(List.of(all));
		Map<String, Object> tree = obj("parent", parents, "parent_0_list", List.of(all));
		for (Category c : s.categories) {
			parents.add(obj("category_id", c.category_id, "name", c.name));
			List<Object> children = new ArrayList<>(List.of(all));
			c.children.forEach(k -> children.add(obj("category_id", k.category_id, "name", k.name)));
			tree.put("parent_" + c.category_id + "_list", children);
		}
		return json(tree);
	}

	private String goodsPage(String shopId, String first, String second, String keyword, String page) {
		List<Map<String, Object>> rows = goods.values().stream()
				.filter(g -> g.shop.shop_id.equals(shopId)
						&& (first.isEmpty() || first.equals("0") || g.parentCategory.equals(first))
						&& (second.isEmpty() || second.equals("0") || g.category_id.equals(second))
						&& g.goodname.contains(keyword))
				.map(this::goodsRow).collect(Collectors.toList());
		return json(obj("good", page(rows, page)));
	}

	private Map<String, Object> goodsRow(Goods g) {
		return obj("bgoods_id", g.bgoods_id, "goods_id", g.goods_id, "sale_price", g.sale_price,
				"goods_unit", g.goods_unit, "category_id", g.category_id, "goodname", g.goodname, "img", g.img);
	}

	// ---- Cart ----

	private String cart(String[] a) {
		switch (arg(a, 0)) {
		case "add": {
			Goods g = goods.get(arg(a, 1));
			String user = arg(a, 2);
			int num = count(arg(a, 3));
			if (!users.containsKey(user)) {
				return refuse("请先登录");
			}
			if (g == null || num < 1) {
				return refuse("商品或数量有误");
			}
			CartRow row = cart.values().stream().filter(r -> r.userId.equals(user) && r.goods == g).findFirst()
					.orElseGet(() -> {
						CartRow r = new CartRow();
						r.id = id();
						r.userId = user;
						r.goods = g;
						cart.put(r.id, r);
						return r;
					});
			row.num += num;
			return ok("加入购物车成功");
		}
		case "list": {
			String user = arg(a, 2).isEmpty() ? arg(a, 1) : arg(a, 2);
			return list(cart.values().stream().filter(r -> r.userId.equals(user))
					.sorted(Comparator.comparingInt((CartRow r) -> seed.shops.indexOf(r.goods.shop)))
					.map(r -> {
						Map<String, Object> row = goodsRow(r.goods);
						row.putAll(obj("cart_id", r.id, "goods_num", String.valueOf(r.num), "goods_price",
								r.goods.sale_price, "shop_id", r.goods.shop.shop_id, "shop_name", r.goods.shop.shop_name,
								"business_hours", json(r.goods.shop.hours), "dev_price", r.goods.shop.dev_price));
						return row;
					}).collect(Collectors.toList()));
		}
		case "update": {
			CartRow row = cart.get(arg(a, 1));
			int num = count(arg(a, 3));
			if (row == null || num < 1) {
				return refuse("购物车商品或数量有误");
			}
			row.num = num;
			return ok("修改成功");
		}
		case "delete":
			return cart.remove(arg(a, 1)) == null ? refuse("购物车中没有该商品") : ok("删除成功");
		default:
			return refuse("未知操作");
		}
	}

	// ---- Addresses ----

	private String manageAddress(String[] a) {
		switch (arg(a, 0)) {
		case "list":
			return list(addresses.values().stream().filter(d -> d.userId.equals(arg(a, 1)))
					.map(d -> obj("addr_id", d.id, "person", d.person, "tel", d.tel, "address", d.address,
							"is_default", d.isDefault ? "1" : "0"))
					.collect(Collectors.toList()));
		case "add": {
			Address d = new Address();
			d.userId = arg(a, 1);
			d.address = arg(a, 2);
			d.person = arg(a, 3);
			d.tel = arg(a, 4);
			d.area = arg(a, 5);
			if (!users.containsKey(d.userId)) {
				return refuse("请先登录");
			}
			if (d.address.isBlank() || d.person.isBlank() || d.tel.isBlank()) {
				return refuse("请完善地址信息");
			}
			d.id = id();
			d.isDefault = addressesOf(d.userId).isEmpty();
			addresses.put(d.id, d);
			return ok("添加成功");
		}
		case "edit": {
			Address d = addresses.get(arg(a, 1));
			if (d == null) {
				return refuse("地址不存在");
			}
			d.address = arg(a, 2).isEmpty() ? d.address : arg(a, 2);
			d.person = arg(a, 3).isEmpty() ? d.person : arg(a, 3);
			d.tel = arg(a, 4).isEmpty() ? d.tel : arg(a, 4);
			d.area = arg(a, 5).isEmpty() ? d.area : arg(a, 5);
			if ("1".equals(arg(a, 6))) {
				addressesOf(d.userId).forEach(o -> o.isDefault = o == d);
			}
			return ok("修改成功");
		}
		case "delete": {
			Address d = addresses.remove(arg(a, 1));
			if (d == null) {
				return refuse("地址不存在");
			}
			List<Address> rest = addressesOf(d.userId);
			if (d.isDefault && !rest.isEmpty()) {
				rest.get(0).isDefault = true;
			}
			return ok("删除成功");
		}
		default:
			return refuse("未知操作");
		}
	}

	private List<Address> addressesOf(String userId) {
		return addresses.values().stream().filter(d -> d.userId.equals(userId)).collect(Collectors.toList());
	}

	// ---- Orders ----

	/** good: addr_id, bgoods_id, user_id, send_note, num; cart: addr_id, "cart ids", user_id, send_note. */
	private String createOrder(String[] a) {
		String user = arg(a, 3), sendNote = arg(a, 4);
		Address addr = addresses.get(arg(a, 1));
		if (addr == null || !addr.userId.equals(user)) {
			return refuse("请选择收货地址");
		}
		if (!sendNote.equals("1") && !sendNote.equals("2")) {
			return refuse("请选择配送方式");
		}
		List<Line> lines = new ArrayList<>();
		if (arg(a, 0).equals("good")) {
			Goods g = goods.get(arg(a, 2));
			int num = count(arg(a, 5));
			if (g == null || num < 1) {
				return refuse("商品或数量有误");
			}
			lines.add(new Line(g, num));
		} else if (arg(a, 0).equals("cart")) {
			for (String id : arg(a, 2).split(",")) {
				CartRow r = cart.get(id.trim());
				if (r != null && r.userId.equals(user)) {
					lines.add(new Line(r.goods, r.num));
					cart.remove(r.id);
				}
			}
			if (lines.isEmpty()) {
				return refuse("购物车中没有选中的商品");
			}
		} else {
			return refuse("未知操作");
		}
		List<String> sns = new ArrayList<>();
		lines.stream().collect(Collectors.groupingBy(l -> l.goods.shop, LinkedHashMap::new, Collectors.toList()))
				.forEach((shop, shopLines) -> {
					Order o = new Order();
					o.seq = nextId++;
					o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", o.seq);
					o.userId = user;
					o.sendNote = sendNote;
					o.shop = shop;
					o.lines = shopLines;
					orders.put(o.sn, o);
					sns.add(o.sn);
				});
		return json(obj("error", 0, "list", String.join(",", sns)));
	}

	private Map<String, Object> orderRow(Order o) {
		BigDecimal total = o.sendNote.equals("1") ? new BigDecimal(o.shop.dev_price) : BigDecimal.ZERO;
		List<Object> goodslist = new ArrayList<>();
		for (Line l : o.lines) {
			total = total.add(new BigDecimal(l.goods.sale_price).multiply(BigDecimal.valueOf(l.count)));
			goodslist.add(obj("bgoods_id", l.goods.bgoods_id, "goods_name", l.goods.goodname,
					"buy_count", String.valueOf(l.count), "sale_price", l.goods.sale_price, "img", l.goods.img));
		}
		return obj("order_sn", o.sn, "member_name", o.shop.shop_name, "shop_id", o.shop.shop_id,
				"order_price", total.setScale(2, RoundingMode.HALF_UP).toPlainString(), "send_note", o.sendNote,
				"order_state", o.state, "order_state_explain", STATE_WORDS.get(o.state), "goodslist", goodslist);
	}

	// ---- Helpers ----

	private String id() {
		return String.valueOf(nextId++);
	}

	private static String arg(String[] a, int i) {
		return i < a.length && a[i] != null ? a[i].trim() : "";
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int count(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Rows of the 0-based page (10 a page). */
	private static <T> List<T> page(List<T> rows, String page) {
		int from = Math.max(0, count(page)) * PAGE;
		return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + PAGE));
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	private static String json(Object o) {
		return GSON.toJson(o);
	}

	/** A list reply: the text null when it has no rows. */
	private static String list(List<?> rows) {
		return rows.isEmpty() ? "null" : json(rows);
	}

	private static String ok(String msg) {
		return json(obj("error", 0, "msg", msg));
	}

	private static String refuse(String msg) {
		return json(obj("error", 1, "msg", msg));
	}
}

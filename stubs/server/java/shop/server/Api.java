// Stand-in replacement of the app's shop server: the /api.php calls (app + act), each computed from the state and the request.
package shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shop.server.Store.Address;
import shop.server.Store.CartRow;
import shop.server.Store.Category;
import shop.server.Store.Comment;
import shop.server.Store.Coupon;
import shop.server.Store.Goods;
import shop.server.Store.Order;
import shop.server.Store.Shop;
import shop.server.Store.Spec;
import shop.server.Store.User;

/**
 * Every reply is {"code":int,"message":string[,"data":…]}; business errors are code != 0 (HTTP 200).
 * Order status rule: online payment (payment_method != "2") makes status "11" (awaiting payment),
 * cash on delivery "10" (to confirm). Only tests move orders on (ShopServer.setOrderStatus).
 */
class Api {
	/**
	 * Orders per page in member/myorder: page p holds the user's newest-first orders from index
	 * (p-1)*5, so page 2 gives the 6th to 10th.
	 */
	static final int ORDER_PAGE = 5;
	/**
	 * Finds the user id inside the decoded atom, which atom() builds as
	 * "user_id=N&device=android"; find() takes the first match anywhere in the text.
	 */
	private static final Pattern ATOM = Pattern.compile("user_id=(\\d+)");

	/**
	 * Shared data that handlers read and change in place: cart rows, orders, coupons, captchas,
	 * goods views and sales.
	 */
	private final Store st;
	private final Random random = new Random();
	/**
	 * Per-call request state: call() sets params and body before dispatching, and every request
	 * helper (str, num, dbl, user, shop) reads only these, so the next call replaces them.
	 */
	private Map<String, String> params;
	private JsonObject body;

	Api(Store st) { this.st = st; }

	/** A business error: becomes the reply's code and message. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		/**
		 * The reply code: 2 when the atom names no user, 404 for an unknown app/act, 1 for the
		 * other business errors.
		 */
		final int code;
		Fail(int code, String message) { super(message); this.code = code; }
	}

	/**
	 * Dispatches on "app/act", with a missing part read as empty, so app=cart&act=add gives
	 * "cart/add". A Fail becomes its own code and message; any other RuntimeException (an
	 * unparsable number, a wrong JSON shape, a lookup that returned null) is printed and answered
	 * with code 1.
	 */
	Object call(Map<String, String> params, JsonObject body) {
		this.params = params;
		// A missing body becomes an empty object so str() and the body.has checks in cartAdd and
		// picked need no null test.
		this.body = body != null ? body : new JsonObject();
		String key = params.getOrDefault("app", "") + "/" + params.getOrDefault("act", "");
		try {
			switch (key) {
				case "store/store": return ok(tree(false));
				case "user/get_store_lbs": return ok(tree(true));
				case "store/index": return index();
				case "store/recommand": return recommand();
				// One act with two reply shapes: a p_id in the query or form gives the
				// second-level list, otherwise the top-level list.
				case "store/category": return params.containsKey("p_id") ? subCategories() : categories();
				case "store/search": return search();
				case "store/goodsinfo": return goodsInfo();
				case "store/goodscomments": return goodsComments();
				case "user/login": return login();
				case "user/register": return register();
				case "user/captcha": return captcha();
				case "user/numerical_code": return numericalCode();
				// A missing total counts as 0; the freight rule itself is Store.freightFor.
				case "user/freight": return ok(m("freight", money(st.freightFor(dbl("total", 0)))));
				case "cart/mycart": return ok(myCart(user()));
				case "cart/add": return cartAdd();
				case "cart/delete": return cartDelete();
				case "order/confirm": return confirm();
				case "order/check_coupons": return checkCoupons();
				case "order/submit": return submit();
				case "member/myorder": return myOrder();
				case "member/evaluate": return evaluate();
				case "member/myinfo": return myInfo();
				case "member/myaddress": return ok(addresses(user()));
				case "member/region": return memberRegion();
				case "member/addaddress": return addAddress();
				case "member/dropaddress": return dropAddress();
				case "member/alter_password": return alterPassword();
				case "service/update": return update();
				default: throw new Fail(404, "未知接口: " + key);
			}
		} catch (Fail f) {
			return env(f.code, f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return env(1, "参数错误");
		}
	}

	// ---- envelope and JSON building ----
	static Map<String, Object> env(int code, String message) { return m("code", code, "message", message); }
	/**
	 * Success with an empty message; code 0 plus data.
	 */
	static Map<String, Object> ok(Object data) { return ok("", data); }
	static Map<String, Object> ok(String message, Object data) {
		Map<String, Object> r = env(0, message);
		r.put("data", data);
		return r;
	}

	/** A JSON object from key, value, key, value… (insertion order kept). */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<>();
		// Reads pairs in order: an odd count runs past the array, a non-String key fails the cast,
		// and a repeated key keeps its first position but takes the later value (LinkedHashMap).
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** A keyed object, or null when empty (the app walks these with names()). */
	static Object keyed(Map<String, ?> o) { return o.isEmpty() ? null : o; }

	/**
	 * Two decimals with Locale.ROOT, so the separator is always "." whatever the default locale;
	 * 3.5 gives "3.50".
	 */
	static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }
	/**
	 * Rounds to cents with Math.round; a sum such as 36.900000000000006 becomes 3690.0000000000006
	 * cents, rounds to 3690, and returns 36.9.
	 */
	static double r2(double v) { return Math.round(v * 100) / 100.0; }

	// ---- request values: query/form first, then the JSON body ----
	private String str(String k, String def) {
		// A query or form value wins over a body value of the same key; a missing key or a JSON
		// null gives def, and a JSON number comes back as its text, so 3 gives "3".
		if (params.containsKey(k)) return params.get(k);
		JsonElement e = body.get(k);
		return e == null || e.isJsonNull() ? def : e.getAsString();
	}
	private int num(String k, int def) {
		String s = str(k, null);
		// Parses as a double and truncates toward zero, so "2.9" gives 2 and "-1.5" gives -1;
		// blank gives def, and text that is no number throws, which call() answers with code 1.
		return s == null || s.isBlank() ? def : (int) Double.parseDouble(s.trim());
	}
	private double dbl(String k, double def) {
		String s = str(k, null);
		return s == null || s.isBlank() ? def : Double.parseDouble(s.trim());
	}
	/**
	 * The same rule for the objects inside the body's "cart" array, which str() cannot reach.
	 */
	private static int num(JsonObject o, String k, int def) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? def : (int) Double.parseDouble(e.getAsString().trim());
	}

	static String atom(int userId) {
		// The token user() reverses: Base64 of "user_id=N&device=android" in UTF-8.
		return Base64.getEncoder().encodeToString(("user_id=" + userId + "&device=android").getBytes(StandardCharsets.UTF_8));
	}

	/** The user the atom names; guests (empty or unknown atom) fail. */
	private User user() {
		// URL decoding turns an unescaped '+' of the Base64 text into a space, so spaces are put
		// back as '+' before decoding.
		String atom = str("atom", "").trim().replace(' ', '+');
		User u = null;
		if (!atom.isEmpty()) {
			try {
				Matcher mt = ATOM.matcher(new String(Base64.getDecoder().decode(atom), StandardCharsets.UTF_8));
				if (mt.find()) u = st.user(Integer.parseInt(mt.group(1)));
			} catch (IllegalArgumentException ignored) { }
		}
		if (u == null) throw new Fail(2, "请先登录");
		return u;
	}

	private Shop shop() {
		// A missing store_id looks up -1.
		Shop s = st.shop(num("store_id", -1));
		if (s == null) throw new Fail(1, "门店不存在");
		return s;
	}

	private Goods goods(int id) {
		Goods g = st.goods(id);
		if (g == null) throw new Fail(1, "商品不存在");
		return g;
	}

	// ---- goods views ----
	private String image(Goods g) { return st.abs(g.images.get(0)); }

	/** A goods row of lists (search, recommend zone): its first spec is the default. */
	private Map<String, Object> item(Goods g) {
		// The first spec gives spec_id and price; a goods entry with no specs throws and the call
		// answers code 1.
		Spec sp = g.specs.get(0);
		return m("id", g.id, "spec_id", sp.spec_id, "name", g.name, "image", image(g), "price", sp.spec_price,
				"origin_price", g.origin_price, "detail", 0);
	}

	private Map<String, Object> tile(Goods g) { return m("id", g.id, "name", g.name, "image", image(g), "detail", 0); }

	private List<Comment> commentsOf(int goodsId) {
		List<Comment> out = new ArrayList<>();
		// st.comments is in the order comments were added (evaluate appends), so reversing gives
		// newest first.
		for (Comment c : st.comments) if (c.goods_id == goodsId) out.add(c);
		Collections.reverse(out); // newest first
		return out;
	}

	private static <T> List<T> slice(List<T> list, int offset, int count) {
		// Clamps both ends and copies: with 7 items, offset 5 and count 10 give items 5..6; offset
		// 9 gives an empty list, as does a count of 0 or below.
		int from = Math.max(0, Math.min(offset, list.size()));
		return new ArrayList<>(list.subList(from, Math.max(from, Math.min(list.size(), from + Math.max(0, count)))));
	}

	// ---- app=store ----
	/** Region → community → store, keyed objects (store/store, user/get_store_lbs). */
	private Object tree(boolean lbs) {
		// Keys are "r"+region_id, "b"+biotope_id and "s"+store_id so each level is a JSON object;
		// a level with no entries becomes null through keyed(), and store ids with no shop are
		// skipped. With lbs the stores also carry their coordinates.
		Map<String, Object> regions = new LinkedHashMap<>();
		for (Store.Region r : st.regions) {
			Map<String, Object> biotopes = new LinkedHashMap<>();
			for (Store.Biotope b : r.biotopes) {
				Map<String, Object> shops = new LinkedHashMap<>();
				for (int id : b.stores) {
					Shop s = st.shop(id);
					if (s == null) continue;
					Map<String, Object> o = m("store_id", s.store_id, "store_name", s.store_name);
					if (lbs) { o.put("lbs_lat", s.lbs_lat); o.put("lbs_lng", s.lbs_lng); }
					shops.put("s" + s.store_id, o);
				}
				biotopes.put("b" + b.biotope_id, m("biotope_id", b.biotope_id, "biotope_name", b.biotope_name, "children", keyed(shops)));
			}
			regions.put("r" + r.region_id, m("region_id", r.region_id, "region_name", r.region_name, "children", keyed(biotopes)));
		}
		return keyed(regions);
	}

	private Object index() {
		Shop s = shop();
		Map<String, Object> slides = new LinkedHashMap<>();
		for (Map<String, String> sl : s.home.slides) {
			String url = sl.get("url");
			// Slides are keyed "1", "2", … in list order; only type "2" has its url made absolute
			// by st.abs, other urls go out as given.
			slides.put(String.valueOf(slides.size() + 1), m("image", st.abs(sl.get("image")), "title", sl.get("title"),
					"url", "2".equals(sl.get("type")) ? st.abs(url) : url, "type", sl.get("type")));
		}
		List<Object> zones = new ArrayList<>();
		for (int r : s.home.zones) {
			Store.Zone z = st.zone(r);
			// Zone ids with no zone are skipped.
			if (z != null) zones.add(m("r_id", z.r_id, "r_name", z.r_name, "image", st.abs(z.image)));
		}
		Map<String, Object> blocks = new LinkedHashMap<>();
		// Each home block lists up to 5 of this store's goods in the category, best sales first;
		// List.sort is stable, so equal sales keep goodsOf order. Unknown categories and blocks
		// with no goods are left out.
		for (int cid : s.home.blocks) {
			Category c = st.category(cid);
			if (c == null) continue;
			List<Goods> in = new ArrayList<>();
			for (Goods g : st.goodsOf(s)) if (st.inCategory(g, cid)) in.add(g);
			in.sort(Comparator.comparingInt((Goods g) -> -g.sales));
			List<Object> tiles = new ArrayList<>();
			for (Goods g : slice(in, 0, 5)) tiles.add(tile(g));
			if (!tiles.isEmpty()) blocks.put(String.valueOf(cid), m("c_id", cid, "c_name", c.name, "goods", tiles));
		}
		Map<String, Object> like = new LinkedHashMap<>();
		for (int id : s.home.like) {
			Goods g = st.goods(id);
			// Only goods that exist and that this store sells.
			if (g != null && s.goods.contains(id)) like.put(String.valueOf(id), tile(g));
		}
		return ok(m("store_name", s.store_name, "store_slide", keyed(slides), "store_recommand", zones,
				"store_category", keyed(blocks), "store_like", keyed(like)));
	}

	private Object recommand() {
		Shop s = shop();
		// A missing r_id reads zone 10.
		Store.Zone z = st.zone(num("r_id", 10));
		if (z == null) throw new Fail(1, "专区不存在");
		Map<String, Object> data = new LinkedHashMap<>();
		for (int id : z.goods) {
			Goods g = st.goods(id);
			if (g != null && s.goods.contains(id)) data.put(String.valueOf(id), item(g));
		}
		return ok(keyed(data));
	}

	/** Top-level categories of the store; "category" lists some of their leaf names. */
	private Object categories() {
		Shop s = shop();
		List<Object> out = new ArrayList<>();
		for (int id : s.categories) {
			Category c = st.category(id);
			if (c == null) continue;
			List<String> leaves = new ArrayList<>();
			// Collects the third level (children of children) in order; the first 4 names are
			// joined with single spaces.
			for (Category k : c.children) for (Category l : k.children) leaves.add(l.name);
			out.add(m("id", c.id, "name", c.name, "image", st.abs(c.image), "category", String.join(" ", slice(leaves, 0, 4))));
		}
		return ok(out);
	}

	/** Second level under p_id (all of the store's when p_id is -1), each with its leaves. */
	private Object subCategories() {
		Shop s = shop();
		Category p = st.category(num("p_id", -1));
		List<Category> seconds = new ArrayList<>();
		// The p_id cases: no such category (including -1) gives every second-level category under
		// the store's top categories; a top category gives its children; a second-level one (its
		// parent has no parent) gives itself; a third-level one gives its parent.
		if (p == null) {
			for (int id : s.categories) { Category c = st.category(id); if (c != null) seconds.addAll(c.children); }
		} else if (p.parent == null) {
			seconds.addAll(p.children);
		} else {
			seconds.add(p.parent.parent == null ? p : p.parent);
		}
		List<Object> out = new ArrayList<>();
		for (Category c : seconds) {
			List<Object> leaves = new ArrayList<>();
			for (Category l : c.children) leaves.add(m("id", l.id, "name", l.name));
			out.add(m("id", c.id, "name", c.name, "children", leaves));
		}
		return ok(out);
	}

	private boolean matches(Goods g, String keyword) {
		// Every whitespace-separated term must hit the goods name, or a category on st.path(g)
		// whose name contains the term or is contained in it. An empty keyword splits to one empty
		// term, which is skipped, so all goods match.
		for (String term : keyword.trim().split("\\s+")) {
			if (term.isEmpty()) continue;
			boolean hit = g.name.contains(term);
			for (Category c : st.path(g)) hit |= c.name.contains(term) || term.contains(c.name);
			if (!hit) return false;
		}
		return true;
	}

	private Object search() {
		Shop s = shop();
		String keyword = str("keyword", "");
		List<Goods> hits = new ArrayList<>();
		for (Goods g : st.goodsOf(s)) if (matches(g, keyword)) hits.add(g);
		Comparator<Goods> by;
		// Unknown or missing order keys fall back to newest last_update first.
		switch (str("order", "last_update-desc")) {
			case "sales-desc": by = Comparator.comparingInt((Goods g) -> g.sales).reversed(); break;
			case "views-desc": by = Comparator.comparingInt((Goods g) -> g.views).reversed(); break;
			case "price-desc": by = Comparator.comparingDouble((Goods g) -> g.specs.get(0).spec_price).reversed(); break;
			case "price-asc": by = Comparator.comparingDouble((Goods g) -> g.specs.get(0).spec_price); break;
			default: by = Comparator.comparing((Goods g) -> g.last_update).reversed();
		}
		// The id tie-break is added after reversed(), so ties stay in ascending id order and
		// paging stays stable.
		hits.sort(by.thenComparingInt(g -> g.id));
		List<Object> out = new ArrayList<>();
		// Default page is the first 10 hits.
		for (Goods g : slice(hits, num("offset", 0), num("count", 10))) out.add(item(g));
		return ok(out);
	}

	private Object goodsInfo() {
		Goods g = goods(num("id", -1));
		// Each detail request counts a view, which the views-desc search order uses.
		g.views++;
		List<String> images = new ArrayList<>();
		for (String i : g.images) images.add(st.abs(i));
		List<Object> specs = new ArrayList<>();
		for (Spec sp : g.specs) specs.add(m("spec_id", sp.spec_id, "spec_name", sp.spec_name, "spec_price", sp.spec_price));
		List<Comment> cs = commentsOf(g.id);
		int sum = 0;
		for (Comment c : cs) sum += c.evaluation;
		List<Category> path = st.path(g);
		// The last category of st.path(g) is taken as top; goods with no path get no
		// recommendations.
		Category top = path.isEmpty() ? null : path.get(path.size() - 1);
		List<Object> recs = new ArrayList<>();
		// Up to 4 other goods from all of st.goods, not only this store, in st.goods order.
		for (Goods o : st.goods) {
			if (o != g && top != null && st.inCategory(o, top.id) && recs.size() < 4) recs.add(tile(o));
		}
		String html = g.description == null ? "" : g.description;
		// Replacing '"' first is safe for the later steps because its result holds no '<' or '>';
		// '&' in the text is not replaced.
		String escaped = html.replace("\"", "&amp;quot;").replace("<", "&amp;lt;").replace(">", "&amp;gt;");
		// avg rounds the float mean: evaluations 5, 4, 4 give 4.33 and so 4; 5, 5, 4, 4 give 4.5
		// and so 5; no comments give 0.
		return ok(m("images", images, "specs", specs, "goods_id", g.id, "name", g.name, "price", g.specs.get(0).spec_price,
				"description", escaped, "comments", m("count", cs.size(), "avg", cs.isEmpty() ? 0 : Math.round((float) sum / cs.size())),
				"recommands", recs));
	}

	private Object goodsComments() {
		Goods g = goods(num("id", -1));
		List<Object> out = new ArrayList<>();
		// Newest first, default first 10.
		for (Comment c : slice(commentsOf(g.id), num("offset", 0), num("count", 10))) {
			out.add(m("comment", c.comment, "evaluation", c.evaluation, "user_name", c.user_name, "add_time", c.add_time));
		}
		return ok(out);
	}

	// ---- app=user ----
	private Object login() {
		User u = st.userByName(str("user_name", "").trim());
		// The name is trimmed but the password is compared exactly; an unknown name and a wrong
		// password give the same error.
		if (u == null || !u.password.equals(str("password", ""))) throw new Fail(1, "用户名或密码错误");
		return ok("登录成功", m("user_id", u.user_id, "user_name", u.user_name));
	}

	private Object register() {
		String name = str("user_name", "").trim(), password = str("password", "");
		if (name.isEmpty() || password.isEmpty()) throw new Fail(1, "用户名和密码不能为空");
		// Checks run in order: empty fields, name taken, no captcha requested for this name, wrong
		// captcha. The captcha is keyed by the phone number, so the user name must be that number.
		if (st.userByName(name) != null) throw new Fail(1, "该用户名已被注册");
		String captcha = st.captchas.get(name);
		if (captcha == null) throw new Fail(1, "请先获取验证码");
		if (!captcha.equals(str("captcha", "").trim())) throw new Fail(1, "验证码不正确");
		// Removed on success, so a code registers one account only.
		st.captchas.remove(name);
		User u = st.addUser(name, password);
		return ok("注册成功", m("user_id", u.user_id, "user_name", u.user_name));
	}

	private Object captcha() {
		String phone = str("phone", "").trim();
		// Eleven digits starting with 1; a new request replaces the stored code, and the reply
		// carries the code, e.g. 42 as "0042".
		if (!phone.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
		if (st.userByName(phone) != null) throw new Fail(1, "该手机号已注册");
		String code = String.format("%04d", random.nextInt(10000));
		st.captchas.put(phone, code);
		return ok("发送成功", m("captcha", code));
	}

	private Object numericalCode() {
		String code = str("numerical", "").trim();
		// Takes the first code with equal text. A goods code checks the store only when store_id
		// names one; a zone code whose zone is missing falls through to later codes, and no hit at
		// all fails.
		for (Store.Code c : st.codes) {
			if (!c.numerical_code.equals(code)) continue;
			if (c.goods_id > 0) {
				Goods g = goods(c.goods_id);
				Shop s = st.shop(num("store_id", -1));
				if (s != null && !s.goods.contains(g.id)) throw new Fail(1, "本店暂无此商品");
				return ok(m("type", 1, "goods_id", String.valueOf(g.id)));
			}
			Store.Zone z = st.zone(c.r_id);
			if (z != null) return ok(m("type", 2, "r_id", String.valueOf(z.r_id), "r_name", z.r_name));
		}
		throw new Fail(1, "没有找到与该码对应的商品");
	}

	// ---- app=cart ----
	private Map<String, Object> cartRow(CartRow r) {
		Goods g = st.goods(r.goods_id);
		Spec sp = st.spec(g, r.spec_id);
		// Values go out as strings, except goods_total, a number rounded to cents: price 12.5 × 3
		// gives 37.5.
		return m("rec_id", String.valueOf(r.rec_id), "user_id", String.valueOf(r.user_id), "session_id", "",
				"store_id", String.valueOf(r.store_id), "goods_id", String.valueOf(g.id), "goods_name", g.name,
				"spec_id", String.valueOf(sp.spec_id), "specification", sp.spec_name, "price", money(sp.spec_price),
				"quantity", String.valueOf(r.quantity), "goods_image", image(g), "source", "",
				"store_name", st.storeName(r.store_id), "goods_total", r2(sp.spec_price * r.quantity));
	}

	/** Rows grouped by store, in order of first appearance. */
	private static Map<Integer, List<CartRow>> byStore(List<CartRow> rows) {
		Map<Integer, List<CartRow>> out = new LinkedHashMap<>();
		// Groups keep the order in which each store first appears in rows.
		for (CartRow r : rows) out.computeIfAbsent(r.store_id, k -> new ArrayList<>()).add(r);
		return out;
	}

	private double goodsTotal(List<CartRow> rows) {
		double t = 0;
		// Only the sum is rounded to cents, not each row.
		for (CartRow r : rows) t += st.spec(st.goods(r.goods_id), r.spec_id).spec_price * r.quantity;
		return r2(t);
	}

	private Object myCart(User u) {
		List<Object> stores = new ArrayList<>();
		double total = 0, freight = 0;
		for (Map.Entry<Integer, List<CartRow>> e : byStore(st.rows(u.user_id)).entrySet()) {
			List<Object> items = new ArrayList<>();
			for (CartRow r : e.getValue()) items.add(cartRow(r));
			// Freight is set per store from that store's subtotal; the overall totals are rounded
			// sums of these.
			double sub = goodsTotal(e.getValue()), fr = st.freightFor(sub);
			total += sub;
			freight += fr;
			stores.add(m("store_id", String.valueOf(e.getKey()), "store_name", st.storeName(e.getKey()),
					"store_goods", items, "store_total", sub, "store_freight", fr));
		}
		return m("store", stores, "total", r2(total), "freight", r2(freight));
	}

	private Object cartAdd() {
		User u = user();
		// Items come only from the JSON body's "cart" array, never from the query or form.
		JsonArray items = body.has("cart") && body.get("cart").isJsonArray() ? body.getAsJsonArray("cart") : new JsonArray();
		if (items.isEmpty()) throw new Fail(1, "没有要加入购物车的商品");
		for (JsonElement e : items) { // check everything before changing anything
			JsonObject o = e.getAsJsonObject();
			if (st.spec(goods(num(o, "goods_id", -1)), num(o, "spec_id", -1)) == null) throw new Fail(1, "商品规格不存在");
		}
		for (JsonElement e : items) {
			JsonObject o = e.getAsJsonObject();
			Goods g = st.goods(num(o, "goods_id", -1));
			// quantity is a delta (default 1) and may be negative. A given rec_id picks that row;
			// otherwise a row with the same goods and spec, from any store, is reused.
			int spec = num(o, "spec_id", -1), delta = num(o, "quantity", 1), rec = num(o, "rec_id", 0);
			CartRow row = rec > 0 ? st.row(u.user_id, rec) : null;
			for (CartRow r : st.rows(u.user_id)) if (row == null && r.goods_id == g.id && r.spec_id == spec) row = r;
			if (row == null) {
				// A missing row and a delta of 0 or less adds nothing.
				if (delta <= 0) continue;
				// Store choice: the requested store if it sells the goods, else the first of
				// st.stores that does, else the raw store_id number.
				Shop s = st.shop(num(o, "store_id", -1));
				if (s == null || !s.goods.contains(g.id)) s = null;
				for (Shop x : st.stores) if (s == null && x.goods.contains(g.id)) s = x;
				row = new CartRow();
				row.rec_id = st.nextRec++;
				row.user_id = u.user_id;
				row.store_id = s == null ? num(o, "store_id", -1) : s.store_id;
				row.goods_id = g.id;
				row.spec_id = spec;
				st.cart.add(row);
			}
			row.quantity += delta;
			// A row that reaches 0 or below is dropped, so a delta of -quantity deletes it.
			if (row.quantity <= 0) st.cart.remove(row);
		}
		return env(0, "");
	}

	private Object cartDelete() {
		User u = user();
		CartRow r = st.row(u.user_id, num("rec_id", -1));
		if (r == null) throw new Fail(1, "购物车中没有该商品");
		st.cart.remove(r);
		return env(0, "");
	}

	// ---- app=order ----
	/** The user's cart rows named by the body's rec_ids (all must exist). */
	private List<CartRow> picked(User u) {
		List<CartRow> rows = new ArrayList<>();
		// rec_ids may be numbers or numeric strings; a repeated id is taken once, and one unknown
		// id fails the whole request.
		JsonArray ids = body.has("rec_ids") && body.get("rec_ids").isJsonArray() ? body.getAsJsonArray("rec_ids") : new JsonArray();
		for (JsonElement e : ids) {
			CartRow r = st.row(u.user_id, (int) Double.parseDouble(e.getAsString()));
			if (r == null) throw new Fail(1, "购物车已变化，请刷新后重试");
			if (!rows.contains(r)) rows.add(r);
		}
		if (rows.isEmpty()) throw new Fail(1, "请选择要结算的商品");
		return rows;
	}

	private static Map<String, Object> address(User u, Address a) {
		return m("addr_id", String.valueOf(a.addr_id), "user_id", String.valueOf(u.user_id), "consignee", a.consignee,
				"region_id", a.region_id, "region_name", a.region_name, "address", a.address, "zipcode", a.zipcode,
				"phone_tel", a.phone_tel, "phone_mob", a.phone_mob);
	}

	private static List<Object> addresses(User u) {
		List<Object> out = new ArrayList<>();
		for (Address a : u.addresses) out.add(address(u, a));
		return out;
	}

	/** The coming delivery days (today only while slots lie ahead), each with its slots. */
	private List<Object> deliveryDays() {
		List<Object> out = new ArrayList<>();
		LocalDate today = LocalDate.now();
		LocalTime now = LocalTime.now();
		String[] names = {"今天", "明天", "后天"};
		// Stops once st.delivery.days dates with slots are found and checks at most days + 1
		// dates, so with days = 2 and today's slots all past, tomorrow and the day after are
		// listed.
		for (int d = 0; out.size() < st.delivery.days && d <= st.delivery.days; d++) {
			LocalDate day = today.plusDays(d);
			List<Object> times = new ArrayList<>();
			for (int i = 0; i < st.delivery.slots.size(); i++) {
				String slot = st.delivery.slots.get(i);
				// Today keeps only slots whose first five characters, read as HH:mm, are after
				// now; a slot not starting that way throws and the call answers code 1.
				if (d == 0 && !LocalTime.parse(slot.substring(0, 5)).isAfter(now)) continue;
				// Slot keys are 1-based positions in the full slot list, so a slot keeps its
				// number when earlier ones are dropped.
				times.add(m(String.valueOf(i + 1), slot));
			}
			if (times.isEmpty()) continue;
			// Offsets 0 to 2 get the three fixed names, later dates month and day; the day key is
			// the ISO yyyy-MM-dd date.
			String label = d < names.length ? names[d] : day.getMonthValue() + "月" + day.getDayOfMonth() + "日";
			out.add(m("day", m(day.toString(), label), "time", times));
		}
		return out;
	}

	private Object confirm() {
		User u = user();
		List<CartRow> rows = picked(u);
		List<Object> cart = new ArrayList<>();
		for (Map.Entry<Integer, List<CartRow>> e : byStore(rows).entrySet()) {
			List<Object> goods = new ArrayList<>();
			for (CartRow r : e.getValue()) {
				Map<String, Object> o = cartRow(r);
				// The confirm rows leave out these three keys of the cart rows.
				o.remove("user_id");
				o.remove("session_id");
				o.remove("goods_total");
				goods.add(o);
			}
			cart.add(m("store_id", String.valueOf(e.getKey()), "store_name", st.storeName(e.getKey()), "goods", goods));
		}
		// A copy, so adding store_id leaves the shared map unchanged; the store is that of the
		// first picked row.
		Map<String, Object> shipping = new LinkedHashMap<>(st.shipping);
		shipping.put("store_id", String.valueOf(rows.get(0).store_id));
		List<Object> invoice = new ArrayList<>();
		invoice.add(m("invoice_content", "明细", "invoice_id", 1, "invoice_name", "个人", "invoice_title", "个人", "user_id", u.user_id));
		return ok(m("payment", st.payments.get(0), "address", addresses(u), "shipping", shipping, "invoice", invoice,
				"cart", cart, "delivery_time", deliveryDays()));
	}

	/** The coupon if it can be used on this goods total. */
	private Coupon usableCoupon(String sn, double goodsTotal) {
		// Checked in order: exists, not used, goods total at least min_total.
		Coupon c = st.coupon(sn.trim());
		if (c == null) throw new Fail(1, "优惠券不存在");
		if (c.used) throw new Fail(1, "优惠券已使用");
		if (goodsTotal < c.min_total) throw new Fail(1, "商品满" + money(c.min_total) + "元才能使用该优惠券");
		return c;
	}

	private Object checkCoupons() {
		try {
			user();
			Coupon c = usableCoupon(str("chit_sn", ""), dbl("goods_total", 0));
			return ok("优惠券有效", money(c.value));
		} catch (Fail f) {
			// Failures keep their code and message but carry data "0", including the code 2 of a
			// missing login; success carries the value as money text.
			Map<String, Object> r = env(f.code, f.getMessage());
			r.put("data", "0");
			return r;
		}
	}

	private Object submit() {
		User u = user();
		List<CartRow> rows = picked(u);
		int addrId = num("addr_id", -1);
		Address a = null;
		// Only the user's own addresses can be chosen.
		for (Address x : u.addresses) if (x.addr_id == addrId) a = x;
		if (a == null) throw new Fail(1, "请选择收货地址");
		Map<String, String> pay = st.payment(str("payment_id", ""), str("payment_method", ""));
		// The request's payment_method wins; otherwise the looked-up payment's method is used.
		String method = str("payment_method", pay.get("payment_method"));
		boolean online = !"2".equals(method);
		String chit = str("chit_num", "");
		// The coupon is checked against the goods total over all picked rows, not per store.
		Coupon coupon = chit.isBlank() ? null : usableCoupon(chit, goodsTotal(rows));
		double discountLeft = coupon == null ? 0 : coupon.value;
		String delivery = str("delivery_time", "默认半小时送达"), now = Store.now("yyyy-MM-dd HH:mm");
		Map<Integer, List<CartRow>> groups = byStore(rows);
		String combinedId = "", combinedSn = "";
		if (groups.size() > 1) {
			// A combined id and sn exist only when the rows span several stores; single-store
			// orders keep both empty.
			combinedId = String.valueOf(st.nextCombined++);
			combinedSn = Store.now("yyyyMMdd") + "9" + String.format("%04d", Integer.parseInt(combinedId));
		}
		List<Order> made = new ArrayList<>();
		double goodsSum = 0, freightSum = 0, discountSum = 0, amountSum = 0;
		for (Map.Entry<Integer, List<CartRow>> e : groups.entrySet()) {
			double goodsAmount = goodsTotal(e.getValue()), freight = st.freightFor(goodsAmount);
			// The coupon is spent across store orders in group order: coupon 30 with store A at
			// goods 20 plus freight 5 and store B at goods 40 gives A a discount of 25 (amount 0)
			// and B 5 (amount 35).
			double discount = Math.min(discountLeft, goodsAmount + freight);
			discountLeft -= discount;
			double amount = r2(goodsAmount + freight - discount);
			Order o = new Order();
			int id = st.nextOrder++;
			// order_sn is the date plus the id padded to five digits; status follows the class
			// rule from method.
			String[] kv = {"order_id", String.valueOf(id), "order_sn", Store.now("yyyyMMdd") + String.format("%05d", id),
					"type", "material", "seller_id", String.valueOf(e.getKey()), "seller_name", st.storeName(e.getKey()),
					"buyer_id", String.valueOf(u.user_id), "buyer_name", u.user_name, "buyer_email", u.email,
					"status", online ? "11" : "10", "add_time", now, "payment_id", pay.get("payment_id"),
					"payment_name", pay.get("payment_name"), "payment_code", pay.get("payment_code"), "payment_method", method,
					"out_trade_sn", "", "pay_time", "", "pay_message", "", "pay_money", "", "pay_alter", "", "ship_time", "",
					"invoice_no", "", "invoice_id", str("invoice_id", ""), "finished_time", "", "goods_amount", money(goodsAmount),
					"discount", money(discount), "order_amount", money(amount), "evaluation_status", "0", "evaluation_time", "",
					"anonymous", "0", "extension", "normal", "postscript", str("postscript", ""), "freight", money(freight),
					"delivery_time", delivery, "combined_sn", combinedSn};
			for (int i = 0; i < kv.length; i += 2) o.info.put(kv[i], kv[i + 1]);
			for (CartRow r : e.getValue()) {
				Goods g = st.goods(r.goods_id);
				Spec sp = st.spec(g, r.spec_id);
				LinkedHashMap<String, String> og = new LinkedHashMap<>();
				String[] gv = {"order_id", String.valueOf(id), "goods_id", String.valueOf(g.id), "spec_id", String.valueOf(sp.spec_id),
						"goods_name", g.name, "specification", sp.spec_name, "goods_image", image(g),
						"quantity", String.valueOf(r.quantity), "price", money(sp.spec_price), "comment", ""};
				for (int i = 0; i < gv.length; i += 2) og.put(gv[i], gv[i + 1]);
				// Order goods are keyed by a global counter; each row adds its quantity to the
				// goods' sales and leaves the cart.
				o.goods.put(String.valueOf(st.nextOrderGoods++), og);
				g.sales += r.quantity;
				st.cart.remove(r);
			}
			String[] av = {"order_id", String.valueOf(id), "consignee", a.consignee, "region_id", a.region_id,
					"region_name", a.region_name, "address", a.address, "zipcode", a.zipcode, "phone_tel", a.phone_tel,
					"phone_mob", a.phone_mob, "shipping_id", str("shipping_id", st.shipping.get("shipping_id")),
					"shipping_name", st.shipping.get("shipping_name"), "shipping_fee", money(freight)};
			for (int i = 0; i < av.length; i += 2) o.addr.put(av[i], av[i + 1]);
			st.orders.add(o);
			made.add(o);
			goodsSum += goodsAmount;
			freightSum += freight;
			discountSum += discount;
			amountSum += amount;
		}
		// Marked used once, after all orders, even when the discount is split over several.
		if (coupon != null) coupon.used = true;

		Map<String, Object> data = new LinkedHashMap<>();
		// Payment details are sent only for online payment.
		if (online) data.put("payments", m(pay.get("payment_code"), m("payment_id", pay.get("payment_id"),
				"payment_name", pay.get("payment_name"), "payment_code", pay.get("payment_code"), "payment_desc", pay.get("payment_desc"))));
		// One order puts its keys at the top of data; several put them under child_order keyed by
		// order_id, next to the combined ids and the summed amounts.
		if (made.size() == 1) {
			data.putAll(child(made.get(0)));
		} else {
			Map<String, Object> children = new LinkedHashMap<>();
			for (Order o : made) children.put(o.info.get("order_id"), child(o));
			data.putAll(m("child_order", children, "combined_id", combinedId, "combined_sn", combinedSn,
					"discount", money(discountSum), "freight_amount", money(freightSum), "goods_amount", money(goodsSum),
					"order_amount", money(amountSum), "payment_method", method, "buyer_id", String.valueOf(u.user_id),
					"delivery_time", delivery));
		}
		return ok("下单成功", data);
	}

	/** The order's keys of the submit reply (ChildOrder). */
	private static Map<String, Object> child(Order o) {
		Map<String, Object> c = new LinkedHashMap<>();
		for (String k : new String[]{"order_id", "order_sn", "order_amount", "buyer_id", "discount", "delivery_time",
				"payment_method", "goods_amount", "freight", "status", "seller_id", "seller_name", "combined_sn"}) {
			c.put(k, o.info.get(k));
		}
		if (o.info.get("combined_sn").isEmpty()) c.remove("combined_sn"); // its presence means "several orders" to the app
		return c;
	}

	// ---- app=member ----
	private Object myOrder() {
		User u = user();
		List<Order> mine = new ArrayList<>();
		// buyer_id is stored as text, so it is compared with the user id as text; the highest
		// order id comes first.
		for (Order o : st.orders) if (o.info.get("buyer_id").equals(String.valueOf(u.user_id))) mine.add(o);
		mine.sort(Comparator.comparingInt(Order::id).reversed());
		// Pages below 1 read as page 1.
		int page = Math.max(1, num("page", 1));
		List<Object> out = new ArrayList<>();
		for (Order o : slice(mine, (page - 1) * ORDER_PAGE, ORDER_PAGE)) {
			Map<String, Object> x = new LinkedHashMap<>(o.info);
			x.put("order_goods", o.goods);
			x.put("addr", o.addr);
			out.add(x);
		}
		return ok(out);
	}

	private Object evaluate() {
		User u = user();
		Order o = st.order(num("order_id", -1));
		// Only the buyer may rate, and only when status is "40".
		if (o == null || !o.info.get("buyer_id").equals(String.valueOf(u.user_id))) throw new Fail(1, "订单不存在");
		if (!"40".equals(o.info.get("status"))) throw new Fail(1, "订单完成后才能评价");
		String goodsId = String.valueOf(num("goods_id", -1)), specId = String.valueOf(num("spec_id", -1));
		Map<String, String> row = null;
		for (Map<String, String> g : o.goods.values()) {
			// The row is matched on both goods and spec, compared as text.
			if (g.get("goods_id").equals(goodsId) && g.get("spec_id").equals(specId)) row = g;
		}
		if (row == null) throw new Fail(1, "订单中没有该商品");
		// Each order row can be rated once; its comment text marks it as done.
		if (!row.get("comment").isEmpty()) throw new Fail(1, "该商品已评价");
		String text = str("comment", "").trim();
		if (text.isEmpty()) throw new Fail(1, "请先输入评价内容");
		Comment c = new Comment();
		c.goods_id = Integer.parseInt(goodsId);
		// Clamped to 0..5 with default 5, so 7 gives 5 and -2 gives 0.
		c.evaluation = Math.max(0, Math.min(5, num("evaluation", 5)));
		c.comment = text;
		c.user_name = u.user_name;
		c.add_time = Store.now("yyyy-MM-dd HH:mm");
		st.comments.add(c);
		row.put("comment", text);
		boolean all = true;
		// Once every row of the order has a comment, the order is marked rated with this comment's
		// time.
		for (Map<String, String> g : o.goods.values()) all &= !g.get("comment").isEmpty();
		if (all) {
			o.info.put("evaluation_status", "1");
			o.info.put("evaluation_time", c.add_time);
		}
		return env(0, "评价成功");
	}

	private Object myInfo() {
		User u = user();
		return ok(m("user_id", String.valueOf(u.user_id), "user_name", u.user_name, "email", u.email, "real_name", u.real_name,
				"gender", u.gender, "birthday", u.birthday, "phone_mob", u.phone_mob, "im_qq", u.im_qq, "reg_time", u.reg_time));
	}

	private Object memberRegion() {
		List<Object> out = new ArrayList<>();
		for (Store.Region r : st.regions) {
			List<Object> bs = new ArrayList<>();
			for (Store.Biotope b : r.biotopes) {
				bs.add(m("biotope_id", String.valueOf(b.biotope_id), "biotope_name", b.biotope_name, "region_id", String.valueOf(r.region_id)));
			}
			// Each region lists its communities with parent_id "0"; ids go out as strings.
			out.add(m("region_id", String.valueOf(r.region_id), "region_name", r.region_name, "parent_id", "0", "chlid", bs));
		}
		return ok(out);
	}

	private Object addAddress() {
		User u = user();
		String consignee = str("consignee", "").trim(), phone = str("phone_mob", "").trim(), address = str("address", "").trim();
		if (consignee.isEmpty() || phone.isEmpty() || address.isEmpty()) throw new Fail(1, "请填写完整的收货信息");
		String region = str("region_id", "").trim();
		// An empty region or the text "null" is stored as "0".
		if (region.isEmpty() || region.equals("null")) region = "0";
		st.addAddress(u, consignee, phone, region, str("region_name", "").trim(), address);
		return env(0, "添加成功");
	}

	private Object dropAddress() {
		User u = user();
		int id = num("addr_id", -1);
		// removeIf returns false when the user has no address with that id.
		if (!u.addresses.removeIf(a -> a.addr_id == id)) throw new Fail(1, "地址不存在");
		return env(0, "删除成功");
	}

	private Object alterPassword() {
		User u = user();
		// The old password must match exactly; the new one only has to be non-empty.
		if (!u.password.equals(str("orig_password", ""))) throw new Fail(1, "原密码错误");
		String pw = str("new_password", "");
		if (pw.isEmpty()) throw new Fail(1, "新密码不能为空");
		u.password = pw;
		return env(0, "修改成功");
	}

	// ---- app=service ----
	private Object update() {
		Map<String, String> u = st.update;
		// Only downloadUrl is made absolute; the other values go out as stored.
		return ok(m("android", m("versionName", u.get("versionName"), "downloadUrl", st.abs(u.get("downloadUrl")),
				"updateLog", u.get("updateLog"), "forceUpdate", u.get("forceUpdate"))));
	}
}

// Stand-in replacement of the app's shop server: its state (catalogue from the seed file, users, carts, orders, comments), in memory.
package shop.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The whole server state. The seed file (stubs/server/seed.json) is read straight into the public
 * fields below by Gson; the remaining fields are the running state. Callers lock on the instance.
 */
public class Store {
	// ---- seed sections (field names = keys of seed.json) ----
	public String base = "http://www.shop.example";
	public List<Region> regions = new ArrayList<>();
	public List<Shop> stores = new ArrayList<>();
	public List<Category> categories = new ArrayList<>();
	public List<Goods> goods = new ArrayList<>();
	public List<Zone> zones = new ArrayList<>();
	public List<Comment> comments = new ArrayList<>();
	public List<Coupon> coupons = new ArrayList<>();
	public List<Code> codes = new ArrayList<>();
	public List<LinkedHashMap<String, String>> payments = new ArrayList<>();
	public LinkedHashMap<String, String> shipping = new LinkedHashMap<>();
	public Delivery delivery = new Delivery();
	public Freight freight = new Freight();
	public LinkedHashMap<String, String> update = new LinkedHashMap<>();
	public Map<String, String> pages = new LinkedHashMap<>();
	public List<User> users = new ArrayList<>();

	// ---- running state ----
	public final List<CartRow> cart = new ArrayList<>();
	public final List<Order> orders = new ArrayList<>();
	public final Map<String, String> captchas = new HashMap<>();
	int nextRec = 1, nextOrder = 1, nextCombined = 1, nextOrderGoods = 1, nextAddr = 1, nextUser = 1;

	public static class Region { public int region_id; public String region_name; public List<Biotope> biotopes = new ArrayList<>(); }
	public static class Biotope { public int biotope_id; public String biotope_name; public List<Integer> stores = new ArrayList<>(); }
	public static class Shop {
		public int store_id; public String store_name, lbs_lat, lbs_lng;
		public List<Integer> categories = new ArrayList<>(), goods = new ArrayList<>();
		public Home home = new Home();
	}
	public static class Home {
		public List<LinkedHashMap<String, String>> slides = new ArrayList<>();
		public List<Integer> zones = new ArrayList<>(), blocks = new ArrayList<>(), like = new ArrayList<>();
	}
	public static class Category { public int id; public String name, image; public List<Category> children = new ArrayList<>(); transient Category parent; }
	public static class Goods {
		public int id, category, sales, views; public String name, description, last_update;
		public double origin_price; public List<Spec> specs = new ArrayList<>(); public List<String> images = new ArrayList<>();
	}
	public static class Spec { public int spec_id; public String spec_name; public double spec_price; }
	public static class Zone { public int r_id; public String r_name, image; public List<Integer> goods = new ArrayList<>(); }
	public static class Comment { public int goods_id, evaluation; public String user_name, comment, add_time; }
	public static class Coupon { public String chit_sn; public double value, min_total; public boolean used; }
	public static class Code { public String numerical_code; public int goods_id, r_id; }
	public static class Delivery { public int days = 3; public List<String> slots = new ArrayList<>(); }
	public static class Freight { public double fee = 5, free_from = 39; }
	public static class User {
		public int user_id; public String user_name, password, email = "", real_name = "", gender = "", birthday = "", phone_mob = "", im_qq = "", reg_time = "";
		public List<Address> addresses = new ArrayList<>();
	}
	public static class Address { public int addr_id; public String consignee, region_id, region_name, address, zipcode = "", phone_tel = "", phone_mob; }
	public static class CartRow { public int rec_id, user_id, store_id, goods_id, spec_id, quantity; }
	/** An order: the 34 string keys member/myorder sends, its goods rows (keyed by row id) and address. */
	public static class Order {
		public final LinkedHashMap<String, String> info = new LinkedHashMap<>();
		public final LinkedHashMap<String, LinkedHashMap<String, String>> goods = new LinkedHashMap<>();
		public final LinkedHashMap<String, String> addr = new LinkedHashMap<>();
		public int id() { return Integer.parseInt(info.get("order_id")); }
	}

	public static Store load(Path seed) throws IOException {
		Store s;
		try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
			s = new Gson().fromJson(r, Store.class);
		}
		for (Category c : s.categories) link(c, null);
		for (User u : s.users) {
			s.nextUser = Math.max(s.nextUser, u.user_id + 1);
			for (Address a : u.addresses) s.nextAddr = Math.max(s.nextAddr, a.addr_id + 1);
		}
		return s;
	}

	private static void link(Category c, Category parent) {
		c.parent = parent;
		if (c.children == null) c.children = new ArrayList<>();
		for (Category k : c.children) link(k, c);
	}

	// ---- look-ups ----
	public String abs(String path) { return path != null && path.startsWith("/") ? base + path : path; }

	public Shop shop(int id) { for (Shop s : stores) if (s.store_id == id) return s; return null; }
	public Goods goods(int id) { for (Goods g : goods) if (g.id == id) return g; return null; }
	public Zone zone(int id) { for (Zone z : zones) if (z.r_id == id) return z; return null; }
	public User user(int id) { for (User u : users) if (u.user_id == id) return u; return null; }
	public User userByName(String name) { for (User u : users) if (u.user_name.equals(name)) return u; return null; }
	public Coupon coupon(String sn) { for (Coupon c : coupons) if (c.chit_sn.equalsIgnoreCase(sn)) return c; return null; }
	public Order order(int id) { for (Order o : orders) if (o.id() == id) return o; return null; }

	public Spec spec(Goods g, int specId) { for (Spec s : g.specs) if (s.spec_id == specId) return s; return null; }

	public Category category(int id) { return find(categories, id); }
	private static Category find(List<Category> list, int id) {
		for (Category c : list) {
			if (c.id == id) return c;
			Category k = find(c.children, id);
			if (k != null) return k;
		}
		return null;
	}

	/** The goods' category and its ancestors, nearest first. */
	public List<Category> path(Goods g) {
		List<Category> out = new ArrayList<>();
		for (Category c = category(g.category); c != null; c = c.parent) out.add(c);
		return out;
	}

	public boolean inCategory(Goods g, int categoryId) {
		for (Category c : path(g)) if (c.id == categoryId) return true;
		return false;
	}

	/** The goods a store sells, in seed order. */
	public List<Goods> goodsOf(Shop s) {
		List<Goods> out = new ArrayList<>();
		for (int id : s.goods) { Goods g = goods(id); if (g != null) out.add(g); }
		return out;
	}

	public String storeName(int id) { Shop s = shop(id); return s == null ? "" : s.store_name; }

	public double freightFor(double subtotal) { return subtotal <= 0 || subtotal >= freight.free_from ? 0 : freight.fee; }

	public LinkedHashMap<String, String> payment(String id, String method) {
		for (LinkedHashMap<String, String> p : payments) if (p.get("payment_id").equals(id)) return p;
		for (LinkedHashMap<String, String> p : payments) if (p.get("payment_method").equals(method)) return p;
		return payments.get(0);
	}

	public List<CartRow> rows(int userId) {
		List<CartRow> out = new ArrayList<>();
		for (CartRow r : cart) if (r.user_id == userId) out.add(r);
		return out;
	}

	public CartRow row(int userId, int recId) {
		for (CartRow r : cart) if (r.user_id == userId && r.rec_id == recId) return r;
		return null;
	}

	// ---- users ----
	public User addUser(String name, String password) {
		User u = new User();
		u.user_id = nextUser++;
		u.user_name = name;
		u.password = password;
		u.phone_mob = name.matches("\\d+") ? name : "";
		u.reg_time = now("yyyy-MM-dd");
		users.add(u);
		return u;
	}

	public Address addAddress(User u, String consignee, String phone, String regionId, String regionName, String address) {
		Address a = new Address();
		a.addr_id = nextAddr++;
		a.consignee = consignee;
		a.phone_mob = phone;
		a.region_id = regionId;
		a.region_name = regionName;
		a.address = address;
		u.addresses.add(a);
		return a;
	}

	static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }
}

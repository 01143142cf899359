/*
 * Stand-in for the app's backend: the API of api.portal.example (/panapi, /forumapi), the media
 * hosts, the video list of c.m.163.com and the weather of api.map.baidu.com, all as one small
 * server on the JDK's com.sun.net.httpserver. Its state lives in memory, seeded from a data folder
 * (one JSON file per list, plus pictures); reads are computed from the state, and writes
 * (comments, likes, forwards, sign-ups, posts) show in later reads. Any other path is answered
 * with the file of that path in the data folder, whatever the host.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance holds all the state and serves every request: handle reads the parameters, asks api
 * for a JSON answer under the instance lock, and falls back to an uploaded picture or a file from
 * the data folder when api gives null.
 */
public class StandInServer implements HttpHandler {

	/**
	 * Avatar path given to new users and new posts, and shown for a comment whose userid names no
	 * known user.
	 */
	private static final String DEFAULT_FACE = "/img/face.png";
	private static final String MEDIA = "http://media.example";

	/**
	 * Both the source of the seed JSON and the root that non-API paths are resolved against in
	 * handle.
	 */
	private final File dir;
	/** Data file name without ".json" -> its content. */
	private final Map<String, JsonElement> db = new HashMap<String, JsonElement>();
	/** Every article, ad, joke, listing, local ad, post, comment and reply by its id. */
	private final Map<String, JsonObject> items = new HashMap<String, JsonObject>();
	/**
	 * Users by userid, seeded from users.json and grown by register; view looks up authors here
	 * through an item's userid or uid.
	 */
	private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
	/** Item id -> the uids that liked it. */
	private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	/** Pictures sent with comments and posts, by their served path. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/**
	 * Next id for new posts, comments and users; the constructor raises it past the largest
	 * numeric item id, e.g. ids 5 and 100200 give 100201, while non-numeric ids count as 0.
	 */
	private int nextId = 100000;
	/**
	 * Set only by start, so stop needs start to have run first.
	 */
	private HttpServer server;
	private ExecutorService pool;

	private StandInServer(File dir) throws IOException {
		this.dir = dir;
		File[] files = dir.listFiles();
		for (File f : files) {
			// Only .json files seed db; pictures and other files stay on disk and are served by
			// path.
			if (f.getName().endsWith(".json")) {
				Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
				db.put(f.getName().replace(".json", ""), JsonParser.parseReader(in));
				in.close();
			}
		}
		// items holds the same JsonObject instances as the lists in db, so a count raised or a
		// reply added through items also shows in later list reads; replies one level down in
		// comentJsonList are indexed too, so likes and replies can reach them by id.
		for (String name : new String[] {"articles", "ads", "jokes", "local", "localads", "posts", "comments"}) {
			for (JsonElement e : arr(name)) {
				JsonObject o = e.getAsJsonObject();
				items.put(id(o), o);
				for (JsonElement r : list(o, "comentJsonList")) {
					items.put(id(r.getAsJsonObject()), r.getAsJsonObject());
				}
			}
		}
		for (JsonElement e : arr("users")) {
			users.put(s(e.getAsJsonObject(), "userid"), e.getAsJsonObject());
		}
		// Ids here come from items only; user ids are not scanned.
		for (String id : items.keySet()) {
			nextId = Math.max(nextId, num(id) + 1);
		}
	}

	/**
	 * Starts the server on 127.0.0.1:port (or the address the system property standin.address
	 * names) with the state seeded from dataDir.
	 */
	public static StandInServer start(File dataDir, int port) throws IOException {
		StandInServer s = new StandInServer(dataDir);
		// A backlog of 0 lets the JDK pick its default.
		s.server = HttpServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), port), 0);
		// The root context matches every path, so api decides per path and anything else becomes a
		// file lookup.
		s.server.createContext("/", s);
		// Four threads may call handle at once; handle serializes its state access with
		// synchronized (this).
		s.pool = Executors.newFixedThreadPool(4);
		s.server.setExecutor(s.pool);
		s.server.start();
		return s;
	}

	public void stop() {
		// A delay of 0 closes the listener without waiting for open exchanges; shutdownNow then
		// interrupts the pool threads.
		server.stop(0);
		pool.shutdownNow();
	}

	/** args: the data folder, and optionally the port (default 80). Runs until killed. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		start(new File(args[0]), port);
		System.out.println("stand-in backend on 127.0.0.1:" + port + " with " + args[0]);
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			// The body is read before taking the lock, so a slow upload does not hold up other
			// requests.
			Map<String, String> p = params(ex);
			JsonElement reply;
			byte[] body;
			JsonObject face;
			// Only the state lookups hold the lock; writing the response happens after it is
			// released.
			synchronized (this) {
				reply = api(path, p);
				body = uploads.get(path);
				// "/face/" is six characters, so "/face/100003" gives user id "100003".
				face = path.startsWith("/face/") ? users.get(path.substring(6)) : null;
			}
			// Order of answers: a face redirect, then the API's JSON, then an uploaded picture,
			// then a data file, else 404.
			if (face != null) {
				// A signed-in user's own picture lives where the sign-in's figureurl names it.
				ex.getResponseHeaders().set("Location", s(face, "figureurl"));
				send(ex, 302, "text/plain", new byte[0]);
			} else if (reply != null) {
				send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				File f = new File(dir, path);
				// A picture in uploads wins over a file at the same path.
				if (body == null && f.isFile()) {
					body = Files.readAllBytes(f.toPath());
				}
				if (body == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, type(path), body);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	/** The JSON answer for an API path, or null for a file path. */
	private JsonElement api(String path, Map<String, String> p) {
		// An absent uid becomes "", which still takes part in like checks as one user.
		String uid = p("uid", p);
		// Most cases add their fields to this success reply; the video and weather answers build
		// their own shape instead.
		JsonObject r = ok();
		if (path.startsWith("/nc/video/home/")) {
			// The path carries offset and count: "/nc/video/home/10-20.html" gives w = ["10",
			// "20"], since the prefix is 15 characters.
			String[] w = path.substring(15).replace(".html", "").split("-");
			JsonObject v = obj("videos");
			JsonArray all = list(v, "videoList");
			JsonArray out = new JsonArray();
			// first is the index the stored videoList starts at; with first 0 and five stored
			// videos, a request for 3-10 returns indices 3 and 4 only.
			int first = num(s(v, "first"));
			for (int i = num(w[0]); i < num(w[0]) + num(w[1]); i++) {
				if (i >= first && i - first < all.size()) {
					out.add(all.get(i - first));
				}
			}
			r = new JsonObject();
			r.addProperty("videoHomeSid", s(v, "videoHomeSid"));
			r.add("videoSidList", new JsonArray());
			r.add("videoList", out);
			return r;
		}
		switch (path) {
		case "/panapi/getGuideImg":
			// The guide object's fields are copied onto the success reply beside code and desc.
			for (Map.Entry<String, JsonElement> e : obj("guide").entrySet()) {
				r.add(e.getKey(), e.getValue());
			}
			return r;
		case "/panapi/getAdList": {
			JsonArray out = new JsonArray();
			// An empty type or forumid matches every ad, by select's rule.
			for (JsonObject o : select("ads", "type", p("type", p), "forumid", p("forumid", p))) {
				JsonObject a = new JsonObject();
				a.addProperty("adId", id(o));
				a.addProperty("adIcon", s(o, "icon"));
				a.addProperty("brief", s(o, "brief"));
				out.add(a);
			}
			r.add("bannerad", out);
			return r;
		}
		case "/panapi/categorydata":
			// List endpoints share one pipeline: select filters, page cuts a page, views adds the
			// caller's like state and author names.
			r.add("data", views(page(select("articles", "categoryid", p("categoryid", p)), p), uid));
			return r;
		case "/panapi/detail":
		case "/panapi/localdetail": {
			JsonObject o = items.get(p("artid", p));
			if (o == null) {
				return fail("文章不存在");
			}
			// Recommendations come from the same category for /detail and from the same cityid
			// among local listings for /localdetail.
			List<JsonObject> rec = path.equals("/panapi/detail") ? select("articles", "categoryid", s(o, "categoryid"))
					: select("local", "cityid", s(o, "cityid"));
			JsonArray out = new JsonArray();
			for (JsonObject a : rec) {
				// Up to three entries, leaving out the item itself (compared by reference) and any
				// with type "3".
				if (a != o && !"3".equals(s(a, "type")) && out.size() < 3) {
					out.add(a);
				}
			}
			// The detail is the item's view with code added; no desc is set here.
			r = view(o, uid);
			r.addProperty("code", "0");
			r.add("recommendlist", out);
			return r;
		}
		case "/panapi/getADDetail": {
			JsonObject o = items.get(p("adid", p));
			JsonArray out = new JsonArray();
			if (o != null) {
				out.add(view(o, uid));
			}
			r.add("data", out);
			return r;
		}
		case "/panapi/coment":
			return comment(p);
		case "/panapi/comentlist":
			// Only top-level comments live in the comments list; replies travel inside their
			// parent's comentJsonList.
			r.add("data", views(page(select("comments", "artid", p("artid", p), "type", p("type", p)), p), uid));
			return r;
		case "/panapi/zan": {
			String id = p("artid", p);
			if (!likes.containsKey(id)) {
				likes.put(id, new HashSet<String>());
			}
			// Set.add returns false for a repeat, so each uid can like an id once; the id need not
			// name a known item.
			if (!likes.get(id).add(uid)) {
				return fail("已经赞过了");
			}
			JsonObject o = items.get(id);
			if (o != null) {
				// The counter is praisetimes where the item has one, else liketimes, which inc
				// creates as "1" when missing.
				inc(o, o.has("praisetimes") ? "praisetimes" : "liketimes");
			}
			return r;
		}
		case "/panapi/forwad": {
			JsonObject o = items.get(p("userId", p)); // every caller swaps the arguments
			if (o != null) {
				// An unknown id still gets a success reply.
				inc(o, "sharecount");
			}
			return r;
		}
		case "/panapi/register":
			return register(p);
		case "/panapi/getprovincelist": {
			JsonArray data = new JsonArray();
			JsonArray hot = new JsonArray();
			for (JsonElement e : arr("cities")) {
				JsonObject prov = e.getAsJsonObject();
				JsonArray cities = new JsonArray();
				for (JsonElement c : list(prov, "citylist")) {
					cities.add(city(c.getAsJsonObject()));
					// A city marked hot appears twice: in its province's list and in hotdata.
					if ("1".equals(s(c.getAsJsonObject(), "hot"))) {
						hot.add(city(c.getAsJsonObject()));
					}
				}
				data.add(province(prov, cities));
			}
			r.add("data", data);
			r.add("hotdata", hot);
			return r;
		}
		case "/panapi/getcitylist": {
			// With no match the reply holds one empty province; if several cities share the id,
			// the last one found wins.
			JsonObject found = province(new JsonObject(), new JsonArray());
			for (JsonElement e : arr("cities")) {
				for (JsonElement c : list(e.getAsJsonObject(), "citylist")) {
					if (s(c.getAsJsonObject(), "cityid").equals(p("cityid", p))) {
						JsonArray districts = new JsonArray();
						for (JsonElement d : list(c.getAsJsonObject(), "districts")) {
							districts.add(city(d.getAsJsonObject()));
						}
						found = province(e.getAsJsonObject(), districts);
					}
				}
			}
			JsonArray data = new JsonArray();
			data.add(found);
			r.add("data", data);
			return r;
		}
		case "/panapi/jokes":
			r.add("data", views(page(select("jokes", "category", p("category", p)), p), uid));
			return r;
		case "/panapi/getlocalAd": {
			for (String place : new String[] {"head", "foot"}) {
				JsonArray out = new JsonArray();
				// The query's province is matched against cityid and its city against districtid,
				// for the head and foot lists in turn.
				for (JsonObject o : select("localads", "place", place, "cityid", p("province", p), "districtid", p("city", p))) {
					JsonObject a = new JsonObject();
					a.addProperty("adimgid", id(o));
					a.addProperty("adimgurl", s(o, "adimgurl"));
					a.addProperty("brief", s(o, "brief"));
					a.addProperty("showtimes", s(o, "showtimes"));
					out.add(a);
				}
				r.add(place + "adlist", out);
			}
			return r;
		}
		case "/panapi/localcategorylist":
			r.add("data", views(page(select("local", "categoryid", p("categoryid", p), "districtid", p("city", p)), p), uid));
			return r;
		case "/panapi/localcategorylistCity":
			r.add("data", views(page(select("local", "categoryid", p("categoryid", p), "cityid", p("provinceId", p)), p), uid));
			return r;
		case "/forumapi/getforumlist": {
			// The map only finds a province's group; data keeps the groups in the order their
			// first forum appears.
			Map<String, JsonObject> provinces = new HashMap<String, JsonObject>();
			JsonArray data = new JsonArray();
			for (JsonElement e : arr("forums")) {
				JsonObject f = e.getAsJsonObject();
				JsonObject prov = provinces.get(s(f, "provinceid"));
				if (prov == null) {
					prov = new JsonObject();
					prov.addProperty("provinceid", s(f, "provinceid"));
					prov.addProperty("provincename", s(f, "provincename"));
					prov.add("forumlist", new JsonArray());
					provinces.put(s(f, "provinceid"), prov);
					data.add(prov);
				}
				// A copy, so forumcount never goes into the stored forum.
				f = f.deepCopy();
				// Counts current posts, including those added since start; a post without forumid
				// matches every forum under select's rule.
				f.addProperty("forumcount", String.valueOf(select("posts", "forumid", s(f, "forumid")).size()));
				prov.getAsJsonArray("forumlist").add(f);
			}
			r.add("data", data);
			return r;
		}
		case "/forumapi/getForumId": {
			// The character 市 is stripped from both sides, so names with and without it match; an
			// empty name never matches.
			String name = p("forumname", p).replace("市", "");
			for (JsonElement e : arr("forums")) {
				JsonObject f = e.getAsJsonObject();
				if (!name.isEmpty() && s(f, "city").replace("市", "").equals(name)) {
					r.addProperty("postid", s(f, "forumid"));
					r.addProperty("iconurl", s(f, "iconurl"));
					return r;
				}
			}
			r = fail("没有这个论坛");
			r.addProperty("postid", "");
			r.addProperty("iconurl", "");
			return r;
		}
		case "/forumapi/getforumpostslist":
			r.add("data", views(page(select("posts", "forumid", p("forumid", p), "partid", p("partid", p)), p), uid));
			return r;
		case "/forumapi/getpostdetail": {
			JsonObject o = items.get(p("postid", p));
			if (o == null) {
				return fail("帖子不存在");
			}
			r = view(o, uid);
			r.addProperty("code", "0");
			return r;
		}
		// The switch is case-sensitive, so this path only matches with the capital A of forumApi.
		case "/forumApi/addForumpostslist": {
			// With an empty forumid select matches every forum, so the check passes whenever any
			// forum exists.
			if (select("forums", "forumid", p("forumid", p)).isEmpty()) {
				return fail("论坛不存在");
			}
			JsonObject o = new JsonObject();
			String id = String.valueOf(nextId++);
			o.addProperty("postid", id);
			o.addProperty("forumid", p("forumid", p));
			o.addProperty("partid", p("partid", p));
			o.addProperty("type", "2");
			o.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			// view later replaces lzname and lzheadicon with the poster's current nickname and
			// userimg when uid is a known user.
			o.addProperty("uid", uid);
			o.addProperty("lzname", p("username", p));
			o.addProperty("lzheadicon", DEFAULT_FACE);
			o.addProperty("title", p("title", p));
			o.addProperty("brief", p("txtbrief", p));
			o.addProperty("content", p("content", p));
			o.addProperty("commenttimes", "0");
			o.addProperty("praisetimes", "0");
			o.addProperty("shareUrl", "http://www.localnews.example/post/" + id + ".html");
			o.add("iconlist", pictures(id, p));
			o.addProperty("video", "");
			o.addProperty("videoImg", "");
			// Gson's asList is a view backed by the array, so the insert lands in the stored posts
			// list; items.put then lets detail, like and comment requests find the post.
			arr("posts").asList().add(0, o); // at the top of its forum part
			items.put(id, o);
			return r;
		}
		case "/telematics/v3/weather": {
			String city = p("location", p).replace("市", "");
			for (Map.Entry<String, JsonElement> e : obj("weather").entrySet()) {
				if (!city.isEmpty() && e.getKey().replace("市", "").equals(city)) {
					JsonObject res = new JsonObject();
					res.addProperty("currentCity", e.getKey());
					res.add("weather_data", e.getValue());
					JsonArray results = new JsonArray();
					results.add(res);
					r = new JsonObject();
					// The weather answer reports error as a number and status as text, not code
					// and desc.
					r.addProperty("error", 0);
					r.addProperty("status", "success");
					r.add("results", results);
					return r;
				}
			}
			r = new JsonObject();
			r.addProperty("error", -3);
			r.addProperty("status", "No result available");
			return r;
		}
		default:
			return null;
		}
	}

	private JsonObject comment(Map<String, String> p) {
		JsonObject c = new JsonObject();
		// The id is read without advancing nextId; nextId moves only after the comment is stored,
		// so a failed reply uses up no id.
		String id = String.valueOf(nextId);
		c.addProperty("id", id);
		c.addProperty("userid", p("userid", p));
		c.addProperty("content", p("content", p));
		c.addProperty("liketimes", "0");
		c.add("iconlist", pictures(id, p));
		String parentId = p("comentId", p);
		// A non-empty comentId makes this a reply; the parent must be an item with comentJsonList,
		// and new replies get none, so replying to one of them fails.
		if (!parentId.isEmpty()) {
			JsonObject parent = items.get(parentId);
			if (parent == null || !parent.has("comentJsonList")) {
				return fail("评论不存在");
			}
			parent.getAsJsonArray("comentJsonList").asList().add(0, c); // newest first
		} else {
			c.addProperty("artid", p("artid", p));
			c.addProperty("type", p("type", p));
			c.add("comentJsonList", new JsonArray());
			// Top-level comments go to the end of the list, unlike replies, which go first.
			arr("comments").add(c);
			JsonObject owner = items.get(p("artid", p));
			if (owner != null) {
				// Only top-level comments raise the owner's commenttimes.
				inc(owner, "commenttimes");
			}
		}
		nextId++;
		// Indexed so later replies and likes can find it by id.
		items.put(id, c);
		return ok();
	}

	private JsonObject register(Map<String, String> p) {
		String openid = p("openid", p);
		if (openid.isEmpty()) {
			return fail("登录失败");
		}
		JsonObject u = null;
		// A full scan of the users; if two share an openid, the last one seen wins.
		for (JsonObject o : users.values()) {
			if (s(o, "openid").equals(openid)) {
				u = o;
			}
		}
		if (u == null) {
			u = new JsonObject();
			// A new user gets the next id, a nickname of 用户 plus that id and the default avatar,
			// e.g. 用户100005.
			u.addProperty("userid", String.valueOf(nextId++));
			u.addProperty("openid", openid);
			u.addProperty("nickname", "用户" + s(u, "userid"));
			u.addProperty("userimg", DEFAULT_FACE);
			users.put(s(u, "userid"), u);
		}
		// The nickname changes only when a non-empty one is sent.
		if (!p("nickname", p).isEmpty()) {
			u.addProperty("nickname", p("nickname", p));
		}
		// A sent picture becomes the user's; the app puts its own hosts before a userimg path.
		if (!p("figureurl", p).isEmpty()) {
			u.addProperty("figureurl", p("figureurl", p));
			// handle answers /face/<userid> with a redirect to the stored figureurl.
			u.addProperty("userimg", "/face/" + s(u, "userid"));
		}
		JsonObject r = ok();
		r.addProperty("token", p("token", p));
		r.addProperty("userid", s(u, "userid"));
		r.addProperty("nickname", s(u, "nickname"));
		// A figureurl kept from any earlier sign-in takes priority over the default avatar.
		r.addProperty("icon", u.has("figureurl") ? s(u, "figureurl") : MEDIA + s(u, "userimg"));
		r.addProperty("content", "");
		return r;
	}

	/** Saves the Base64 pictures txtImgUrl1..N of a form as served paths; returns those paths. */
	private JsonArray pictures(String id, Map<String, String> p) {
		JsonArray paths = new JsonArray();
		// The numbering may have gaps: the app skips a picture whose file is gone.
		for (int i = 1; i <= p.size(); i++) {
			if (!p.containsKey("txtImgUrl" + i)) {
				continue;
			}
			// e.g. picture 2 of item 100004 is served at /upload/100004_2.jpg, typed image/jpeg by
			// its extension.
			String path = "/upload/" + id + "_" + i + ".jpg";
			// The MIME decoder ignores line breaks and other characters outside the Base64
			// alphabet.
			uploads.put(path, Base64.getMimeDecoder().decode(p.get("txtImgUrl" + i)));
			paths.add(path);
		}
		return paths;
	}

	/** A copy of an item as one user sees it: their like, and the current name and avatar of its author. */
	private JsonObject view(JsonObject item, String uid) {
		// A deep copy, so the fields set below never reach the stored item.
		JsonObject o = item.deepCopy();
		// idZan is "1" only when this uid is in the item's like set.
		o.addProperty("idZan", likes.containsKey(id(item)) && likes.get(id(item)).contains(uid) ? "1" : "0");
		JsonObject u = users.get(s(item, "userid"));
		// Only items carrying userid (comments) get name and userimg; an unknown author keeps the
		// stored name and gets the default avatar.
		if (item.has("userid")) {
			o.addProperty("name", u != null ? s(u, "nickname") : s(item, "name"));
			o.addProperty("userimg", u != null ? s(u, "userimg") : DEFAULT_FACE);
		}
		// Items carrying uid (posts) get the poster's current name and avatar only when the user
		// is known; otherwise the stored ones stay.
		u = users.get(s(item, "uid"));
		if (u != null) {
			o.addProperty("lzname", s(u, "nickname"));
			o.addProperty("lzheadicon", s(u, "userimg"));
		}
		if (item.has("comentJsonList")) {
			// Replies are viewed the same way, with the same caller's like state.
			o.add("comentJsonList", views(list(item, "comentJsonList").asList(), uid));
		}
		return o;
	}

	private JsonArray views(List<? extends JsonElement> list, String uid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			out.add(view(e.getAsJsonObject(), uid));
		}
		return out;
	}

	/** The items of a list that match each key/value pair; an empty value, or an item without the key, matches. */
	private List<JsonObject> select(String name, String... kv) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : arr(name)) {
			JsonObject o = e.getAsJsonObject();
			boolean match = true;
			for (int i = 0; i < kv.length; i += 2) {
				// kv holds key, value pairs, e.g. ("forumid", "7", "partid", "") keeps items whose
				// forumid is 7 or that lack forumid, whatever their partid.
				match &= kv[i + 1].isEmpty() || !o.has(kv[i]) || s(o, kv[i]).equals(kv[i + 1]);
			}
			if (match) {
				out.add(o);
			}
		}
		return out;
	}

	/** The page `page` (1-based) of `size` rows, or the whole list without a size. */
	private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p) {
		// A missing or non-numeric size gives 0, so the whole list comes back.
		int size = num(p("size", p));
		if (size <= 0) {
			return list;
		}
		// A page below 1 counts as 1; with 25 rows and size 10, page 3 gives rows 20 to 24 and
		// page 4 an empty list.
		int from = Math.min((Math.max(num(p("page", p)), 1) - 1) * size, list.size());
		return list.subList(from, Math.min(from + size, list.size()));
	}

	private static JsonObject province(JsonObject prov, JsonArray cities) {
		JsonObject o = new JsonObject();
		o.addProperty("provinceid", s(prov, "provinceid"));
		o.addProperty("province", s(prov, "province"));
		o.add("citylist", cities);
		return o;
	}

	private static JsonObject city(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("cityid", s(c, "cityid"));
		o.addProperty("cityname", s(c, "cityname"));
		return o;
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("code", "0");
		o.addProperty("desc", "成功");
		return o;
	}

	private static JsonObject fail(String desc) {
		JsonObject o = new JsonObject();
		o.addProperty("code", "1");
		o.addProperty("desc", desc);
		return o;
	}

	/**
	 * Counters are stored as strings; a missing or non-numeric value counts as 0, so the first inc
	 * stores "1".
	 */
	private static void inc(JsonObject o, String key) {
		o.addProperty(key, String.valueOf(num(s(o, key)) + 1));
	}

	private JsonArray arr(String name) {
		// A missing list is created and stored, so later adds to it persist; getAsJsonArray throws
		// if the file held another kind of value.
		if (!db.containsKey(name)) {
			db.put(name, new JsonArray());
		}
		return db.get(name).getAsJsonArray();
	}

	private JsonObject obj(String name) {
		if (!db.containsKey(name)) {
			db.put(name, new JsonObject());
		}
		return db.get(name).getAsJsonObject();
	}

	private static JsonArray list(JsonObject o, String key) {
		// An absent key gives a fresh array that is not attached to o, so adding to it stores
		// nothing.
		return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static String id(JsonObject o) {
		// postid wins over id, so posts are keyed by postid and everything else by id.
		return o.has("postid") ? s(o, "postid") : s(o, "id");
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		// Missing and JSON-null values both read as "".
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String p(String key, Map<String, String> p) {
		// Absent parameters read as "", so callers never see null.
		return p.containsKey(key) ? p.get(key) : "";
	}

	private static int num(String s) {
		try {
			// Surrounding spaces are allowed; "" or non-numbers give 0.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The query and, for a POST, the form, both URL-encoded UTF-8. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			body.write(buf, 0, n);
		}
		// Query pairs come first and form pairs after, so a form field overwrites a query field of
		// the same name.
		String all = (query == null ? "" : query) + "&" + new String(body.toByteArray(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : all.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without "=" or with an empty name are dropped; URLDecoder also turns "+" into
			// a space.
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static String type(String path) {
		// The text after the last dot, or the whole path when there is none, which then falls
		// through to octet-stream.
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		if (ext.equals("png") || ext.equals("gif")) {
			return "image/" + ext;
		} else if (ext.equals("jpg") || ext.equals("jpeg")) {
			return "image/jpeg";
		} else if (ext.equals("mp4")) {
			return "video/mp4";
		} else if (ext.equals("html")) {
			return "text/html; charset=UTF-8";
		} else if (ext.equals("apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// A length of -1 tells HttpExchange there is no body, so empty replies send headers only.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}

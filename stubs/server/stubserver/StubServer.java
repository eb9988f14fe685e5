/*
 * Stand-in for the app's server (test sources only, not shipped): a small working HTTP server on the
 * JDK's com.sun.net.httpserver. It serves under /RinkApp the API paths that the app calls, from data
 * kept in memory and seeded from seed.json beside this file. Tests and the start run it in-process:
 * StubServer.start() listens on 127.0.0.1 and a free port, url() gives "http://127.0.0.1:<port>/RinkApp"
 * (the value for the app's "RealHost" preference), stop() ends it. By hand: java stubserver.StubServer 8099
 *
 * Requests: POST (GET also works) form-urlencoded, or multipart/form-data when files come. Reply to
 * every API path: {"code","msg","rs"}; code "0" done, "1" refused (msg says why), "122" = the call needs
 * a user and uid+token match none (never logged in, logged out, or an older token). Paged rs =
 * {pageSize,pageNumber,totalRow,totalPage,list}; params page (from 1), pagesize (or pageSize), default 10.
 * Ids are strings; picture/file fields are absolute URLs http://127.0.0.1:<port>/RinkApp/files/<name>.
 * GET /RinkApp/files/<name>: seeded pictures (a generated PNG) and uploaded files.
 * GET /RinkApp/pages/{about,help,question}: HTML pages (getQuestion's url).
 * GET /Portal/api/app/help_center: the help page, which WebDetailActivity loads from the portal.
 *
 * Paths served ([U] = needs a user, else 122; all take uid,token; P = other params; rs shape):
 *  /api/user/getMessage  P phone. rs {}. The SMS stand-in logs "SMS to <phone>: <code>"; lastSmsCode(phone).
 *  /api/user/login  P phone,code (only the last code sent to that phone). rs UserModel (token, im_token,
 *      message_count int). First login makes the user. A new login replaces the user's token.
 *  /api/app/thirdLogin  P open_id,login_type,nickname,icon,sex. rs UserModel (made on first login).
 *  /api/app/logout [U]  ends the token.        /api/user/userinfo [U]  rs UserModel
 *  /api/user/updateDetails [U]  P sex,email,phone,addr,city_id,name,birthday ("" = unchanged). rs UserModel
 *  /api/app/getImUserInfo  P imUserId ("im<user id>"). rs {imuiserid,nickname,avatar}
 *  /api/app/app_version  rs {version:"2.2.3",url}   /api/app/save_suggest [U] P content,contact
 *  /api/app/about  rs {title,content(HTML)}   /api/app/getQuestion  rs {action_name,url,content}
 *  /api/app/outChianLog  P link. rs {}   /api/badge/page [U]  rs {title,content (HTML: each badge, owned or not)}
 *  /api/app/message_center [U]  rs [{id,name (title),content,reply "",create_time,is_see "0"|"1"}], newest first
 *  /api/app/seeMessage [U]  marks all the user's messages seen. rs {message_count}
 *  /api/app/ice_circle  paged posts [{id,uid,name,member_pic,content,address,file_type,pics:[url],video,create_time}]
 *  /api/app/my_follow_ice [U]  paged posts, as ice_circle, of the coaches uid follows (a coach's account is
 *      the user with the coach's phone; seeded: user 3 is coach 1 李教练, 13800000201)
 *  /api/app/save_upload_ice [U]  multipart: file_type ("1" video: file2=video, file1=thumbnail; "0":
 *      file0..fileN pictures), content, address. Needs text or a file.
 *  /api/index/focus, /api/content/banner (P type 2..6)  rs [Image]   /api/content/getBanner  rs [BannerModel]
 *      (a banner's id is the id of what it shows: content, video; rink for /api/rink/banner)
 *  /api/index/getAll  rs {banner,information,teachVideo,enjoyVideo}
 *  /api/content/{index,info_list,play_list,train_list,video_list,equip_list,event_list,content_list}
 *      paged [InfoModel/InfoUpdateModel]; equip_list P name (category); event_list P level,create_time
 *      (prefix); content_list P type.   /api/content/getAllContentType  rs [InfoTypeModel]
 *  /api/content/{info,play,train,video,event,equip,index}_details  P id. rs content record + content(HTML),
 *      is_upvote, is_collect ("1"|"0"), collect_id, comment_count; counts a look.
 *  /api/content/getComment  P content_id. paged [CommentItemModel], newest first
 *  /api/content/comment [U]  P id (or content_id), content. rs the comment
 *  /api/content/delComment [U], /api/video/delComment [U]  P id. Only the author's.
 *  /api/content/isUpvote  P id. rs {is_upvote,upvote_count}   /api/content/upvote [U], esc_upvote [U]  same rs
 *  /api/collect/add [U]  P type ("1" content,"2" video,"3" activity), source_id (or id), enjoy_type (kept,
 *      listed back). rs {id,is_collect}
 *  /api/collect/is_collect  P type, source_id (or id). rs {id (collection id or ""),is_collect}
 *  /api/collect/list [U]  paged [CollectionModel]   /api/collect/delete [U]  P id (collection id)
 *  /api/video/{getVideoType,get_video_types (P type),get_videos (P video_type),getVideoBanner}
 *  /api/video/video_details  P video_id (or id). rs VideoDetailModel (comment = all its comments)
 *  /api/video/view  P video_id. Counts a play (play_count; myPlay and percentage for a user). rs {play_count}
 *  /api/video/upvote [U]  P video_id. Toggles. rs {myUpvote "1"|"2",upvote_count}
 *  /api/video/comment [U]  P video_id, content   /api/video/getComments  P video_id. paged
 *  /api/activity/getActivitys  paged [ActivityModel]
 *  /api/activity/myActivitys [U]  P type "0" all, "1" not started (state "2"), "2" running ("0"), "3" ended ("1")
 *  /api/activity/getDetails  P id (or act_id). rs activity + content,is_end,is_enroll,is_collect,state,enroll_count
 *  /api/activity/state  P id (or act_id). rs AcModel {id,is_enroll,is_end,times,start_time}
 *  /api/activity/enroll_activity [U]  P id (or act_id)   /api/activity/reasonList  rs [ReasonModel]
 *  /api/activity/cancel_enroll [U]  P act_id, type (reason ids "2,5"), content
 *  /api/rink/{open_area,rink_list (P lat,lon,area),banner,rink_details (P id; + images, coaches [the rink's
 *      SkiCoachModel]),coach_list,coach_details (P id,date yyyy-MM-dd; courses of that day)}, /api/rink/reg [U] P course_id,
 *      /api/rink/esc_reg [U] P order_id, /api/rink/follow [U], esc_follow [U] P coach_id,
 *      /api/user/my_regs [U] paged [MyOrderModel]
 *  /api/tryst/rink_list (P lat,lng)  /api/tryst/tryst_list (P lat,lng,type "0" newest,"1" nearest)
 *  /api/tryst/publish_tryst [U] multipart: title,remark,tryst_target,cost,rink_id,lat,lng,tryst_time,file1..3
 *  /api/tryst/update_grid [U] P lat,lng   /api/live/liveList  paged [LiveModel]   /api/live/count  P id. rs {live_count}
 * Not served: paths that no code posts, e.g. getDetails2, updateIcon, updateInfo, changeCover, i_am_coach,
 * getQRcode, enjoy_*.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String CTX = "/RinkApp";
	/** The help page that WebDetailActivity loads from the portal beside CTX. */
	static final String PORTAL_HELP = "/Portal/api/app/help_center";
	static final Set<String> PICS = new HashSet<>(Arrays.asList("pic", "img", "photo", "live_pic", "live_link", "url", "member_pic", "source_pic", "avatar", "video"));
	static final Map<String, String> SOURCES = new HashMap<>();
	static {
		SOURCES.put("1", "contents");
		SOURCES.put("2", "videos");
		SOURCES.put("3", "activities");
	}

	/** The SMS gateway stand-in: logs the code it would send and keeps the last one per phone. */
	public static class Sms {
		final Map<String, String> sent = new ConcurrentHashMap<>();

		void send(String phone, String code) {
			System.out.println("SMS to " + phone + ": " + code);
			sent.put(phone, code);
		}
	}

	/** A stored record: field name to value (strings, except nested lists built for replies). */
	public static class Row extends LinkedHashMap<String, Object> {
		public String s(String k) {
			Object v = get(k);
			return v == null ? "" : v.toString();
		}

		int n(String k) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		Row with(Object... kv) {
			for (int i = 0; i < kv.length; i += 2)
				put((String) kv[i], kv[i + 1]);
			return this;
		}
	}

	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	interface Api {
		Object call(Req q);
	}

	class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new TreeMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		String msg = "成功";

		/** The first of the keys with a value ("" and "null" count as none). */
		String s(String... keys) {
			for (String k : keys) {
				String v = p.get(k);
				if (v != null && !v.trim().isEmpty() && !v.equals("null"))
					return v.trim();
			}
			return "";
		}

		int i(int d, String... keys) {
			try {
				return Integer.parseInt(s(keys));
			} catch (NumberFormatException e) {
				return d;
			}
		}

		Row me() {
			String tok = s("token");
			Row u = find("users", s("uid"));
			return u != null && !tok.isEmpty() && tok.equals(u.s("token")) ? u : null;
		}

		Row need() {
			Row u = me();
			if (u == null)
				throw new Fail("122", "请先登录");
			return u;
		}

		String uid() {
			Row u = me();
			return u == null ? "" : u.s("id");
		}
	}

	final HttpServer http;
	final String base;
	final Sms sms = new Sms();
	final Random rnd = new Random();
	final Map<String, List<Row>> db = new HashMap<>();
	final Map<String, Integer> seq = new HashMap<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final Set<String> seeded = new HashSet<>();
	final Map<String, Api> api = new LinkedHashMap<>();

	public static StubServer start() {
		return start(0);
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + CTX;
		seed();
		routes();
		http.createContext(CTX + "/", this::serve);
		http.createContext(PORTAL_HELP, this::serve);
		http.start();
	}

	/** "http://127.0.0.1:<port>/RinkApp": the host the app posts to. */
	public String url() {
		return base;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code "sent" to this phone, or null. */
	public String lastSmsCode(String phone) {
		return sms.sent.get(phone);
	}

	/** The stored records of a table (users, rinks, comments, bookings, enrolments, posts, ...). */
	public synchronized List<Row> rows(String table) {
		return new ArrayList<>(t(table));
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Stand-in server at " + s.url());
	}

	// ---- store ----

	List<Row> t(String table) {
		return db.computeIfAbsent(table, k -> new ArrayList<>());
	}

	Row find(String table, String id) {
		for (Row r : t(table))
			if (r.s("id").equals(id))
				return r;
		return null;
	}

	Row get(String table, String id, String what) {
		Row r = find(table, id);
		if (r == null)
			throw new Fail("1", what + "不存在");
		return r;
	}

	Row add(String table, Row r) {
		r.put("id", "" + seq.merge(table, 1, Integer::sum));
		t(table).add(r);
		return r;
	}

	List<Row> where(String table, Predicate<Row> f) {
		return t(table).stream().filter(f).collect(Collectors.toList());
	}

	Row first(String table, Predicate<Row> f) {
		return t(table).stream().filter(f).findFirst().orElse(null);
	}

	int count(String table, String field, String value) {
		return where(table, r -> r.s(field).equals(value)).size();
	}

	static Row row(Object... kv) {
		return new Row().with(kv);
	}

	static boolean is(Row r, String k, String v) {
		return r.s(k).equals(v);
	}

	/** Newest first by a time field, then by id. */
	static List<Row> newest(List<Row> rows, String field) {
		rows.sort(Comparator.comparing((Row r) -> r.s(field)).thenComparingInt(r -> r.n("id")).reversed());
		return rows;
	}

	/** A copy for a reply: the keys given (all when none), "" for missing ones, pictures as URLs. */
	Row out(Row r, String... keys) {
		Row o = new Row();
		for (String k : keys.length == 0 ? r.keySet().toArray(new String[0]) : keys) {
			Object v = r.get(k);
			o.put(k, v == null ? "" : PICS.contains(k) && v instanceof String ? url((String) v) : v);
		}
		return o;
	}

	List<Row> outAll(List<Row> rows, Function<Row, Row> f) {
		return rows.stream().map(f).collect(Collectors.toList());
	}

	String url(String f) {
		return f.isEmpty() || f.startsWith("http") ? f : base + "/files/" + f;
	}

	List<String> urls(String list) {
		List<String> l = new ArrayList<>();
		for (String f : list.split(","))
			if (!f.isEmpty())
				l.add(url(f));
		return l;
	}

	Row page(Req q, List<Row> all) {
		int size = Math.max(1, q.i(10, "pagesize", "pageSize")), n = Math.max(1, q.i(1, "page")), total = all.size();
		int from = Math.min(total, (n - 1) * size);
		return row("pageSize", size, "pageNumber", n, "totalRow", total, "totalPage", (total + size - 1) / size,
				"list", new ArrayList<>(all.subList(from, Math.min(total, from + size))));
	}

	static String fmt(String pattern, long ms) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	static String now() {
		return fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
	}

	static String day(int plus) {
		return fmt("yyyy-MM-dd", System.currentTimeMillis() + plus * 86400000L);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Distance in km from the request's lat/lon (or lng) to the record's, or -1 when the request has none. */
	double km(Req q, Row r, String la, String lo) {
		double lat = num(q.s("lat")), lng = num(q.s("lon", "lng")), d = Math.PI / 180;
		if (lat == 0 && lng == 0)
			return -1;
		double a = Math.pow(Math.sin((num(r.s(la)) - lat) * d / 2), 2)
				+ Math.cos(lat * d) * Math.cos(num(r.s(la)) * d) * Math.pow(Math.sin((num(r.s(lo)) - lng) * d / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	List<Row> nearest(Req q, List<Row> rows, String la, String lo) {
		rows.sort(Comparator.comparingDouble(r -> km(q, r, la, lo)));
		return rows;
	}

	// ---- seed ----

	void seed() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("seed.json");
		if (in == null)
			in = new FileInputStream("stubs/server/stubserver/seed.json");
		try (InputStreamReader rd = new InputStreamReader(in, UTF_8)) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(rd).getAsJsonObject().entrySet()) {
				if (!e.getValue().isJsonArray())
					continue;
				for (JsonElement el : e.getValue().getAsJsonArray()) {
					Row r = new Row();
					for (Map.Entry<String, JsonElement> f : el.getAsJsonObject().entrySet()) {
						String v = f.getValue().getAsString();
						if (v.startsWith("@d")) {
							int sp = v.indexOf(' ');
							v = day(Integer.parseInt(v.substring(2, sp < 0 ? v.length() : sp))) + (sp < 0 ? "" : v.substring(sp));
						}
						for (String n : v.split(","))
							if (n.matches("[\\w-]+\\.(png|mp4|apk|html)"))
								seeded.add(n);
						r.put(f.getKey(), v);
					}
					t(e.getKey()).add(r);
					seq.merge(e.getKey(), r.n("id"), Math::max);
				}
			}
		}
		for (int d = 0; d <= 7; d++)
			for (Row s : t("slots"))
				add("courses", row("coach", s.s("coach"), "order_date", day(d), "begin_time", s.s("begin_time"),
						"end_time", s.s("end_time"), "allow_num", s.s("allow_num"), "ordernum", "0"));
	}

	// ---- HTTP ----

	void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json;charset=utf-8";
		path = path.equals(PORTAL_HELP) ? "/pages/help" : path.substring(CTX.length());
		int status = 200;
		byte[] body;
		try {
			if (path.startsWith("/files/")) {
				String n = path.substring(7);
				body = files.get(n);
				if (body == null && seeded.contains(n))
					body = n.endsWith(".png") ? png(n) : new byte[0];
				if (body == null) {
					status = 404;
					body = new byte[0];
				}
				type = n.endsWith(".png") ? "image/png" : URLConnection.guessContentTypeFromName(n);
				if (type == null)
					type = "application/octet-stream";
			} else if (path.startsWith("/pages/")) {
				body = page(path.substring(7)).getBytes(UTF_8);
				type = "text/html;charset=utf-8";
			} else {
				Api a = api.get(path);
				Row reply;
				if (a == null) {
					status = 404;
					reply = row("code", "404", "msg", "无此接口: " + path, "rs", row());
				} else {
					Req q = parse(ex);
					synchronized (this) {
						try {
							Object rs = a.call(q);
							reply = row("code", "0", "msg", q.msg, "rs", rs == null ? row() : rs);
						} catch (Fail f) {
							reply = row("code", f.code, "msg", f.getMessage(), "rs", row());
						}
					}
				}
				System.out.println("[stub server] " + path + " -> " + reply.s("code") + " " + reply.s("msg"));
				body = GSON.toJson(reply).getBytes(UTF_8);
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			status = 500;
			body = GSON.toJson(row("code", "500", "msg", String.valueOf(e), "rs", row())).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	Req parse(HttpExchange ex) throws IOException {
		Req q = new Req();
		byte[] b = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		form(q, ex.getRequestURI().getRawQuery());
		if (ct.startsWith("multipart/")) {
			String boundary = ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
			for (String part : new String(b, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
				int h = part.indexOf("\r\n\r\n");
				String name = attr(part, "name"), file = attr(part, "filename");
				if (h < 0 || name == null)
					continue;
				String data = part.substring(h + 4);
				byte[] bytes = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(ISO_8859_1);
				if (file != null) {
					q.files.put(name, bytes);
					q.fileNames.put(name, file);
				} else
					q.p.put(name, new String(bytes, UTF_8));
			}
		} else
			form(q, new String(b, UTF_8));
		return q;
	}

	static void form(Req q, String s) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0)
				q.p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	static String attr(String part, String key) {
		int h = part.indexOf("\r\n\r\n");
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(h < 0 ? part : part.substring(0, h));
		return m.find() ? m.group(1) : null;
	}

	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 255) / 255f, 0.5f, 0.9f));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	/** Keeps an uploaded part and returns its stored name ("" when the part is absent). */
	String keep(Req q, String part) {
		byte[] b = q.files.get(part);
		if (b == null)
			return "";
		String n = "up" + seq.merge("files", 1, Integer::sum) + "_" + q.fileNames.get(part).replaceAll("[^\\w.-]", "_");
		files.put(n, b);
		return n;
	}

	synchronized String page(String name) {
		Row p = first("pages", r -> is(r, "name", name));
		return p == null ? "" : "<html><body>" + p.s("content") + "</body></html>";
	}

	void on(String path, Api a) {
		api.put(path, a);
	}

	// ---- replies built from the store ----

	Row user(Row u) {
		Row o = out(u, "token", "id", "im_token", "username", "sex", "pic", "name", "status", "addr", "phone", "birthday",
				"city_id", "city_name", "email", "is_coach", "password", "open_id", "login_status", "login_type");
		o.put("message_count", where("messages", m -> is(m, "uid", u.s("id")) && is(m, "is_see", "0")).size());
		return o;
	}

	Row session(Row u) {
		u.with("token", UUID.randomUUID().toString().replace("-", ""), "im_token", "imtoken-" + u.s("id") + "-" + rnd.nextInt(100000), "login_status", "1");
		return user(u);
	}

	Row newUser(Row u) {
		add("users", u.with("status", "1", "is_coach", "0", "addr", "", "birthday", "", "city_id", "", "city_name", "", "email", ""));
		for (Row m : where("messages", m -> is(m, "uid", "new")))
			add("messages", row("uid", u.s("id"), "title", m.s("title"), "content", m.s("content"), "create_time", now(), "is_see", "0"));
		return u;
	}

	boolean owned(Row badge, String uid) {
		if (find("users", uid) == null)
			return false;
		switch (badge.s("rule")) {
		case "posts": return count("posts", "uid", uid) > 0;
		case "meetups": return count("meetups", "member_id", uid) > 0;
		case "enrolments": return count("enrolments", "uid", uid) > 0;
		case "bookings": return count("bookings", "member_id", uid) > 0;
		case "comments": return count("comments", "member", uid) > 0;
		default: return true;
		}
	}

	Row collection(String type, String source, String uid) {
		return first("collects", c -> is(c, "type", type) && is(c, "source_id", source) && is(c, "uid", uid));
	}

	Row withCollect(Row o, Req q, String type, String id) {
		Row c = collection(type, id, q.uid());
		return o.with("is_collect", c == null ? "0" : "1", "collect_id", c == null ? "" : c.s("id"));
	}

	boolean liked(String kind, String target, String uid) {
		return first("likes", l -> is(l, "kind", kind) && is(l, "target", target) && is(l, "uid", uid)) != null;
	}

	Row commentOut(Row c) {
		Row u = find("users", c.s("member"));
		Row o = out(c, "id", "member", "content", "create_time", "reply", "reply_time");
		return o.with("uid", c.s("member"), c.s("kind").equals("video") ? "video_id" : "content_id", c.s("target"), "webcontent", "",
				"name", u == null ? "" : u.s("name"), "username", u == null ? "" : u.s("username"), "member_pic", u == null ? "" : url(u.s("pic")));
	}

	List<Row> commentsOf(String kind, String target) {
		return outAll(newest(where("comments", c -> is(c, "kind", kind) && is(c, "target", target)), "create_time"), this::commentOut);
	}

	String isEnd(Row a) {
		return a.s("end_time").compareTo(now()) < 0 ? "1" : "0";
	}

	/** "2" not started, "0" running, "1" ended. */
	String state(Row a) {
		return a.s("start_time").compareTo(now()) > 0 ? "2" : isEnd(a).equals("1") ? "1" : "0";
	}

	Row enrolment(String uid, String act) {
		return first("enrolments", e -> is(e, "uid", uid) && is(e, "act_id", act) && is(e, "status", "1"));
	}

	Row activityOut(Req q, Row a) {
		String uid = q.uid();
		return out(a).with("is_end", isEnd(a), "state", state(a), "is_enroll", enrolment(uid, a.s("id")) == null ? "0" : "1",
				"is_collect", collection("3", a.s("id"), uid) == null ? "0" : "1",
				"enroll_count", "" + where("enrolments", e -> is(e, "act_id", a.s("id")) && is(e, "status", "1")).size());
	}

	boolean played(String video, String uid) {
		return first("plays", p -> is(p, "video_id", video) && is(p, "uid", uid)) != null;
	}

	Row typeOut(Req q, Row vt) {
		List<Row> vs = where("videos", v -> is(v, "video_type", vt.s("id")));
		String uid = q.uid();
		long seen = vs.stream().filter(v -> played(v.s("id"), uid)).count();
		return out(vt).with("percentage", "" + (vs.isEmpty() ? 0 : seen * 100 / vs.size()));
	}

	Row collectOut(Row c) {
		Row s = find(SOURCES.get(c.s("type")), c.s("source_id"));
		if (s == null)
			s = row();
		String uid = c.s("uid");
		return out(c, "id", "type", "source_id", "uid", "collect_time").with("source_name", s.s(s.containsKey("title") ? "title" : "name"),
				"source_pic", url(s.s("pic")), "source_description", s.s(s.containsKey("description") ? "description" : "address"),
				"enjoy_type", c.s("enjoy_type"), "is_end", is(c, "type", "3") ? isEnd(s) : "0",
				"is_enroll", enrolment(uid, s.s("id")) != null && is(c, "type", "3") ? "1" : "0");
	}

	/** myOrderStatus of a course for a user: "1" booked by me, "9" my booking cancelled, "3" ended, "2" started, "0" bookable. */
	String orderStatus(Row c, String uid) {
		List<Row> mine = where("bookings", b -> is(b, "course_id", c.s("id")) && !uid.isEmpty() && is(b, "member_id", uid));
		if (mine.stream().anyMatch(b -> is(b, "status", "1")))
			return "1";
		String n = now(), day = c.s("order_date") + " ";
		return (day + c.s("end_time")).compareTo(n) < 0 ? "3" : (day + c.s("begin_time")).compareTo(n) < 0 ? "2" : mine.isEmpty() ? "0" : "9";
	}

	Row courseOut(Row c, String uid) {
		String st = orderStatus(c, uid);
		return out(c, "id", "allow_num", "ordernum", "order_date", "begin_time", "end_time").with("myOrderStatus", st,
				"is_allow_reg", st.equals("0") && c.n("ordernum") < c.n("allow_num") ? "1" : "0");
	}

	Row orderOut(Row b) {
		Row c = find("courses", b.s("course_id")), co = find("coaches", c.s("coach")), r = find("rinks", co.s("rink"));
		return out(b, "id", "status", "member_id", "coach_id", "create_time", "cancel_time").with("pic", url(co.s("pic")),
				"name", co.s("name"), "star", co.s("star"), "address", r == null ? co.s("addr") : r.s("address"),
				"order_date", c.s("order_date"), "begin_time", c.s("begin_time"), "end_time", c.s("end_time"));
	}

	Row trystOut(Req q, Row m) {
		Row u = find("users", m.s("member_id")), r = find("rinks", m.s("rink_id"));
		double d = km(q, m, "lat", "lng");
		String by = u.s("birthday");
		List<Row> pics = new ArrayList<>();
		for (String p : urls(m.s("pics")))
			pics.add(row("id", "" + (pics.size() + 1), "tryst_skate_id", m.s("id"), "tryst_skate_pic", p));
		return out(m, "id", "member_id", "rink_id", "tryst_title", "tryst_remark", "tryst_target", "tryst_time", "tryst_cost",
				"tryst_hot", "tryst_hot_time").with("username", u.s("username"), "name", u.s("name"), "sex", u.s("sex"),
				"pic", url(u.s("pic")), "birthday", by, "age", by.length() >= 4 ? "" + (Integer.parseInt(day(0).substring(0, 4)) - Integer.parseInt(by.substring(0, 4))) : "",
				"address", r == null ? "" : r.s("name"), "im_id", "im" + u.s("id"), "distance", d < 0 ? "" : String.format("%.1fkm", d), "tryPics", pics);
	}

	Row postOut(Row p) {
		Row u = find("users", p.s("uid"));
		return out(p, "id", "uid", "content", "address", "file_type", "video", "create_time").with("name", u.s("name"),
				"member_pic", url(u.s("pic")), "pics", urls(p.s("files")));
	}

	List<Row> contents(Predicate<Row> f) {
		return outAll(newest(where("contents", f), "create_time"), this::out);
	}

	List<Row> banners(String place) {
		List<Row> l = where("banners", b -> is(b, "place", place));
		l.sort(Comparator.comparingInt(b -> b.n("sort")));
		return outAll(l, b -> b.s("target").isEmpty() ? out(b) : out(b).with("id", b.s("target")));
	}

	// ---- the API ----

	void routes() {
		// login and the user
		on("/api/user/getMessage", q -> {
			String phone = q.s("phone");
			if (!phone.matches("1\\d{10}"))
				throw new Fail("1", "请输入正确手机号码");
			sms.send(phone, String.format("%06d", rnd.nextInt(1000000)));
			q.msg = "验证码已发送";
			return row();
		});
		on("/api/user/login", q -> {
			String phone = q.s("phone"), code = q.s("code");
			if (code.isEmpty() || !code.equals(sms.sent.get(phone)))
				throw new Fail("1", "验证码错误");
			Row u = first("users", r -> is(r, "phone", phone));
			String name = "滑友" + phone.substring(7);
			q.msg = "登录成功";
			return session(u != null ? u : newUser(row("phone", phone, "name", name, "username", name, "sex", "0", "pic", "", "open_id", "", "login_type", "0")));
		});
		on("/api/app/thirdLogin", q -> {
			String open = q.s("open_id");
			if (open.isEmpty())
				throw new Fail("1", "授权失败");
			Row u = first("users", r -> is(r, "open_id", open));
			q.msg = "登录成功";
			return session(u != null ? u : newUser(row("open_id", open, "login_type", q.s("login_type"), "name", q.s("nickname"),
					"username", q.s("nickname"), "pic", q.s("icon"), "sex", q.s("sex"), "phone", "")));
		});
		on("/api/app/logout", q -> {
			q.need().put("token", "");
			q.msg = "已退出登录";
			return row();
		});
		on("/api/user/userinfo", q -> user(q.need()));
		on("/api/user/updateDetails", q -> {
			Row u = q.need();
			for (String k : new String[] { "sex", "email", "phone", "addr", "city_id", "name", "birthday" })
				if (!q.s(k).isEmpty())
					u.put(k, q.s(k));
			Row city = find("areas", u.s("city_id"));
			if (city != null)
				u.put("city_name", city.s("name"));
			q.msg = "修改成功";
			return user(u);
		});
		on("/api/app/getImUserInfo", q -> {
			Row u = get("users", q.s("imUserId").replaceFirst("^im", ""), "用户");
			return row("imuiserid", "im" + u.s("id"), "nickname", u.s("name"), "avatar", url(u.s("pic")));
		});

		// app, pages, messages, ice circle, badges
		on("/api/app/app_version", q -> {
			Row a = t("app").get(0);
			return row("version", a.s("version"), "url", url(a.s("url")));
		});
		on("/api/app/save_suggest", q -> {
			Row u = q.need();
			if (q.s("content").isEmpty())
				throw new Fail("1", "请填写反馈内容");
			add("suggestions", row("uid", u.s("id"), "content", q.s("content"), "contact", q.s("contact"), "create_time", now()));
			q.msg = "感谢你的反馈";
			return row();
		});
		on("/api/app/outChianLog", q -> add("link_logs", row("uid", q.s("uid"), "link", q.s("link"), "create_time", now())));
		on("/api/app/about", q -> {
			Row p = first("pages", r -> is(r, "name", "about"));
			return row("title", p.s("title"), "content", p.s("content"));
		});
		on("/api/app/getQuestion", q -> {
			Row p = first("pages", r -> is(r, "name", "question"));
			return row("action_name", p.s("title"), "url", base + "/pages/question", "content", p.s("content"));
		});
		on("/api/badge/page", q -> {
			String uid = q.need().s("id");
			StringBuilder sb = new StringBuilder("<h3>我的徽章</h3>");
			for (Row b : t("badges"))
				sb.append("<p>").append(b.s("name")).append(owned(b, uid) ? "（已获得）" : "（未获得）").append("：").append(b.s("description")).append("</p>");
			return row("title", "我的徽章", "content", sb.toString());
		});
		on("/api/app/message_center", q -> {
			String uid = q.need().s("id");
			return outAll(newest(where("messages", m -> is(m, "uid", uid)), "create_time"),
					m -> out(m, "id", "content", "create_time", "is_see").with("name", m.s("title"), "reply", ""));
		});
		on("/api/app/seeMessage", q -> {
			String uid = q.need().s("id");
			for (Row m : where("messages", m -> is(m, "uid", uid)))
				m.put("is_see", "1");
			return row("message_count", 0);
		});
		on("/api/app/ice_circle", q -> page(q, outAll(newest(new ArrayList<>(t("posts")), "create_time"), this::postOut)));
		on("/api/app/my_follow_ice", q -> {
			// a coach's own account is the user with the coach's phone
			String uid = q.need().s("id");
			Set<String> phones = where("follows", f -> is(f, "uid", uid)).stream().map(f -> find("coaches", f.s("coach_id")).s("phone")).collect(Collectors.toSet());
			return page(q, outAll(newest(where("posts", p -> phones.contains(find("users", p.s("uid")).s("phone"))), "create_time"), this::postOut));
		});
		on("/api/app/save_upload_ice", q -> {
			Row u = q.need();
			boolean video = q.s("file_type").equals("1");
			List<String> pics = new ArrayList<>();
			for (String part : q.files.keySet())
				if (!(video && part.equals("file2")))
					pics.add(keep(q, part));
			String v = video ? keep(q, "file2") : "";
			if (q.s("content").isEmpty() && pics.isEmpty() && v.isEmpty())
				throw new Fail("1", "请写点啥");
			add("posts", row("uid", u.s("id"), "content", q.s("content"), "address", q.s("address"), "file_type", video ? "1" : "0",
					"files", String.join(",", pics), "video", v, "create_time", now()));
			q.msg = "发布成功";
			return row();
		});

		// content: banners, lists, details, comments, likes
		on("/api/index/focus", q -> banners("focus"));
		on("/api/content/banner", q -> banners(q.s("type")));
		on("/api/content/getBanner", q -> banners("info"));
		on("/api/video/getVideoBanner", q -> banners("video"));
		on("/api/index/getAll", q -> row("banner", banners("home"),
				"information", outAll(contents(c -> is(c, "kind", "info")).subList(0, 3), c -> out(c, "id", "pic").with("title", c.s("name"))),
				"teachVideo", outAll(where("video_types", v -> is(v, "type", "1")), v -> typeOut(q, v)),
				"enjoyVideo", outAll(where("video_types", v -> is(v, "type", "2")), v -> typeOut(q, v))));
		on("/api/content/index", q -> page(q, contents(c -> true)));
		for (String k : new String[] { "info", "play", "train", "video" })
			on("/api/content/" + k + "_list", q -> page(q, contents(c -> is(c, "kind", k))));
		on("/api/content/equip_list", q -> page(q, contents(c -> is(c, "kind", "equip")
				&& (q.s("name").isEmpty() || is(c, "category", q.s("name")) || c.s("name").contains(q.s("name"))))));
		on("/api/content/event_list", q -> page(q, contents(c -> is(c, "kind", "event")
				&& (q.s("level").isEmpty() || is(c, "level", q.s("level"))) && c.s("create_time").startsWith(q.s("create_time")))));
		on("/api/content/getAllContentType", q -> outAll(t("content_types"), this::out));
		on("/api/content/content_list", q -> page(q, contents(c -> is(c, "kind", "info") && (q.s("type").isEmpty() || is(c, "type", q.s("type"))))));
		for (String k : new String[] { "info", "play", "train", "video", "event", "equip", "index" })
			on("/api/content/" + k + "_details", q -> {
				Row c = get("contents", q.s("id", "content_id"), "内容");
				c.put("look_count", "" + (c.n("look_count") + 1));
				return withCollect(out(c), q, "1", c.s("id")).with("is_upvote", liked("content", c.s("id"), q.uid()) ? "1" : "0",
						"comment_count", "" + commentsOf("content", c.s("id")).size());
			});
		comments("content", "/api/content/getComment", "/api/content/comment", "/api/content/delComment", "content_id", "contents");
		comments("video", "/api/video/getComments", "/api/video/comment", "/api/video/delComment", "video_id", "videos");
		on("/api/content/isUpvote", q -> {
			Row c = get("contents", q.s("id", "content_id"), "内容");
			return row("is_upvote", liked("content", c.s("id"), q.uid()) ? "1" : "0", "upvote_count", c.s("upvote_count"));
		});
		on("/api/content/upvote", q -> like(q, true));
		on("/api/content/esc_upvote", q -> like(q, false));

		// favourites
		on("/api/collect/add", q -> {
			Row u = q.need();
			String type = q.s("type"), id = q.s("source_id", "id");
			if (!SOURCES.containsKey(type))
				throw new Fail("1", "收藏类型不正确");
			get(SOURCES.get(type), id, "内容");
			if (collection(type, id, u.s("id")) != null)
				throw new Fail("1", "已经收藏过了");
			q.msg = "收藏成功";
			return row("id", add("collects", row("type", type, "source_id", id, "uid", u.s("id"), "enjoy_type", q.s("enjoy_type"), "collect_time", now())).s("id"), "is_collect", "1");
		});
		on("/api/collect/is_collect", q -> {
			Row c = collection(q.s("type"), q.s("source_id", "id"), q.uid());
			return row("id", c == null ? "" : c.s("id"), "is_collect", c == null ? "0" : "1");
		});
		on("/api/collect/list", q -> {
			String uid = q.need().s("id");
			return page(q, outAll(newest(where("collects", c -> is(c, "uid", uid)), "collect_time"), this::collectOut));
		});
		on("/api/collect/delete", q -> {
			Row u = q.need(), c = get("collects", q.s("id"), "收藏");
			if (!is(c, "uid", u.s("id")))
				throw new Fail("1", "收藏不存在");
			t("collects").remove(c);
			q.msg = "删除成功";
			return row();
		});

		// videos
		on("/api/video/getVideoType", q -> outAll(t("video_types"), this::out));
		on("/api/video/get_video_types", q -> outAll(where("video_types", v -> is(v, "type", q.s("type"))), v -> typeOut(q, v)));
		on("/api/video/get_videos", q -> {
			List<Row> l = where("videos", v -> is(v, "video_type", q.s("video_type")));
			l.sort(Comparator.comparingInt(v -> v.n("sort")));
			String uid = q.uid();
			return page(q, outAll(l, v -> out(v).with("myPlay", played(v.s("id"), uid) ? "1" : "0")));
		});
		on("/api/video/video_details", q -> {
			Row v = get("videos", q.s("video_id", "id"), "视频");
			return out(v, "id", "name", "pic", "url", "description", "upvote_count", "play_count", "video_type", "sort")
					.with("myUpvote", liked("video", v.s("id"), q.uid()) ? "1" : "2", "comment", commentsOf("video", v.s("id")));
		});
		on("/api/video/view", q -> {
			Row v = get("videos", q.s("video_id", "id"), "视频");
			String uid = q.uid();
			v.put("play_count", "" + (v.n("play_count") + 1));
			if (!uid.isEmpty() && !played(v.s("id"), uid))
				add("plays", row("video_id", v.s("id"), "uid", uid));
			return row("play_count", v.s("play_count"));
		});
		on("/api/video/upvote", q -> {
			Row u = q.need(), v = get("videos", q.s("video_id", "id"), "视频");
			Row l = first("likes", r -> is(r, "kind", "video") && is(r, "target", v.s("id")) && is(r, "uid", u.s("id")));
			if (l == null)
				add("likes", row("kind", "video", "target", v.s("id"), "uid", u.s("id")));
			else
				t("likes").remove(l);
			v.put("upvote_count", "" + (v.n("upvote_count") + (l == null ? 1 : -1)));
			q.msg = l == null ? "点赞成功" : "已取消点赞";
			return row("myUpvote", l == null ? "1" : "2", "upvote_count", v.s("upvote_count"));
		});

		// activities
		on("/api/activity/getActivitys", q -> page(q, outAll(t("activities"), a -> activityOut(q, a))));
		on("/api/activity/myActivitys", q -> {
			String uid = q.need().s("id"), want = new String[] { "", "2", "0", "1" }[Math.max(0, Math.min(3, q.i(0, "type")))];
			List<Row> l = new ArrayList<>();
			for (Row e : newest(where("enrolments", e -> is(e, "uid", uid) && is(e, "status", "1")), "create_time")) {
				Row a = find("activities", e.s("act_id"));
				if (want.isEmpty() || state(a).equals(want))
					l.add(out(a, "title", "pic", "address", "is_link", "link", "start_time", "end_time", "class_time").with("act_id", a.s("id"),
							"enroll_id", e.s("id"), "date", a.s("start_time").substring(0, 10), "state", state(a), "is_end", isEnd(a),
							"is_collect", collection("3", a.s("id"), uid) == null ? "0" : "1"));
			}
			return page(q, l);
		});
		on("/api/activity/getDetails", q -> activityOut(q, get("activities", q.s("id", "act_id"), "活动")));
		on("/api/activity/state", q -> {
			Row a = activityOut(q, get("activities", q.s("id", "act_id"), "活动"));
			return out(a, "id", "is_enroll", "is_end", "start_time").with("times", a.s("enroll_count"));
		});
		on("/api/activity/enroll_activity", q -> {
			Row u = q.need(), a = get("activities", q.s("id", "act_id"), "活动");
			if (isEnd(a).equals("1"))
				throw new Fail("1", "活动已结束");
			if (enrolment(u.s("id"), a.s("id")) != null)
				throw new Fail("1", "您已报名");
			add("enrolments", row("act_id", a.s("id"), "uid", u.s("id"), "status", "1", "create_time", now(), "reasons", "", "content", "", "cancel_time", ""));
			q.msg = "报名成功";
			return activityOut(q, a);
		});
		on("/api/activity/reasonList", q -> outAll(t("reasons"), this::out));
		on("/api/activity/cancel_enroll", q -> {
			Row u = q.need(), e = enrolment(u.s("id"), q.s("act_id", "id"));
			if (e == null)
				throw new Fail("1", "您还没有报名");
			e.with("status", "0", "reasons", q.s("type"), "content", q.s("content"), "cancel_time", now());
			q.msg = "取消成功";
			return row();
		});

		// rinks and coaches
		on("/api/rink/open_area", q -> outAll(t("areas"), this::out));
		on("/api/rink/rink_list", q -> page(q, outAll(nearest(q, where("rinks", r -> q.s("area").isEmpty() || is(r, "area", q.s("area"))), "latitude", "longitude"),
				r -> out(r).with("distance", km(q, r, "latitude", "longitude") < 0 ? "" : String.format("%.1fkm", km(q, r, "latitude", "longitude"))))));
		on("/api/tryst/rink_list", q -> page(q, outAll(nearest(q, new ArrayList<>(t("rinks")), "latitude", "longitude"), r -> out(r, "id", "name", "address", "pic"))));
		on("/api/rink/banner", q -> outAll(t("rinks").subList(0, 3), r -> out(r, "id", "pic").with("title", r.s("name"), "is_link", "0", "link", "")));
		on("/api/rink/rink_details", q -> {
			Row r = get("rinks", q.s("id"), "冰场");
			List<Row> imgs = new ArrayList<>();
			for (String i : urls(r.s("images")))
				imgs.add(row("id", "" + (imgs.size() + 1), "img", i, "target_id", r.s("id")));
			return out(r).with("images", imgs, "coaches", outAll(where("coaches", c -> is(c, "rink", r.s("id"))),
					c -> out(c, "id", "name", "phone", "pic", "rink", "sex", "star", "content", "level", "create_time")));
		});
		on("/api/rink/coach_list", q -> {
			String uid = q.uid();
			return page(q, outAll(t("coaches"), c -> out(c, "id", "pic", "photo", "phone", "addr").with("username", c.s("name"), "introduction", c.s("content"),
					"is_coach", "1", "coach_id", c.s("id"), "is_follow", first("follows", f -> is(f, "coach_id", c.s("id")) && is(f, "uid", uid)) == null ? "0" : "1")));
		});
		on("/api/rink/coach_details", q -> {
			Row c = get("coaches", q.s("id", "coach_id"), "教练");
			String uid = q.uid(), date = q.s("date").isEmpty() ? day(0) : q.s("date");
			try {
				date = fmt("yyyy-MM-dd", new SimpleDateFormat("yyyy-M-d").parse(date).getTime());
			} catch (java.text.ParseException e) {
				throw new Fail("1", "日期不正确");
			}
			String d = date;
			return out(c).with("follow", first("follows", f -> is(f, "coach_id", c.s("id")) && is(f, "uid", uid)) == null ? "0" : "1",
					"courses", outAll(where("courses", s -> is(s, "coach", c.s("id")) && is(s, "order_date", d)), s -> courseOut(s, uid)));
		});
		on("/api/rink/reg", q -> {
			Row u = q.need(), c = get("courses", q.s("course_id"), "课程");
			String st = orderStatus(c, u.s("id"));
			if (!st.equals("0"))
				throw new Fail("1", st.equals("1") ? "已经预约" : st.equals("9") ? "已取消的预约不能再约" : "该时段已开课或已结束");
			if (c.n("ordernum") >= c.n("allow_num"))
				throw new Fail("1", "该时段已约满");
			c.put("ordernum", "" + (c.n("ordernum") + 1));
			add("bookings", row("course_id", c.s("id"), "coach_id", c.s("coach"), "member_id", u.s("id"), "status", "1", "create_time", now(), "cancel_time", ""));
			q.msg = "预约成功";
			return courseOut(c, u.s("id"));
		});
		on("/api/rink/esc_reg", q -> {
			Row u = q.need(), b = get("bookings", q.s("order_id", "id"), "预约");
			if (!is(b, "member_id", u.s("id")) || !is(b, "status", "1"))
				throw new Fail("1", "没有这个预约");
			Row c = find("courses", b.s("course_id"));
			c.put("ordernum", "" + Math.max(0, c.n("ordernum") - 1));
			b.with("status", "9", "cancel_time", now());
			q.msg = "取消预约成功";
			return row();
		});
		on("/api/user/my_regs", q -> {
			String uid = q.need().s("id");
			return page(q, outAll(newest(where("bookings", b -> is(b, "member_id", uid)), "create_time"), this::orderOut));
		});
		on("/api/rink/follow", q -> {
			Row u = q.need(), c = get("coaches", q.s("coach_id"), "教练");
			if (first("follows", f -> is(f, "coach_id", c.s("id")) && is(f, "uid", u.s("id"))) != null)
				throw new Fail("1", "已经关注");
			add("follows", row("coach_id", c.s("id"), "uid", u.s("id")));
			q.msg = "关注成功";
			return row();
		});
		on("/api/rink/esc_follow", q -> {
			Row u = q.need(), f = first("follows", r -> is(r, "coach_id", q.s("coach_id")) && is(r, "uid", u.s("id")));
			if (f == null)
				throw new Fail("1", "还没有关注");
			t("follows").remove(f);
			q.msg = "已取消关注";
			return row();
		});

		// meetups and lives
		on("/api/tryst/tryst_list", q -> {
			List<Row> l = q.s("type").equals("1") ? nearest(q, new ArrayList<>(t("meetups")), "lat", "lng") : newest(new ArrayList<>(t("meetups")), "create_time");
			return page(q, outAll(l, m -> trystOut(q, m)));
		});
		on("/api/tryst/publish_tryst", q -> {
			Row u = q.need();
			if (q.s("title").isEmpty())
				throw new Fail("1", "请输入约会主题");
			Row r = get("rinks", q.s("rink_id"), "冰场");
			List<String> pics = new ArrayList<>();
			for (String part : q.files.keySet())
				pics.add(keep(q, part));
			q.msg = "发布成功";
			return trystOut(q, add("meetups", row("member_id", u.s("id"), "rink_id", r.s("id"), "tryst_title", q.s("title"), "tryst_remark", q.s("remark"),
					"tryst_target", q.s("tryst_target"), "tryst_time", q.s("tryst_time"), "tryst_cost", q.s("cost"), "tryst_hot", "0", "tryst_hot_time", now(),
					"lat", q.s("lat").isEmpty() ? r.s("latitude") : q.s("lat"), "lng", q.s("lng").isEmpty() ? r.s("longitude") : q.s("lng"),
					"pics", String.join(",", pics), "create_time", now())));
		});
		on("/api/tryst/update_grid", q -> {
			q.need().with("lat", q.s("lat"), "lng", q.s("lng"));
			return row();
		});
		on("/api/live/liveList", q -> page(q, outAll(t("lives"), this::out)));
		on("/api/live/count", q -> {
			Row l = get("lives", q.s("id"), "直播");
			l.put("live_count", "" + (l.n("live_count") + 1));
			return row("live_count", l.s("live_count"));
		});
	}

	void comments(String kind, String list, String post, String del, String idKey, String table) {
		on(list, q -> page(q, commentsOf(kind, q.s(idKey, "id"))));
		on(post, q -> {
			Row u = q.need(), c = get(table, q.s(idKey, "id"), "内容");
			if (q.s("content").isEmpty())
				throw new Fail("1", "请输入评论内容");
			q.msg = "评论成功";
			return commentOut(add("comments", row("kind", kind, "target", c.s("id"), "member", u.s("id"), "content", q.s("content"),
					"create_time", now(), "reply", "", "reply_time", "")));
		});
		on(del, q -> {
			Row u = q.need(), c = get("comments", q.s("id"), "评论");
			if (!is(c, "kind", kind) || !is(c, "member", u.s("id")))
				throw new Fail("1", "只能删除自己的评论");
			t("comments").remove(c);
			q.msg = "删除成功";
			return row();
		});
	}

	Row like(Req q, boolean up) {
		Row u = q.need(), c = get("contents", q.s("id", "content_id"), "内容");
		Row l = first("likes", r -> is(r, "kind", "content") && is(r, "target", c.s("id")) && is(r, "uid", u.s("id")));
		if (up == (l != null))
			throw new Fail("1", up ? "已经赞过了" : "还没有赞过");
		if (up)
			add("likes", row("kind", "content", "target", c.s("id"), "uid", u.s("id")));
		else
			t("likes").remove(l);
		c.put("upvote_count", "" + Math.max(0, c.n("upvote_count") + (up ? 1 : -1)));
		q.msg = up ? "点赞成功" : "已取消点赞";
		return row("is_upvote", up ? "1" : "0", "upvote_count", c.s("upvote_count"));
	}
}

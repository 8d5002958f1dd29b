/*
 * Stand-in for the app maker's REST server (/thermometer/rest/<path> and /imgSrc/<file>), which
 * can't be had; it answers each path as the app's callers send it and read its reply (Config's
 * URLs, the forms they post, the DTOs they parse). It holds its data in memory, prints the SMS
 * codes it "sends" on System.out, keeps uploaded pictures in a temp folder and reads the ads from
 * ads.txt beside it. Run with the JDK alone from the project's root:
 * java stubs/server/ThermometerServer.java [port]
 * (default 8081, loopback only); tests call ThermometerServer.start(port), port() and stop().
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThermometerServer {

	static final String REST = "/thermometer/rest/";
	static final String IMG = "/imgSrc/";
	static final List<String> TOKEN_PATHS = Arrays.asList("user/updatePass", "user/edit",
			"user/setWarm", "user/feedback", "child/add", "child/allChild", "child/del",
			"child/updateChild", "child/uploadTemp", "child/getLastTemp", "child/getDateTempList");

	static class User {
		String tokenKey, tel, password, name, nickName, sex, age, height, image;
		Float warnTemp;
		List<Child> childs = new ArrayList<Child>();
	}

	static class Child {
		int id;
		String name, age, sex, height, image;
		List<Reading> readings = new ArrayList<Reading>();
		/** day key -> {createDate, updateDate} of that day's record */
		Map<String, long[]> days = new HashMap<String, long[]>();
	}

	static class Reading {
		float temp;
		long time;

		Reading(float temp, long time) {
			this.temp = temp;
			this.time = time;
		}
	}

	/** status, msg and the response already written as JSON (null for none) */
	static class Reply {
		int status;
		String msg;
		String json;

		Reply(int status, String msg, String json) {
			this.status = status;
			this.msg = msg;
			this.json = json;
		}
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final File imagesDir;
	private final File adsDir;
	private final SecureRandom random = new SecureRandom();

	private final Map<String, User> usersByTel = new HashMap<String, User>();
	private final Map<String, User> usersByToken = new HashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<String> feedbacks = new ArrayList<String>();
	private int nextChildId = 1;
	private int nextImage = 1;

	private ThermometerServer(int port) throws IOException {
		imagesDir = Files.createTempDirectory("thermometer-images").toFile();
		adsDir = findAdsDir();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "thermometer-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext(REST, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				handleRest(ex);
			}
		});
		server.createContext(IMG, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				handleImage(ex);
			}
		});
		server.start();
	}

	/** Starts a server on 127.0.0.1:port; port 0 takes any free port (see port()). */
	public static ThermometerServer start(int port) throws IOException {
		return new ThermometerServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		File[] files = imagesDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		imagesDir.delete();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		final ThermometerServer s = start(port);
		// Ctrl-C or kill: drop the uploaded pictures' temp folder
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				s.stop();
			}
		});
		System.out.println("Thermometer server on http://127.0.0.1:" + s.port() + REST
				+ " (ads from " + s.adsDir.getAbsolutePath() + ")");
		System.out.flush();
	}

	/** ads.txt and its images: stubs/server under the working directory, the project's root. */
	static File findAdsDir() {
		return new File("stubs/server");
	}

	// ***** HTTP *****

	private void handleRest(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(REST.length());
			Map<String, String> f = new HashMap<String, String>();
			decodeForm(ex.getRequestURI().getRawQuery(), f);
			InputStream in = ex.getRequestBody();
			decodeForm(new String(in.readAllBytes(), "UTF-8"), f);
			Reply r;
			synchronized (this) {
				r = answer(path, f);
			}
			if (r == null) {
				send(ex, 404, reply(404, "no such path: " + path, null));
			} else {
				send(ex, 200, reply(r.status, r.msg, r.json));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, reply(500, String.valueOf(e), null));
		}
	}

	private void handleImage(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(IMG.length());
		File file = null;
		if (name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !name.startsWith(".")) {
			file = new File(imagesDir, name);
			if (!file.isFile()) {
				file = new File(adsDir, name);
			}
		}
		if (file == null || !file.isFile()) {
			send(ex, 404, reply(404, "no such image: " + name, null));
			return;
		}
		byte[] bytes;
		FileInputStream in = new FileInputStream(file);
		try {
			bytes = in.readAllBytes();
		} finally {
			in.close();
		}
		String lower = name.toLowerCase();
		String type = lower.endsWith(".png") ? "image/png"
				: lower.endsWith(".gif") ? "image/gif" : "image/jpeg";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void send(HttpExchange ex, int code, String json) throws IOException {
		byte[] bytes = json.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void decodeForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	// ***** the paths *****

	/** Null for an unknown path. Runs under the server's lock. */
	private Reply answer(String path, Map<String, String> f) throws IOException {
		if (path.equals("user/getCode")) {
			String tel = f.get("tel");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(tel, code);
			System.out.println("SMS to " + tel + ": " + code);
			System.out.flush();
			return ok(null);
		}
		if (path.equals("user/register")) {
			String tel = f.get("tel");
			if (usersByTel.containsKey(tel)) {
				return new Reply(1, "tel already registered", null);
			}
			if (!codeMatches(tel, f.get("code"))) {
				return new Reply(4, "wrong code", null);
			}
			codes.remove(tel);
			User u = new User();
			u.tel = tel;
			u.password = f.get("password");
			usersByTel.put(tel, u);
			newToken(u);
			return ok(userJson(u));
		}
		if (path.equals("user/login")) {
			User u = usersByTel.get(f.get("userName"));
			if (u == null) {
				return new Reply(0, "tel not registered", null);
			}
			if (!eq(u.password, f.get("password"))) {
				return new Reply(902, "wrong password", null);
			}
			newToken(u);
			return ok(userJson(u));
		}
		if (path.equals("user/reset")) {
			String tel = f.get("tel");
			User u = usersByTel.get(tel);
			if (u == null) {
				return new Reply(0, "tel not registered", null);
			}
			if (!codeMatches(tel, f.get("code"))) {
				return new Reply(4, "wrong code", null);
			}
			codes.remove(tel);
			u.password = f.get("password");
			newToken(u);
			return ok(userJson(u));
		}
		if (path.equals("user/turn")) {
			return ok(adsJson());
		}

		// every other path takes a token
		if (!TOKEN_PATHS.contains(path)) {
			return null;
		}
		User u = usersByToken.get(f.get("token"));
		if (u == null) {
			return new Reply(5, "logged in elsewhere", null);
		}

		if (path.equals("user/updatePass")) {
			if (!eq(u.password, f.get("oldPass"))) {
				return new Reply(5, "wrong old password", null);
			}
			u.password = f.get("password");
			return ok(userJson(u));
		}
		if (path.equals("user/edit")) {
			String image = f.get("image");
			if (!empty(image)) {
				u.image = saveImage("user", image);
			}
			if (!empty(f.get("nickName"))) {
				u.nickName = f.get("nickName");
			}
			if (!empty(f.get("sex"))) {
				u.sex = f.get("sex");
			}
			if (!empty(f.get("height"))) {
				u.height = f.get("height");
			}
			if (!empty(f.get("age"))) {
				u.age = f.get("age");
			}
			return ok(userJson(u));
		}
		if (path.equals("user/setWarm")) {
			Float warn = parseTemp(f.get("warnTemp"));
			if (warn == null) {
				return new Reply(2, "warnTemp is not a number", null);
			}
			u.warnTemp = warn;
			return ok(userJson(u));
		}
		if (path.equals("user/feedback")) {
			String context = f.get("context");
			feedbacks.add(u.tel + ": " + context);
			System.out.println("Feedback from " + u.tel + ": " + context);
			System.out.flush();
			return ok(null);
		}
		if (path.equals("child/add")) {
			Child c = new Child();
			c.id = nextChildId++;
			c.name = f.get("name");
			c.age = f.get("age");
			c.sex = f.get("sex");
			c.height = f.get("height");
			u.childs.add(c);
			return ok(userJson(u));
		}
		if (path.equals("child/allChild")) {
			return ok(childsJson(u.childs));
		}
		if (path.equals("child/del")) {
			Child c = childById(u, f.get("id"));
			if (c == null) {
				return new Reply(2, "no such child", null);
			}
			u.childs.remove(c);
			return ok(childsJson(u.childs));
		}
		if (path.equals("child/updateChild")) {
			Child c = childById(u, f.get("id"));
			if (c == null) {
				return new Reply(2, "no such child", null);
			}
			String image = f.get("image");
			if (!empty(image)) {
				c.image = saveImage("child" + c.id + "_", image);
			}
			if (!empty(f.get("name"))) {
				c.name = f.get("name");
			}
			if (!empty(f.get("sex"))) {
				c.sex = f.get("sex");
			}
			if (!empty(f.get("height"))) {
				c.height = f.get("height");
			}
			if (!empty(f.get("age"))) {
				c.age = f.get("age");
			}
			return ok(childJson(c));
		}
		if (path.equals("child/uploadTemp")) {
			Child c = childById(u, f.get("id"));
			if (c == null) {
				return new Reply(2, "no such child", null);
			}
			Float temp = parseTemp(f.get("temp"));
			if (temp == null) {
				return new Reply(2, "temp is not a number", null);
			}
			long now = System.currentTimeMillis();
			long time = now;
			if (!empty(f.get("time"))) {
				try {
					time = Long.parseLong(f.get("time").trim());
				} catch (NumberFormatException e) {
					return new Reply(2, "time is not a number", null);
				}
			}
			c.readings.add(new Reading(temp, time));
			String day = dayKey(time);
			long[] record = c.days.get(day);
			if (record == null) {
				record = new long[] { now, now };
				c.days.put(day, record);
			}
			record[1] = now;
			StringBuilder sb = new StringBuilder("{");
			sb.append("\"createDate\":").append(record[0]);
			sb.append(",\"updateDate\":").append(record[1]);
			sb.append(",\"tempAge\":").append(q(dayReadings(c).get(day)));
			sb.append("}");
			return ok(sb.toString());
		}
		if (path.equals("child/getLastTemp")) {
			Child c = childByName(u, f.get("childName"));
			if (c == null) {
				return new Reply(2, "no such child", null);
			}
			Reading last = null;
			for (Reading r : c.readings) {
				if (last == null || r.time >= last.time) {
					last = r;
				}
			}
			if (last == null) {
				return new Reply(2, "no reading", null);
			}
			return ok(q(last.temp + "," + last.time));
		}
		if (path.equals("child/getDateTempList")) {
			Child c = childByName(u, f.get("childName"));
			if (c == null) {
				return new Reply(2, "no such child", null);
			}
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<String, String> e : dayReadings(c).entrySet()) {
				if (sb.length() > 1) {
					sb.append(",");
				}
				sb.append(q(e.getKey())).append(":").append(q(e.getValue()));
			}
			sb.append("}");
			return ok(sb.toString());
		}
		return null;
	}

	private boolean codeMatches(String tel, String code) {
		String sent = codes.get(tel);
		return sent != null && sent.equals(code);
	}

	/** A new token for u; its older one stops working. */
	private void newToken(User u) {
		if (u.tokenKey != null) {
			usersByToken.remove(u.tokenKey);
		}
		u.tokenKey = UUID.randomUUID().toString().replace("-", "");
		usersByToken.put(u.tokenKey, u);
	}

	private static Child childById(User u, String id) {
		int n;
		try {
			n = Integer.parseInt(id.trim());
		} catch (Exception e) {
			return null;
		}
		for (Child c : u.childs) {
			if (c.id == n) {
				return c;
			}
		}
		return null;
	}

	private static Child childByName(User u, String name) {
		for (Child c : u.childs) {
			if (c.name != null && c.name.equals(name)) {
				return c;
			}
		}
		return null;
	}

	private static Float parseTemp(String s) {
		try {
			float v = Float.parseFloat(s.trim());
			if (Float.isNaN(v) || Float.isInfinite(v)) {
				return null;
			}
			return v;
		} catch (Exception e) {
			return null;
		}
	}

	private static String dayKey(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** The child's readings as "temp,millis;temp,millis" per day (server's time zone), in time order. */
	private static TreeMap<String, String> dayReadings(Child c) {
		List<Reading> sorted = new ArrayList<Reading>(c.readings);
		Collections.sort(sorted, new Comparator<Reading>() {
			@Override
			public int compare(Reading a, Reading b) {
				return Long.compare(a.time, b.time);
			}
		});
		TreeMap<String, String> days = new TreeMap<String, String>();
		for (Reading r : sorted) {
			String day = dayKey(r.time);
			String before = days.get(day);
			String one = r.temp + "," + r.time;
			days.put(day, before == null ? one : before + ";" + one);
		}
		return days;
	}

	/** Decodes the Base64 picture into the images folder; returns its name under /imgSrc/. */
	private String saveImage(String prefix, String base64) throws IOException {
		byte[] bytes = Base64.getMimeDecoder().decode(base64);
		boolean png = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P'
				&& bytes[2] == 'N' && bytes[3] == 'G';
		String name = prefix + (nextImage++) + (png ? ".png" : ".jpg");
		FileOutputStream out = new FileOutputStream(new File(imagesDir, name));
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return name;
	}

	/** The ads of ads.txt, one a line: imageFile url. */
	private String adsJson() throws IOException {
		StringBuilder sb = new StringBuilder("[");
		File file = new File(adsDir, "ads.txt");
		if (file.isFile()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),
					"UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0) {
						continue;
					}
					String[] parts = line.split("\\s+", 2);
					if (sb.length() > 1) {
						sb.append(",");
					}
					sb.append("{\"img\":").append(q(parts[0]));
					sb.append(",\"url\":").append(q(parts.length > 1 ? parts[1] : null));
					sb.append("}");
				}
			} finally {
				in.close();
			}
		}
		return sb.append("]").toString();
	}

	// ***** JSON *****

	private static Reply ok(String json) {
		return new Reply(3, "ok", json);
	}

	private static String reply(int status, String msg, String json) {
		return "{\"status\":" + status + ",\"msg\":" + q(msg) + ",\"response\":"
				+ (json == null ? "null" : json) + "}";
	}

	private static String userJson(User u) {
		StringBuilder sb = new StringBuilder("{");
		sb.append("\"tokenKey\":").append(q(u.tokenKey));
		sb.append(",\"tel\":").append(q(u.tel));
		sb.append(",\"name\":").append(q(u.name));
		sb.append(",\"nickName\":").append(q(u.nickName));
		sb.append(",\"sex\":").append(q(u.sex));
		sb.append(",\"age\":").append(q(u.age));
		sb.append(",\"height\":").append(q(u.height));
		sb.append(",\"image\":").append(q(u.image));
		sb.append(",\"warnTemp\":").append(u.warnTemp == null ? "null" : u.warnTemp.toString());
		sb.append(",\"tchilds\":").append(childsJson(u.childs));
		return sb.append("}").toString();
	}

	private static String childsJson(List<Child> childs) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < childs.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(childJson(childs.get(i)));
		}
		return sb.append("]").toString();
	}

	private static String childJson(Child c) {
		StringBuilder sb = new StringBuilder("{");
		sb.append("\"id\":").append(c.id);
		sb.append(",\"name\":").append(q(c.name));
		sb.append(",\"age\":").append(q(c.age));
		sb.append(",\"sex\":").append(q(c.sex));
		sb.append(",\"height\":").append(q(c.height));
		sb.append(",\"image\":").append(q(c.image));
		return sb.append("}").toString();
	}

	/** A JSON string, or null. */
	private static String q(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch == '\n') {
				sb.append("\\n");
			} else if (ch == '\r') {
				sb.append("\\r");
			} else if (ch == '\t') {
				sb.append("\\t");
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append("\"").toString();
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}

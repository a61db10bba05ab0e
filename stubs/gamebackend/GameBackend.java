/*
 * Stand-in for the quiz game's HTTP backend, which can't be had. A small in-memory server
 * (com.sun.net.httpserver) answering the /quiz_api/<name> paths that the app calls with the JSON
 * that its parsers read: players and their friendships, lives and coins, question sets kept under
 * their transferID, game results, and a registration that also creates the player's XMPP account
 * by in-band registration. It serves the pictures it names (/img/<name>.png) and a small
 * replacement for Google Places' autocomplete and details. Categories, questions, robots and
 * places come from gamebackend/data.json. Form bodies and query strings are read alike;
 * securityCode and ip are ignored. Start: GameBackend.start(port), or main with the port.
 */
package gamebackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class GameBackend {
	/** The XMPP server on which registration creates each player's account. */
	public static String XMPP_HOST = "127.0.0.1";
	public static int XMPP_PORT = 5222;
	public static String XMPP_DOMAIN = "quiz-server.example";
	public static final String XMPP_PASSWORD = "XMPP_PASSWORD_PLACEHOLDER";

	static final long HOUR = 60 * 60 * 1000L;
	/** A lost life comes back 2 h after lossTime, as the client counts. */
	static final long LIFE_BACK = 2 * HOUR;
	static final int MAX_LIVES = 3, LIFE_PRICE = 10, FREE_COINS = 20, PAGE = 20, QUESTIONS = 10, SECONDS = 15;
	static final double NEAR_KM = 100;
	static final String[] GRADES = { "Novice", "Learner", "Scholar", "Expert", "Master" };

	static class Player {
		String id, name, email, pic, lat = "", lng = "", pushKey = "";
		String wishCategory = "", wishSubCategory = "", isPlaying = "0";
		int coin, lives = MAX_LIVES, examNum, winNum, lossNum, drawNum, point;
		long created, lossTime;
		Set<String> unlocked = new HashSet<String>();
	}

	private final HttpServer server;
	private final String base;
	private final JsonObject data;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final List<Player> robots = new ArrayList<Player>();
	/** Pairs "a|b": friends are kept both ways, a request from a to b, a block by a of b. */
	private final Set<String> friends = new HashSet<String>(), requests = new HashSet<String>(),
			blocks = new HashSet<String>();
	private final Map<String, JsonObject> transfers = new HashMap<String, JsonObject>();
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final Random random = new Random();
	/** The stand-in's clock runs this many ms ahead of the system's; a test may move it on. */
	public static long clockOffset;
	/** Prosody keeps accounts (and their offline messages) across runs, and backends in several JVMs share it: each
	 * backend hands out ids from its own random block, so a new player never gets another run's account. */
	private int lastId = (1 + random.nextInt(99999)) * 1000, lastTransfer;

	public static void main(String[] args) throws IOException {
		GameBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Game backend stand-in on http://127.0.0.1:" + backend.getPort());
	}

	/** Starts the server on the port (0: any free port). */
	public static GameBackend start(int port) throws IOException {
		return new GameBackend(port);
	}

	private GameBackend(int port) throws IOException {
		data = JsonParser.parseReader(new InputStreamReader(
				GameBackend.class.getResourceAsStream("/gamebackend/data.json"), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (JsonElement r : data.getAsJsonArray("robots")) {
			Player robot = new Player();
			robot.id = "0";
			robot.name = r.getAsJsonObject().get("name").getAsString();
			robot.email = "";
			robot.pic = "robot" + robots.size();
			robot.point = r.getAsJsonObject().get("point").getAsInt();
			robots.add(robot);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				send(exchange, 200, "image/png", png(path.substring(5)));
				return;
			}
			Map<String, String> p = new HashMap<String, String>();
			readParams(exchange.getRequestURI().getRawQuery(), p);
			readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			JsonObject reply;
			int status = 200;
			try {
				reply = answer(path, p);
				if (reply == null) {
					status = 404;
					reply = fail("Unknown path " + path);
				}
			} catch (Exception e) {
				status = 500;
				reply = fail(e.toString());
			}
			send(exchange, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private JsonObject answer(String path, Map<String, String> p) throws Exception {
		// Both Places paths are answered from the places list in data.json, with no API key check,
		// unlike Google Places, which searches its own place data and refuses requests without a
		// valid key.
		if (path.startsWith("/maps/api/place/autocomplete/")) {
			return autocomplete(p.containsKey("input") ? p.get("input") : "");
		}
		if (path.startsWith("/maps/api/place/details/")) {
			return details(p.get("reference"));
		}
		// The last path segment names the function.
		String name = path.substring(path.lastIndexOf('/') + 1);
		String userID = p.get("userID"), friendID = p.get("friendID");
		Player me = players.get(userID);
		switch (name) {
		case "registration":
			return registration(p.get("name"), p.get("email"));
		case "gettime":
			JsonObject clock = new JsonObject();
			clock.addProperty("time", time(now()));
			return clock;
		case "userdetails":
			return userdetails(userID, friendID);
		case "categorylist":
			return categorylist();
		case "subcategorylist":
			return subcategorylist(me, p.get("categoryID"));
		case "buy_subcategory_coin":
			return buySubcategory(me, p.get("subcategoryID"));
		case "questionlist":
			return questionlist(me, p.get("subcategoryID"));
		case "gettransferquestion":
			return transfers.containsKey(p.get("transferID")) ? transfers.get(p.get("transferID"))
					: fail("No question set " + p.get("transferID"));
		case "finishgame":
			return finishgame(me, p);
		case "playreqpush":
			return ok("Sent");
		case "friendlist_v1_4":
			return friendlist(userID, p.get("offset"));
		case "findfriendv1_2":
			return findfriend(userID, p.get("searchText"), p.get("offset"));
		case "viewranklistall":
			return page(ranked(), userID, p.get("offset"));
		case "getusersbymap":
			return usersByMap(me, p.get("lat"), p.get("long"));
		case "friendrequest":
			return friendrequest(userID, friendID);
		case "addfriend":
			if (!requests.remove(friendID + "|" + userID)) {
				return fail("There is no friend request.");
			}
			friends.add(userID + "|" + friendID);
			friends.add(friendID + "|" + userID);
			return ok("You are friends now.");
		case "rejectfriendrequest":
			return requests.remove(friendID + "|" + userID) ? ok("Friend request rejected.") : fail("There is no friend request.");
		case "deletefriend":
			friends.remove(friendID + "|" + userID);
			return friends.remove(userID + "|" + friendID) ? ok("Friend deleted.") : fail("You are not friends.");
		case "friendblock":
			if (!players.containsKey(friendID)) {
				return fail("Unknown player.");
			}
			blocks.add(userID + "|" + friendID);
			friends.remove(userID + "|" + friendID);
			friends.remove(friendID + "|" + userID);
			requests.remove(userID + "|" + friendID);
			requests.remove(friendID + "|" + userID);
			return ok("Player blocked.");
		case "friendunblock":
			return blocks.remove(userID + "|" + friendID) ? ok("Player unblocked.") : fail("The player is not blocked.");
		case "quizsetting":
			me.wishCategory = p.get("categoryID");
			me.wishSubCategory = p.get("subcategoryID");
			me.isPlaying = p.get("gamePrivacy");
			return ok("Settings saved.");
		case "addlivewithcoin":
			if (me.lives >= MAX_LIVES) {
				return fail("Your lives are full.");
			}
			if (me.coin < LIFE_PRICE) {
				return fail("A life costs " + LIFE_PRICE + " coins.");
			}
			me.coin -= LIFE_PRICE;
			me.lives++;
			return ok("A new life was added.");
		case "addlive":
			return addlive(me);
		case "add_coin_list":
			return addCoinList();
		case "freecoins":
			me.coin += FREE_COINS;
			return ok(FREE_COINS + " coins were added.");
		case "savepushkey":
			me.pushKey = p.get("pushKey");
			return ok("Saved.");
		}
		return null;
	}

	// ---------------------------------------------------------------- players

	private JsonObject registration(String name, String email) throws XMPPException {
		Player player = null;
		for (Player known : players.values()) {
			if (known.email.equalsIgnoreCase(email)) {
				player = known;
			}
		}
		if (player == null) {
			player = new Player();
			player.id = "" + (++lastId);
			player.name = name;
			player.email = email;
			player.pic = "user" + player.id;
			player.created = now();
			player.lossTime = player.created;
			players.put(player.id, player);
		}
		createXmppAccount(player.id);
		return reply(user(player, player.id));
	}

	/** In-band registration of the account; an account that exists already is kept. */
	private static void createXmppAccount(String username) throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(XMPP_HOST, XMPP_PORT, XMPP_DOMAIN);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection connection = new XMPPConnection(config);
		try {
			connection.connect();
			connection.getAccountManager().createAccount(username, XMPP_PASSWORD);
		} catch (XMPPException e) {
			if (e.getXMPPError() == null || !"conflict".equals(e.getXMPPError().getCondition())) {
				throw e;
			}
		} finally {
			connection.disconnect();
		}
	}

	private JsonObject userdetails(String viewer, String id) {
		Player player = players.get(id);
		return player == null ? fail("Unknown player " + id) : reply(user(player, viewer));
	}

	/** The player record U, with friendShipStatus as the viewer sees the player. */
	private JsonObject user(Player p, String viewer) {
		int level = Math.min(p.point / 100, GRADES.length - 1);
		int rank = 1;
		for (Player other : players.values()) {
			if (other.point > p.point) {
				rank++;
			}
		}
		long now = now();
		JsonObject u = new JsonObject();
		u.addProperty("id", p.id);
		u.addProperty("name", p.name);
		u.addProperty("email", p.email);
		u.addProperty("profilePic", image(p.pic));
		u.addProperty("lat", p.lat);
		u.addProperty("long", p.lng);
		u.addProperty("location", "");
		u.addProperty("coin", "" + p.coin);
		u.addProperty("grad", GRADES[level]);
		u.addProperty("gradePercentage", "" + (level == GRADES.length - 1 ? 100 : p.point % 100));
		u.addProperty("gradPic", image("grade" + level));
		u.addProperty("rank", "" + rank);
		u.addProperty("rankPic", image("rank"));
		u.addProperty("playLive", "" + p.lives);
		u.addProperty("examNum", "" + p.examNum);
		u.addProperty("winNum", "" + p.winNum);
		u.addProperty("lossNum", "" + p.lossNum);
		u.addProperty("drawNum", "" + p.drawNum);
		u.addProperty("countryName", "");
		u.addProperty("countryFlag", "");
		u.addProperty("friendShipStatus", status(viewer, p.id));
		u.addProperty("wishCategory", p.wishCategory);
		u.addProperty("wishCategoryName", nameOf("category", p.wishCategory));
		u.addProperty("wishSubCategory", p.wishSubCategory);
		u.addProperty("wishSubCategoryName", nameOf("subcategory", p.wishSubCategory));
		u.addProperty("isPlaying", p.isPlaying);
		u.addProperty("mobile", "");
		u.addProperty("winPer", percent(p.winNum, p.examNum));
		u.addProperty("lossPer", percent(p.lossNum, p.examNum));
		u.addProperty("drawPer", percent(p.drawNum, p.examNum));
		u.addProperty("remainTime", "" + (p.lives < MAX_LIVES ? Math.max(0, p.lossTime + LIFE_BACK - now) / 1000 : 0));
		u.addProperty("point", "" + p.point);
		u.addProperty("lossTime", time(p.lossTime));
		u.addProperty("timeDuration", "" + LIFE_BACK / HOUR);
		u.addProperty("isRobot", "0");
		return u;
	}

	/** 0 the viewer blocked the player, 3 friends, 5 a request is pending, 4 none. */
	private String status(String viewer, String id) {
		if (blocks.contains(viewer + "|" + id)) {
			return "0";
		}
		if (friends.contains(viewer + "|" + id)) {
			return "3";
		}
		if (requests.contains(viewer + "|" + id) || requests.contains(id + "|" + viewer)) {
			return "5";
		}
		return "4";
	}

	private JsonObject friendrequest(String userID, String friendID) {
		if (!players.containsKey(friendID) || userID.equals(friendID)) {
			return fail("Unknown player.");
		}
		if (!status(userID, friendID).equals("4") || blocks.contains(friendID + "|" + userID)) {
			return fail("No friend request is possible.");
		}
		requests.add(userID + "|" + friendID);
		return ok("Friend request sent.");
	}

	private JsonObject finishgame(Player me, Map<String, String> p) {
		me.examNum++;
		me.point += 10 * Integer.parseInt(p.get("rightAns"));
		String result = p.get("gameResult");
		if (result.equals("1")) {
			me.winNum++;
		} else if (result.equals("3")) {
			me.drawNum++;
		} else {
			me.lossNum++;
			me.lives = Math.max(0, me.lives - 1);
			me.lossTime = now();
		}
		return reply(user(me, me.id));
	}

	/** A lost life comes back once its time is up; the next one is counted from now. */
	private JsonObject addlive(Player me) {
		long now = now();
		if (me.lives >= MAX_LIVES || now < me.lossTime + LIFE_BACK) {
			return fail("No life is due.");
		}
		me.lives++;
		me.lossTime = now;
		return ok("A life came back.");
	}

	private JsonObject friendlist(String viewer, String offset) {
		List<Player> list = new ArrayList<Player>();
		for (Player p : sortedByName()) {
			if (friends.contains(viewer + "|" + p.id) || blocks.contains(viewer + "|" + p.id)) {
				list.add(p);
			}
		}
		JsonObject reply = page(list, viewer, offset);
		reply.addProperty("totalFriend", list.size());
		JsonArray robotlist = new JsonArray();
		for (Player robot : robots) {
			JsonObject u = user(robot, viewer);
			u.addProperty("friendShipStatus", "3");
			robotlist.add(u);
		}
		reply.add("robotlist", robotlist);
		return reply;
	}

	private JsonObject findfriend(String viewer, String text, String offset) {
		String search = text == null ? "" : text.trim().toLowerCase();
		List<Player> list = new ArrayList<Player>();
		for (Player p : sortedByName()) {
			if (p.name.toLowerCase().contains(search) || p.email.toLowerCase().contains(search)) {
				list.add(p);
			}
		}
		return page(list, viewer, offset);
	}

	/** Records the caller's position, then answers the other players near it. */
	private JsonObject usersByMap(Player me, String lat, String lng) {
		me.lat = lat;
		me.lng = lng;
		List<Player> list = new ArrayList<Player>();
		for (Player p : players.values()) {
			if (p != me && !p.lat.isEmpty() && km(Double.parseDouble(lat), Double.parseDouble(lng),
					Double.parseDouble(p.lat), Double.parseDouble(p.lng)) <= NEAR_KM) {
				list.add(p);
			}
		}
		JsonArray results = new JsonArray();
		for (Player p : list) {
			results.add(user(p, me.id));
		}
		return reply(results);
	}

	private List<Player> sortedByName() {
		List<Player> list = new ArrayList<Player>(players.values());
		list.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
		return list;
	}

	private List<Player> ranked() {
		List<Player> list = new ArrayList<Player>(players.values());
		list.sort((a, b) -> b.point - a.point);
		return list;
	}

	/** A page of PAGE players from the offset. */
	private JsonObject page(List<Player> list, String viewer, String offset) {
		int from = offset == null || offset.isEmpty() ? 0 : Math.max(0, Integer.parseInt(offset));
		JsonArray results = new JsonArray();
		for (int i = from; i < list.size() && i < from + PAGE; i++) {
			results.add(user(list.get(i), viewer));
		}
		return reply(results);
	}

	// ---------------------------------------------------------------- categories and questions

	private JsonObject categorylist() {
		JsonArray results = new JsonArray();
		for (JsonElement c : data.getAsJsonArray("categories")) {
			JsonObject category = new JsonObject();
			for (String key : new String[] { "categoryID", "categoryName", "categoryDetails" }) {
				category.add(key, c.getAsJsonObject().get(key));
			}
			category.addProperty("categoryPrice", "0");
			results.add(category);
		}
		return reply(results);
	}

	private JsonObject subcategorylist(Player me, String categoryID) {
		long now = now();
		JsonArray results = new JsonArray();
		for (JsonElement c : data.getAsJsonArray("categories")) {
			if (!c.getAsJsonObject().get("categoryID").getAsString().equals(categoryID)) {
				continue;
			}
			for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subcategories")) {
				JsonObject sub = s.getAsJsonObject();
				boolean locked = locked(me, sub);
				JsonObject item = new JsonObject();
				for (String key : new String[] { "subcategoryID", "subcategoryName", "subcategoryDetails" }) {
					item.add(key, sub.get(key));
				}
				item.addProperty("subcategoryPrice", sub.get("price").getAsString());
				item.addProperty("remaining", "" + sub.getAsJsonArray("questions").size());
				item.addProperty("endDate", locked ? time(me.created) : "0");
				item.addProperty("timeDuration", locked ? sub.get("lockHours").getAsString() : "0");
				item.addProperty("msgBox", locked ? "Unlock " + sub.get("subcategoryName").getAsString() + " now for "
						+ sub.get("price").getAsString() + " coins, or wait until the time is up." : "");
				item.addProperty("serverTime", time(now));
				results.add(item);
			}
		}
		return reply(results);
	}

	/** Locked for lockHours after the player registered, unless bought. */
	private boolean locked(Player me, JsonObject sub) {
		long hours = sub.get("lockHours").getAsLong();
		return hours > 0 && !me.unlocked.contains(sub.get("subcategoryID").getAsString())
				&& now() < me.created + hours * HOUR;
	}

	private JsonObject buySubcategory(Player me, String subcategoryID) {
		JsonObject sub = subcategory(subcategoryID);
		if (sub == null) {
			return fail("Unknown subcategory.");
		}
		if (locked(me, sub)) {
			int price = sub.get("price").getAsInt();
			if (me.coin < price) {
				return fail("You need " + price + " coins to unlock " + sub.get("subcategoryName").getAsString() + ".");
			}
			me.coin -= price;
		}
		me.unlocked.add(subcategoryID);
		return ok("Unlocked.");
	}

	/** Ten questions of the subcategory ("0": any open one), kept under a new transferID. */
	private JsonObject questionlist(Player me, String subcategoryID) {
		JsonObject sub = subcategory(subcategoryID);
		if ("0".equals(subcategoryID)) {
			List<JsonObject> open = new ArrayList<JsonObject>();
			for (JsonElement c : data.getAsJsonArray("categories")) {
				for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subcategories")) {
					if (!locked(me, s.getAsJsonObject())) {
						open.add(s.getAsJsonObject());
					}
				}
			}
			sub = open.get(random.nextInt(open.size()));
		}
		if (sub == null) {
			return fail("Unknown subcategory.");
		}
		List<JsonElement> pool = new ArrayList<JsonElement>();
		sub.getAsJsonArray("questions").forEach(pool::add);
		Collections.shuffle(pool, random);
		JsonArray results = new JsonArray();
		for (JsonElement q : pool.subList(0, QUESTIONS)) {
			JsonArray texts = q.getAsJsonArray();
			List<String> options = new ArrayList<String>();
			for (int i = 1; i < 5; i++) {
				options.add(texts.get(i).getAsString());
			}
			Collections.shuffle(options, random);
			JsonObject question = new JsonObject();
			question.addProperty("questionTitle", texts.get(0).getAsString());
			question.addProperty("answerPosition", "" + options.indexOf(texts.get(1).getAsString()));
			for (int i = 0; i < 4; i++) {
				question.addProperty("optionName" + i, options.get(i));
			}
			results.add(question);
		}
		JsonObject reply = reply(results);
		String transferID = "" + (++lastTransfer);
		reply.addProperty("transferID", transferID);
		reply.addProperty("categoryName", nameOf("category", categoryOf(sub.get("subcategoryID").getAsString())));
		reply.addProperty("subCategoryName", sub.get("subcategoryName").getAsString());
		reply.addProperty("second", SECONDS);
		transfers.put(transferID, reply);
		return reply;
	}

	private JsonObject subcategory(String subcategoryID) {
		for (JsonElement c : data.getAsJsonArray("categories")) {
			for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subcategories")) {
				if (s.getAsJsonObject().get("subcategoryID").getAsString().equals(subcategoryID)) {
					return s.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private String categoryOf(String subcategoryID) {
		for (JsonElement c : data.getAsJsonArray("categories")) {
			for (JsonElement s : c.getAsJsonObject().getAsJsonArray("subcategories")) {
				if (s.getAsJsonObject().get("subcategoryID").getAsString().equals(subcategoryID)) {
					return c.getAsJsonObject().get("categoryID").getAsString();
				}
			}
		}
		return "";
	}

	/** The name of a category or subcategory id; "" for Any or an unknown id. */
	private String nameOf(String kind, String id) {
		for (JsonElement c : data.getAsJsonArray("categories")) {
			if (kind.equals("category") && c.getAsJsonObject().get("categoryID").getAsString().equals(id)) {
				return c.getAsJsonObject().get("categoryName").getAsString();
			}
		}
		JsonObject sub = kind.equals("subcategory") ? subcategory(id) : null;
		return sub == null ? "" : sub.get("subcategoryName").getAsString();
	}

	private JsonObject addCoinList() {
		JsonObject box = new JsonObject();
		box.addProperty("label", "Your favourite quiz topic");
		box.addProperty("postkey", "topic");
		JsonArray textBox = new JsonArray();
		textBox.add(box);
		JsonObject offer = new JsonObject();
		offer.addProperty("image", image("coins"));
		offer.addProperty("details", FREE_COINS + " free coins: tell us your favourite quiz topic");
		offer.addProperty("apiFunctionName", "freecoins");
		offer.add("textBox", textBox);
		JsonArray results = new JsonArray();
		results.add(offer);
		return reply(results);
	}

	// ---------------------------------------------------------------- places

	private JsonObject autocomplete(String input) {
		JsonArray predictions = new JsonArray();
		JsonArray places = data.getAsJsonArray("places");
		for (int i = 0; i < places.size(); i++) {
			String description = places.get(i).getAsJsonObject().get("description").getAsString();
			// A place matches when its description contains the trimmed input, case-insensitively,
			// so an empty input matches every listed place; its reference is "place" plus its
			// index in the list. Google's autocomplete instead ranks real places and gives each
			// prediction more fields, such as place_id and terms.
			if (description.toLowerCase().contains(input.trim().toLowerCase())) {
				JsonObject prediction = new JsonObject();
				prediction.addProperty("description", description);
				prediction.addProperty("reference", "place" + i);
				predictions.add(prediction);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("predictions", predictions);
		reply.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
		return reply;
	}

	private JsonObject details(String reference) {
		JsonObject reply = new JsonObject();
		JsonArray places = data.getAsJsonArray("places");
		int i = reference != null && reference.matches("place\\d+") ? Integer.parseInt(reference.substring(5)) : -1;
		if (i < 0 || i >= places.size()) {
			reply.addProperty("status", "NOT_FOUND");
			return reply;
		}
		// Only the index from a "place<i>" reference is used, so "place3" gives the fourth listed
		// place. The result holds just geometry.location, copied from data.json, whereas Google's
		// place details also return the name, the address and other fields.
		JsonObject place = places.get(i).getAsJsonObject();
		JsonObject location = new JsonObject();
		location.add("lat", place.get("lat"));
		location.add("lng", place.get("lng"));
		JsonObject geometry = new JsonObject();
		geometry.add("location", location);
		JsonObject result = new JsonObject();
		result.add("geometry", geometry);
		reply.add("result", result);
		reply.addProperty("status", "OK");
		return reply;
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject ok(String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", 1);
		reply.addProperty("msg", msg);
		return reply;
	}

	/** A refusal; results is there too, as the question parser needs it. */
	private static JsonObject fail(String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", 0);
		reply.addProperty("msg", msg);
		reply.add("results", new JsonArray());
		return reply;
	}

	private static JsonObject reply(JsonElement results) {
		if (results instanceof JsonObject) {
			JsonArray array = new JsonArray();
			array.add(results);
			results = array;
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("success", 1);
		reply.add("results", results);
		return reply;
	}

	private static long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	private String time(long millis) {
		return timeFormat.format(new Date(millis));
	}

	private String image(String name) {
		return base + "/img/" + name + ".png";
	}

	private static String percent(int part, int whole) {
		return "" + (whole == 0 ? 0 : Math.round(100f * part / whole));
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** A small one-coloured square, its colour taken from the name. */
	private static byte[] png(String file) throws IOException {
		int rgb = file.replace(".png", "").hashCode() & 0xffffff;
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void readParams(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}
}

package stubserver;

/*
 * Stand-in helper for the app's HTTP API servers: the data folder of StubServer (books, chapters,
 * users, comments, adverts, online config) and the state that its requests change in memory.
 */

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

final class StubData {
	static final class Tag { int type; String name; String bgColor; }
	static final class Sub { long id; String name; }
	static final class Cat { long id; String name; String desc; List<Sub> subs = new ArrayList<>(); }
	static final class VType { long id; String name; List<Long> types = new ArrayList<>(); }
	static final class Group { long id; String name; }
	static final class Author { long id; String name; int group; String level; String desc; }
	static final class Book {
		long id, authorId, type, readers;
		int state, payType, price, free, activityType;
		String name, updated, recReason, desc;
		/** a full-discount rule ("10000_2000": 20 off every 100), or null */
		String fullDiscount;
		/** the end of a limited-free offer ("yyyy-MM-dd HH:mm:ss"), or null */
		String freeUntil;
		List<Tag> tags = new ArrayList<>();
	}
	static final class Rank { long id; int rankType; int state; String name, desc, by, entity; }
	static final class TimeRank { int rangeType; String name; Integer days; }
	static final class Folder { long id; int type; String name, desc; List<Long> books = new ArrayList<>(); }
	static final class Pack { long id; String name, desc; List<Long> books = new ArrayList<>(); int totalFee, discountTotalFee, memberTotalFee; }
	static final class Catalog {
		List<Cat> categories; List<VType> virtualTypes; List<Group> authorGroups; List<Author> authors;
		List<Book> books; Map<String, List<Long>> recommends; List<Rank> ranks; List<TimeRank> timeRanks;
		List<Folder> folders; List<Pack> packages;
	}
	static final class User {
		long id, userState;
		int sex, coins;
		boolean tourist;
		String account = "", phone = "", email = "", nickName = "", description = "", cover = "";
		String password, pwd, questionA, answerA, questionB, answerB, regid;
		List<String> openIds = new ArrayList<>();
	}
	static final class Comment {
		long id, entityId, userId, fatherId, replyUserId, subEntityId;
		int entityType, star, likes, type = 1;
		String content, time;
		Set<Long> likedBy = new HashSet<>();
	}
	/** One shelf entry or one reading record of a user. */
	static final class Entry { long collectionId, ver; long time; Map<String, Object> rec; }
	static final class Order { String outOrderNo, orderNo; long userId; StubServer.Req params; boolean paid; }

	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	final Catalog cat;
	final JsonObject site;
	final Map<Long, Book> books = new LinkedHashMap<>();
	final Map<Long, Author> authors = new LinkedHashMap<>();
	final Map<Long, List<String[]>> chapters = new HashMap<>();
	final Map<Long, User> users = new LinkedHashMap<>();
	final List<Comment> comments;
	final Map<String, Long> tokens = new HashMap<>();
	final Map<Long, Map<Long, Entry>> shelves = new HashMap<>();
	/** Every collection id handed out, with its book (kept after the book leaves the shelf). */
	final Map<Long, Long> collectionBooks = new HashMap<>();
	final Map<Long, Map<Long, Entry>> histories = new HashMap<>();
	final Map<Long, Long> historyVersion = new HashMap<>();
	final Map<Long, Set<Long>> boughtBooks = new HashMap<>();
	final Map<Long, Set<Long>> boughtChapters = new HashMap<>();
	final Map<String, Order> orders = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, String> loginKeys = new HashMap<>();
	final Set<String> reports = new HashSet<>();
	final Map<String, Integer> shares = new HashMap<>();
	final Map<String, Integer> uploads = new HashMap<>();
	long nextId = 100000;
	private final Path dir;

	StubData() throws IOException {
		String prop = System.getProperty("stubserver.data");
		dir = Paths.get(prop != null ? prop : "stubs/stubserver/data");
		Gson gson = new Gson();
		cat = gson.fromJson(text("catalog.json"), Catalog.class);
		for (Book b : cat.books) books.put(b.id, b);
		for (Author a : cat.authors) authors.put(a.id, a);
		Map<String, List<String[]>> ch = gson.fromJson(text("chapters.json"), new TypeToken<Map<String, List<String[]>>>() {}.getType());
		ch.forEach((k, v) -> chapters.put(Long.parseLong(k), v));
		for (User u : gson.<List<User>>fromJson(text("users.json"), new TypeToken<List<User>>() {}.getType())) {
			u.pwd = StubServer.md5(u.password);
			users.put(u.id, u);
		}
		comments = gson.fromJson(text("comments.json"), new TypeToken<List<Comment>>() {}.getType());
		site = gson.fromJson(text("site.json"), JsonObject.class);
	}

	/** A file of the data folder: from the folder when it exists, else from the class path. */
	byte[] bytes(String name) throws IOException {
		if (name.contains("..")) return null;
		Path p = dir.resolve(name);
		if (Files.isRegularFile(p)) return Files.readAllBytes(p);
		try (InputStream in = StubData.class.getResourceAsStream("/stubserver/data/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private String text(String name) throws IOException {
		byte[] b = bytes(name);
		if (b == null) throw new IOException("stubserver: data file missing: " + name + " (folder " + dir.toAbsolutePath() + ")");
		return new String(b, StandardCharsets.UTF_8);
	}

	Cat category(long id) {
		for (Cat c : cat.categories) if (c.id == id) return c;
		return null;
	}

	/** The top category that a category or sub-category id belongs to. */
	Cat parentOf(long typeId) {
		for (Cat c : cat.categories) {
			if (c.id == typeId) return c;
			for (Sub s : c.subs) if (s.id == typeId) return c;
		}
		return null;
	}

	String typeName(long typeId) {
		for (Cat c : cat.categories) {
			if (c.id == typeId) return c.name;
			for (Sub s : c.subs) if (s.id == typeId) return s.name;
		}
		return "";
	}

	boolean inType(Book b, long typeId) {
		Cat p = parentOf(b.type);
		return b.type == typeId || (p != null && p.id == typeId);
	}

	List<Book> booksIn(long typeId) { return cat.books.stream().filter(b -> inType(b, typeId)).toList(); }

	String authorName(Book b) { return authors.containsKey(b.authorId) ? authors.get(b.authorId).name : ""; }

	List<String[]> chaptersOf(long bookId) { return chapters.getOrDefault(bookId, List.of()); }

	static long resId(long bookId, int section) { return bookId * 1000 + section; }

	static long millis(String time) {
		try {
			return new SimpleDateFormat(TIME).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static String format(long millis) { return new SimpleDateFormat(TIME).format(new Date(millis)); }

	/** The user whose account, phone or e-mail is the given text. */
	User userByAccount(String a) {
		for (User u : users.values()) if (!a.isEmpty() && (a.equals(u.account) || a.equals(u.phone) || a.equals(u.email))) return u;
		return null;
	}

	User userByPhone(String phone) {
		for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
		return null;
	}

	User userByNick(String nick) {
		for (User u : users.values()) if (nick.equals(u.nickName)) return u;
		return null;
	}

	Set<Long> set(Map<Long, Set<Long>> map, long userId) { return map.computeIfAbsent(userId, k -> new HashSet<>()); }

	Map<Long, Entry> entries(Map<Long, Map<Long, Entry>> map, long userId) {
		return map.computeIfAbsent(userId, k -> new LinkedHashMap<>());
	}

	/** Whether a user may read a section: free book, free section, bought book or bought chapter. */
	boolean canRead(User u, Book b, int section) { return b.payType == 0 || section <= b.free || chapterBought(u, b, section); }

	boolean chapterBought(User u, Book b, int section) {
		return u != null && (set(boughtBooks, u.id).contains(b.id) || set(boughtChapters, u.id).contains(resId(b.id, section)));
	}
}

// Stand-in for the app's backend (the maker's server at config.SERVER_URL cannot be had): the endpoints the app
// calls (see SERVER.md), in memory, on the JDK's HttpServer at 127.0.0.1; uploaded images are served back by GET.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter BIRTHDAY = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final String API = "/api/appv2/";
    private static final List<String> NETWORKS = List.of("Whatsapp", "Telefon", "Instagram", "Facebook", "Snapchat", "Tiktok");
    private static final String[] SIGNS = {"Oğlak", "Kova", "Balık", "Koç", "Boğa", "İkizler", "Yengeç", "Aslan", "Başak", "Terazi", "Akrep", "Yay", "Oğlak"};
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};
    private static final int PAGE = 20, FREE_MESSAGES = 3;
    private static final String NO_GOLD = "Mesajlaşabilmek için gold üye olmalısınız.";
    private static final String NOT_PAID = "Satın alma doğrulanamadı.";

    private interface Route { JsonElement run(JsonObject d); }
    private interface Authed { JsonElement run(User u, JsonObject d); }

    static final class User {
        final String id;
        String username, email = "", password = "", gender = "", birthday = "", city = "", boy = "", kilo = "",
                phone = "", androidId = "", socialId = "", token = "", key = "", referrer = "";
        int registerDone, credits, freeMessages;
        boolean reviewed;
        LocalDateTime goldUntil, vitrinUntil, seen;
        final List<Photo> photos = new ArrayList<>();
        final Map<String, String[]> contacts = new HashMap<>();
        User(String id, String username) { this.id = id; this.username = username; }
    }

    static final class Photo {
        final String id; final boolean main;
        Photo(String id, boolean main) { this.id = id; this.main = main; }
    }

    static final class Friendship {
        final User from, to; boolean accepted;
        Friendship(User from, User to) { this.from = from; this.to = to; }
    }

    static final class Room {
        final String id; final User a, b; final LocalDateTime created = now(); final List<Msg> msgs = new ArrayList<>();
        Room(String id, User a, User b) { this.id = id; this.a = a; this.b = b; }
        boolean has(User u) { return a == u || b == u; }
        User other(User u) { return a == u ? b : a; }
    }

    static final class Msg {
        final String id, type, text, big; final User from; final LocalDateTime at = now();
        boolean read; final Set<User> deletedFor = new HashSet<>();
        Msg(String id, User from, String type, String text, String big) {
            this.id = id; this.from = from; this.type = type; this.text = text; this.big = big;
        }
    }

    static final class Note {
        final User to, from; final String type; final LocalDateTime at = now(); boolean seen;
        Note(User to, User from, String type) { this.to = to; this.from = from; this.type = type; }
    }

    private final HttpServer http;
    private final String root;
    private final JsonObject prices;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<Friendship> friendships = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> purchaseTokens = new HashSet<>(), unlocked = new HashSet<>();
    private final List<String> log = new ArrayList<>();
    private int lastId;

    private BackendServer() throws IOException {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("prices.json"), UTF_8)) {
            prices = GSON.fromJson(r, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::serve);
        routes();
        http.start();
    }

    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return root + API.substring(1); }

    public void stop() { http.stop(0); }

    /** The referrer a user signed up with, and the Logger/ lines (for tests: no endpoint returns them). */
    public synchronized String referrer(String userId) { return users.get(userId).referrer; }

    public synchronized List<String> logged() { return new ArrayList<>(log); }

    private void routes() {
        open("RegisterCheck/", this::registerCheck);
        open("Login/", this::login);
        open("RegisterEmailNew/", d -> register(d, false));
        open("Register/", d -> register(d, true));
        open("Logger/", d -> { log.add(d.toString()); return obj("Error", false); });
        auth("UserCount/", "{}", this::userCount);
        auth("AccountUpdate/", "{}", this::accountUpdate);
        auth("TokenUpdate/", "{Error:true}", (u, d) -> { u.token = s(d, "NewToken"); return obj("Error", false); });
        auth("OnlineUser/", "{Status:false,OnlineList:[],Error:'Oturum geçersiz.'}", this::onlineUser);
        auth("CloseUser/", "{CloseUser:[]}", (u, d) -> obj("CloseUser", arr(page(others(u,
                o -> !u.city.isEmpty() && o.city.equalsIgnoreCase(u.city)), d).map(this::friendCard))));
        auth("MyFriendList/", "{FriendList:[]}", (u, d) -> obj("FriendList", arr(page(friendships.stream()
                .filter(f -> f.accepted && (f.from == u || f.to == u)).map(f -> f.from == u ? f.to : f.from), d).map(this::friendCard))));
        auth("UserDetail/", "{}", this::userDetail);
        auth("ProfilAction/", "{Status:false,Error:'Oturum geçersiz.',Vote:false,Gold:false}", this::profilAction);
        auth("Notifications/", "[]", this::notifications);
        auth("ProfilEdit/", "{Status:false}", this::profilEdit);
        auth("chat_rooms/", "{Output:[]}", this::chatRooms);
        auth("chat/", "{Status:false,Error:'Oturum geçersiz.',messages:[]}", this::chat);
        auth("chat_send/", "{Status:false,Error:'Oturum geçersiz.',Vote:false}", this::chatSend);
        auth("MessageDelete/", "{Error:true}", this::messageDelete);
        auth("MyPicturesList/", "{Status:false,Pictures:[]}", this::pictures);
        auth("SocialInfoUpdate/", "{Status:false}", this::social);
        auth("goldprice/", "[]", (u, d) -> list("gold"));
        auth("GoldUpdate/", "{Status:false,Time:''}", this::goldUpdate);
        auth("Credits/", d -> update(d) ? "{Status:false,Message:'Oturum geçersiz.',Credit:'0'}" : "[]", this::credits);
        auth("Vitrin/", d -> update(d) ? "{Status:false,Message:'Oturum geçersiz.'}" : "[]", this::vitrin);
        auth("Calling/", "{Gold:true}", this::calling);
    }

    private void open(String path, Route r) { routes.put(path, r); }

    private void auth(String path, String fail, Authed r) { auth(path, d -> fail, r); }

    private void auth(String path, Function<JsonObject, String> fail, Authed r) {
        routes.put(path, d -> {
            User u = users.get(s(d, "UserID"));
            if (u == null || u.key.isEmpty() || !u.key.equals(s(d, "SecurityKey"))) return GSON.fromJson(fail.apply(d), JsonElement.class);
            u.seen = now();
            return r.run(u, d);
        });
    }

    private synchronized void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] body = "{}".getBytes(UTF_8);
        int code = 404;
        try {
            if (x.getRequestMethod().equals("GET") && path.matches("/files/(thumbs|original)/\\d+\\.jpg")) {
                byte[] f = files.get(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
                if (f != null) { body = f; type = "image/jpeg"; code = 200; }
            } else if (x.getRequestMethod().equals("POST") && path.startsWith(API)) {
                String name = path.substring(API.length()) + (path.endsWith("/") ? "" : "/");
                Route r = routes.get(name);
                if (r != null) {
                    JsonObject d = data(new String(x.getRequestBody().readAllBytes(), UTF_8));
                    body = GSON.toJson(r.run(d)).getBytes(UTF_8);
                    code = 200;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    private static JsonObject data(String form) {
        for (String kv : form.split("&")) {
            if (kv.startsWith("Data=")) {
                JsonObject d = GSON.fromJson(URLDecoder.decode(kv.substring(5), UTF_8), JsonObject.class);
                if (d != null) return d;
            }
        }
        return new JsonObject();
    }

    // ---- accounts

    private JsonElement registerCheck(JsonObject d) {
        String social = s(d, "SocialID"), device = s(d, "AndroidID");
        User u = !social.isEmpty() ? find(o -> o.socialId.equals(social)) : device.isEmpty() ? null : find(o -> o.androidId.equals(device));
        if (u == null) return obj("Status", false, "Error", "Kullanıcı bulunamadı.", "registerDone", 0);
        bind(u, d);
        return loggedIn(u);
    }

    private JsonElement login(JsonObject d) {
        String email = s(d, "Email").trim(), password = s(d, "Password");
        User u = email.isEmpty() || password.isEmpty() ? null : find(o -> o.email.equalsIgnoreCase(email) && o.password.equals(password));
        if (u == null) return obj("Status", false, "Error", "E-posta adresiniz veya şifreniz hatalı.", "registerDone", 0);
        bind(u, d);
        return loggedIn(u);
    }

    private JsonElement register(JsonObject d, boolean social) {
        String name = s(d, "Username").trim();
        if (name.isEmpty()) return obj("Status", false, "Error", "Lütfen kullanıcı adınızı yazınız.");
        if (find(o -> o.username.equalsIgnoreCase(name)) != null) return obj("Status", false, "Error", "Bu kullanıcı adı alınmış, lütfen başka bir ad seçin.");
        User u = new User(id(), name);
        users.put(u.id, u);
        u.gender = s(d, "Gender");
        u.referrer = s(d, "Referrer");
        u.key = s(d, "SecurityKey").isEmpty() ? UUID.randomUUID().toString() : s(d, "SecurityKey");
        if (social) { u.email = s(d, "Email"); u.password = s(d, "Password"); u.socialId = s(d, "SocialID"); }
        bind(u, d);
        u.seen = now();
        return obj("Status", true, "Error", "", "UserID", u.id, "Username", u.username, "Gender", u.gender);
    }

    private void bind(User u, JsonObject d) {
        String device = s(d, "AndroidID");
        if (!device.isEmpty()) {
            users.values().forEach(o -> { if (o.androidId.equals(device)) o.androidId = ""; });
            u.androidId = device;
        }
        if (!s(d, "Token").isEmpty()) u.token = s(d, "Token");
    }

    private static JsonObject loggedIn(User u) {
        u.seen = now();
        return obj("Status", true, "Error", "", "UserID", u.id, "Username", u.username, "Email", u.email,
                "SecurityKey", u.key, "Gender", u.gender, "registerDone", u.registerDone);
    }

    private JsonElement userCount(User u, JsonObject d) {
        long unread = rooms.values().stream().filter(r -> r.has(u)).mapToLong(r -> notView(r, u)).sum();
        return obj("MessageCount", "" + unread,
                "NotificationCount", "" + notes.stream().filter(n -> n.to == u && !n.seen).count(),
                "VisitorCount", "" + notes.stream().filter(n -> n.to == u && !n.seen && n.type.equals("Visitor")).count(),
                "PendingCount", "" + friendships.stream().filter(f -> f.to == u && !f.accepted).count(),
                "EyesBlinkCount", "0", "GoldStatus", gold(u) ? "1" : "0", "Gender", u.gender);
    }

    private JsonElement accountUpdate(User u, JsonObject d) {
        String action = s(d, "Action");
        if (action.equals("Update") || action.equals("RegisterUpdate")) {
            String name = s(d, "Username").trim();
            if (!name.isEmpty() && find(o -> o != u && o.username.equalsIgnoreCase(name)) == null) u.username = name;
            u.email = s(d, "Email").trim();
            u.password = s(d, "Password");
            u.birthday = s(d, "Birthday");
            u.city = s(d, "City");
            if (action.equals("Update")) { u.boy = s(d, "Boy"); u.kilo = s(d, "Kilo"); }
            else { u.phone = s(d, "Phone"); u.registerDone = 1; }
        }
        return obj("Email", u.email, "Username", u.username, "Password", u.password, "Birthday", u.birthday,
                "ProfilUserSize", u.boy, "ProfilWeight", u.kilo, "City", u.city);
    }

    // ---- people

    private JsonElement onlineUser(User u, JsonObject d) {
        LocalDateTime since = now().minusMinutes(15);
        return obj("Status", true, "OnlineList", arr(page(others(u, o -> o.seen.isAfter(since)), d).map(o ->
                obj("UserID", o.id, "UserName", o.username, "Images", image(o), "Age", age(o.birthday), "City", o.city))), "Error", "");
    }

    private Stream<User> others(User u, Predicate<User> p) {
        return users.values().stream().filter(o -> o != u && p.test(o)).sorted(Comparator.comparing((User o) -> o.seen).reversed());
    }

    private static <T> Stream<T> page(Stream<T> all, JsonObject d) {
        return all.skip((long) Math.max(0, n(d, "Page")) * PAGE).limit(PAGE);
    }

    private JsonObject friendCard(User o) {
        return obj("FriendID", o.id, "FriendName", o.username, "FriendImage", image(o), "FriendOnline", online(o),
                "FriendAge", age(o.birthday), "FriendCity", o.city);
    }

    private JsonElement userDetail(User u, JsonObject d) {
        User p = users.get(s(d, "ProfilUserID"));
        if (p == null) return new JsonObject();
        if (s(d, "Action").equals("Pictures")) return obj("Pictures", arr(p.photos.stream().map(ph -> obj("PictureID", ph.id,
                "Picture", url("thumbs", ph.id), "PictureBig", url("original", ph.id), "MainPhoto", ph.main ? 1 : 0))));
        if (p != u) notify(p, u, "Visitor");
        Friendship f = link(u, p);
        return obj("Username", p.username, "Age", age(p.birthday), "City", p.city, "Gender", p.gender,
                "Horoscopes", horoscope(p.birthday), "ProfilUserSize", p.boy, "ProfilWeight", p.kilo,
                "FriendStatus", f == null ? 4 : f.accepted ? 1 : f.from == u ? 2 : 3);
    }

    private JsonElement profilAction(User u, JsonObject d) {
        User p = users.get(s(d, "ProfilUserID"));
        if (p == null || p == u) return action(false, "Bu kullanıcıyla bu işlem yapılamaz.");
        Friendship f = link(u, p);
        switch (s(d, "Action")) {
            case "AddFriend":
                if (f != null) return action(false, f.accepted ? "Zaten arkadaşsınız." : "Bekleyen bir arkadaşlık isteği var.");
                friendships.add(new Friendship(u, p));
                notify(p, u, "Friend");
                return action(true, "Arkadaşlık isteğiniz gönderildi.");
            case "DeletePendingFriend":
                if (f == null || f.accepted) return action(false, "Bekleyen arkadaşlık isteği yok.");
                friendships.remove(f);
                notes.removeIf(n -> n.to == f.to && n.from == f.from && n.type.equals("Friend"));
                return action(true, "Arkadaşlık isteği iptal edildi.");
            case "DeleteFriend":
                if (f == null || !f.accepted) return action(false, "Bu kullanıcı arkadaşınız değil.");
                friendships.remove(f);
                return action(true, "Arkadaşlarınızdan çıkartıldı.");
            case "CreateChat":
                String text = s(d, "Message").trim();
                if (text.isEmpty()) return action(false, "Lütfen mesajınızı yazınız.");
                if (!spend(u)) {
                    JsonObject no = action(false, NO_GOLD);
                    no.addProperty("Vote", !u.reviewed);
                    no.addProperty("Gold", true);
                    return no;
                }
                Room r = rooms.values().stream().filter(x -> x.has(u) && x.has(p)).findFirst().orElseGet(() -> {
                    Room n = new Room(id(), u, p);
                    rooms.put(n.id, n);
                    return n;
                });
                send(r, u, "Text", text, "");
                return action(true, "Mesajınız başarıyla gönderilmiştir.");
            default:
                return action(false, "Geçersiz işlem.");
        }
    }

    private static JsonObject action(boolean ok, String text) { return obj("Status", ok, "Error", text, "Vote", false, "Gold", false); }

    private JsonElement notifications(User u, JsonObject d) {
        User a = users.get(s(d, "FriendID"));
        Friendship f = a == null ? null : link(a, u);
        if (s(d, "Action").equals("Friend") && f != null && !f.accepted && f.from == a) {
            if (s(d, "FriendStatus").equals("Accept")) {
                f.accepted = true;
                notify(a, u, "FriendSuccess");
            } else friendships.remove(f);
            notes.removeIf(n -> n.to == u && n.from == a && n.type.equals("Friend"));
        }
        JsonArray out = new JsonArray();
        for (int i = notes.size() - 1; i >= 0; i--) {
            Note n = notes.get(i);
            if (n.to != u) continue;
            out.add(obj("UserID", n.from.id, "UserName", n.from.username, "Images", image(n.from), "Type", n.type, "Time", TIME.format(n.at)));
            n.seen = true;
        }
        return out;
    }

    private void notify(User to, User from, String type) {
        notes.removeIf(n -> n.to == to && n.from == from && n.type.equals(type));
        notes.add(new Note(to, from, type));
    }

    private Friendship link(User a, User b) {
        return friendships.stream().filter(f -> f.from == a && f.to == b || f.from == b && f.to == a).findFirst().orElse(null);
    }

    // ---- messages

    private JsonElement profilEdit(User u, JsonObject d) {
        if (!s(d, "Action").equals("Review") || u.reviewed) return obj("Status", false);
        u.reviewed = true;
        u.freeMessages += FREE_MESSAGES;
        return obj("Status", true);
    }

    private boolean spend(User u) {
        if (gold(u)) return true;
        if (u.freeMessages == 0) return false;
        u.freeMessages--;
        return true;
    }

    private JsonElement chatRooms(User u, JsonObject d) {
        return obj("Output", arr(rooms.values().stream().filter(r -> r.has(u) && last(r, u) != null)
                .sorted(Comparator.comparing((Room r) -> Long.parseLong(last(r, u).id)).reversed()).map(r -> {
                    User o = r.other(u);
                    Msg m = last(r, u);
                    return obj("ChatRoomID", r.id, "Name", o.username, "Images", image(o), "Created", TIME.format(m.at),
                            "NotView", notView(r, u), "LastMessage", m.type.equals("Images") ? "Resim" : m.text,
                            "UserOnline", online(o), "ChatRoomUserID", o.id);
                })));
    }

    private static Stream<Msg> visible(Room r, User u) { return r.msgs.stream().filter(m -> !m.deletedFor.contains(u)); }

    private static Msg last(Room r, User u) { return visible(r, u).reduce((a, b) -> b).orElse(null); }

    private static long notView(Room r, User u) { return visible(r, u).filter(m -> m.from != u && !m.read).count(); }

    private JsonElement chat(User u, JsonObject d) {
        Room r = rooms.get(s(d, "ChatID"));
        if (r == null || !r.has(u)) return obj("Status", false, "Error", "Sohbet bulunamadı.", "messages", new JsonArray());
        JsonArray out = arr(visible(r, u).map(this::message));
        visible(r, u).filter(m -> m.from != u).forEach(m -> m.read = true);
        return obj("Status", true, "Error", "", "chat_room", obj("chat_room_id", r.id, "name", r.other(u).username,
                "created_at", TIME.format(r.created)), "messages", out);
    }

    private JsonElement chatSend(User u, JsonObject d) {
        Room r = rooms.get(s(d, "ChatID"));
        if (r == null || !r.has(u)) return refuse("Sohbet bulunamadı.", false);
        boolean image = s(d, "Type").equals("Images");
        String text = s(d, "Message").trim();
        byte[] jpeg = image ? jpeg(s(d, "ImageData")) : null;
        if (image ? jpeg == null : text.isEmpty()) return refuse(image ? "Resim okunamadı." : "Lütfen mesajınızı yazınız.", false);
        if (!spend(u)) return refuse(NO_GOLD, !u.reviewed);
        Msg m;
        if (image) {
            String file = id();
            files.put(file, jpeg);
            m = send(r, u, "Images", url("thumbs", file), url("original", file));
        } else m = send(r, u, "Text", text, "");
        return obj("Status", true, "Error", "", "messages", arr(Stream.of(message(m))));
    }

    private static JsonObject refuse(String why, boolean vote) { return obj("Status", false, "Error", why, "Vote", vote); }

    private Msg send(Room r, User from, String type, String text, String big) {
        Msg m = new Msg(id(), from, type, text, big);
        r.msgs.add(m);
        return m;
    }

    private JsonObject message(Msg m) {
        return obj("message_id", m.id, "message", m.text, "created_at", TIME.format(m.at), "Type", m.type,
                "messageBig", m.big, "user", obj("user_id", m.from.id, "username", m.from.username));
    }

    private JsonElement messageDelete(User u, JsonObject d) {
        Room r = rooms.get(s(d, "RoomID"));
        if (r == null || !r.has(u)) return obj("Error", true);
        r.msgs.forEach(m -> m.deletedFor.add(u));
        return obj("Error", false);
    }

    // ---- photos and contacts

    private JsonElement pictures(User u, JsonObject d) {
        boolean ok = true;
        if (s(d, "Action").equals("Upload")) {
            byte[] jpeg = jpeg(s(d, "ImageData"));
            ok = jpeg != null;
            if (ok) {
                Photo p = new Photo(id(), u.photos.isEmpty());
                files.put(p.id, jpeg);
                u.photos.add(p);
            }
        }
        return obj("Status", ok, "Pictures", arr(u.photos.stream().map(p -> obj("PictureID", p.id, "Picture", url("thumbs", p.id),
                "PictureBig", url("original", p.id), "PictureMain", p.main ? "1" : "0", "PictureStatus", "1"))));
    }

    private static byte[] jpeg(String base64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(base64);
            return b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 ? b : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private JsonElement social(User u, JsonObject d) {
        String net = s(d, "Social");
        if (!NETWORKS.contains(net)) return obj("Status", false);
        boolean phone = net.equals("Whatsapp") || net.equals("Telefon");
        switch (s(d, "Action")) {
            case "Info":
                String[] c = u.contacts.getOrDefault(net, new String[]{"", "0"});
                return obj("Status", true, "InputHint", net + (phone ? " numaranız" : " kullanıcı adınız"),
                        "InputType", phone ? "Phone" : "Text", "Contact", c[0], "ContactType", c[1]);
            case "Update":
                String value = s(d, "Contact").trim(), type = s(d, "Type");
                if (value.isEmpty() || !List.of("0", "1", "2").contains(type)) return obj("Status", false);
                u.contacts.put(net, new String[]{value, type});
                return obj("Status", true, "UpdateMessage", net + " bilginiz güncellendi.");
            case "ProfilInfo":
                User p = users.get(s(d, "ProfilID"));
                if (p == null) return obj("Status", false);
                String[] e = p.contacts.get(net);
                Friendship f = link(u, p);
                if (e == null || !(e[1].equals("2") || e[1].equals("1") && f != null && f.accepted || p == u))
                    return obj("Status", true, "Message", p.username + " " + net + " bilgisini paylaşmıyor.", "Credit", true);
                String key = u.id + "/" + p.id + "/" + net;
                if (p != u && !unlocked.contains(key)) {
                    if (u.credits == 0) return obj("Status", true, "Message", "Bu bilgiyi görmek için krediniz yok.", "Credit", false);
                    u.credits--;
                    unlocked.add(key);
                }
                return obj("Status", true, "Message", e[0], "Credit", true);
            default:
                return obj("Status", false);
        }
    }

    // ---- purchases

    private JsonArray list(String kind) {
        JsonArray a = prices.getAsJsonArray(kind).deepCopy();
        a.forEach(e -> e.getAsJsonObject().remove("Days"));
        return a;
    }

    private JsonObject buy(String kind, String skuKey, JsonObject d) {
        String token = s(d, "purchaseToken");
        JsonObject p = null;
        for (JsonElement e : prices.getAsJsonArray(kind)) if (e.getAsJsonObject().get(skuKey).getAsString().equals(s(d, "SkuID"))) p = e.getAsJsonObject();
        return p == null || token.isEmpty() || !purchaseTokens.add(token) ? null : p;
    }

    private static int quantity(JsonObject d) { return Math.max(1, n(d, "quantity")); }

    private JsonElement goldUpdate(User u, JsonObject d) {
        JsonObject p = buy("gold", "skuId", d);
        if (p == null) return obj("Status", false, "Time", "");
        int q = quantity(d);
        u.goldUntil = extend(u.goldUntil, p.get("Days").getAsLong() * q);
        u.credits += p.get("freeCredit").getAsInt() * q;
        u.vitrinUntil = extend(u.vitrinUntil, 7L * p.get("freeVitrin").getAsInt() * q);
        return obj("Status", true, "Time", TIME.format(u.goldUntil));
    }

    private JsonElement credits(User u, JsonObject d) {
        if (!update(d)) return list("credit");
        JsonObject p = buy("credit", "SkuID", d);
        if (p == null) return obj("Status", false, "Message", NOT_PAID, "Credit", "" + u.credits);
        int added = p.get("Credit").getAsInt() * quantity(d);
        u.credits += added;
        return obj("Status", true, "Message", added + " kredi hesabınıza eklendi.", "Credit", "" + u.credits);
    }

    private JsonElement vitrin(User u, JsonObject d) {
        if (s(d, "Action").equals("PriceList")) return list("vitrin");
        if (!update(d)) return arr(users.values().stream().filter(o -> o.vitrinUntil != null && o.vitrinUntil.isAfter(now())).map(o ->
                obj("UserID", o.id, "UserName", o.username, "Images", image(o), "Age", age(o.birthday), "ProfilShow", o != u)));
        JsonObject p = buy("vitrin", "SkuID", d);
        if (p == null) return obj("Status", false, "Message", NOT_PAID);
        u.vitrinUntil = extend(u.vitrinUntil, p.get("Days").getAsLong() * quantity(d));
        return obj("Status", true, "Message", "Profiliniz " + TIME.format(u.vitrinUntil) + " tarihine kadar vitrinde.");
    }

    private JsonElement calling(User u, JsonObject d) {
        User p = users.get(s(d, "ProfilUserID"));
        String action = s(d, "Action");
        if (gold(u) && p != null && p != u && (action.equals("Start") || action.equals("Video"))) notify(p, u, "VoiceCall");
        return obj("Gold", !gold(u));
    }

    private static boolean update(JsonObject d) { return s(d, "Action").equals("Update"); }

    private static LocalDateTime extend(LocalDateTime until, long days) {
        return (until != null && until.isAfter(now()) ? until : now()).plusDays(days);
    }

    // ---- helpers

    private static LocalDateTime now() { return LocalDateTime.now().withNano(0); }

    private String id() { return String.valueOf(++lastId); }

    private User find(Predicate<User> p) { return users.values().stream().filter(p).findFirst().orElse(null); }

    private static boolean gold(User u) { return u.goldUntil != null && u.goldUntil.isAfter(now()); }

    private static boolean online(User u) { return u.seen != null && u.seen.isAfter(now().minusMinutes(15)); }

    private String url(String size, String file) { return root + "files/" + size + "/" + file + ".jpg"; }

    private String image(User u) { return u.photos.stream().filter(p -> p.main).map(p -> url("thumbs", p.id)).findFirst().orElse(""); }

    private static LocalDate birth(String b) {
        try {
            return LocalDate.parse(b.trim(), BIRTHDAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String age(String birthday) {
        LocalDate b = birth(birthday);
        return b == null ? "" : String.valueOf(Period.between(b, LocalDate.now()).getYears());
    }

    private static String horoscope(String birthday) {
        LocalDate b = birth(birthday);
        if (b == null) return "";
        int m = b.getMonthValue();
        return b.getDayOfMonth() >= SIGN_START[m - 1] ? SIGNS[m] : SIGNS[m - 1];
    }

    private static String s(JsonObject d, String key) {
        JsonElement e = d.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int n(JsonObject d, String key) {
        try {
            return Integer.parseInt(s(d, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray arr(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }
}

// Stand-in for the portal's server: the seed model (parsed from portal-data.json) and the in-memory state.
package example.portal.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Seed fields keep the JSON names; everything else is state built in {@link #init()}. Callers lock on the instance. */
final class PortalData {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static final class Startup { String picUrl; int skipType; String skipUrl; long updateTimestamp; }
    static final class RecApp { String name, desc, url, pic; }
    static final class Channel { String channelId, channelName; boolean digestOnly; List<String> forums = new ArrayList<>(); }
    static final class ForumGroup { String title; List<Forum> forums = new ArrayList<>(); }
    static final class Forum { String forumId, title; List<Forum> forums = new ArrayList<>(); transient Forum parent; }
    static final class User { String userId, name, passwd, phone, email, sex, headPic; }
    static final class Article { String docId, channelId, title, time, source, tag, threadId, slideId; List<String> pics = new ArrayList<>(); List<String> pages = new ArrayList<>(); }
    static final class Focus { String channelId, id, url, title, pic, tag; int skipType; }
    static final class Comment { String id, docId, userId, author, text, time, quoteId; }
    static final class Gallery { String slideId, channelId, title, time; List<Pic> pics = new ArrayList<>(); }
    static final class Pic { String url, title, text; }
    static final class BbsThread { String threadId, forumId, userId, author, title, time; int views; boolean sticky, digest; List<Post> posts = new ArrayList<>(); }
    static final class Post { String postId, userId, author, time, text, quoteId; List<String> pics = new ArrayList<>(); transient List<String> attachmentIds = new ArrayList<>(); transient String threadId; }
    static final class Notice { String systemId, title, text, time; }
    static final class Province { String id, name; List<City> cityList = new ArrayList<>(); }
    static final class City { String cityId, cityName; }
    static final class Signup { String userId, realname, mail, phone, qq, provinceId, cityId, address, time; }
    static final class Event {
        String activityId, classes, title, pic, cityId, address, fee, organizer, text, auditUserId;
        boolean official, focus;
        int startInDays, days, signUpDays;
        List<Signup> signups = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        transient long start, end, signUpEnd;
    }
    static final class Push { String messageId, id; int skipType; }

    // seed
    Startup startup;
    int showRecApp;
    List<RecApp> recApps = new ArrayList<>();
    List<Channel> newsChannels = new ArrayList<>(), slideChannels = new ArrayList<>(), bbsChannels = new ArrayList<>();
    List<ForumGroup> forumGroups = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Article> articles = new ArrayList<>();
    List<Focus> focus = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Gallery> galleries = new ArrayList<>();
    List<BbsThread> threads = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Province> provinces = new ArrayList<>();
    List<Event> events = new ArrayList<>();
    List<Push> pushes = new ArrayList<>();

    // state
    transient Map<String, Article> articleById;
    transient Map<String, Gallery> galleryById;
    transient Map<String, BbsThread> threadById;
    transient Map<String, Forum> forumById;
    transient Map<String, Event> eventById;
    transient Map<String, String> attachmentUrl;
    transient Map<String, String> checkKeys;
    transient Map<String, String> smsCodes;
    transient Map<String, Set<String>> bbsHandedOut, noticesHandedOut;
    transient Map<String, byte[]> uploads;
    transient int nextId;

    void init() {
        long today = LocalDate.now(ZONE).atTime(9, 0).atZone(ZONE).toEpochSecond();
        articleById = index(articles, a -> a.docId);
        galleryById = index(galleries, g -> g.slideId);
        threadById = index(threads, t -> t.threadId);
        eventById = index(events, e -> e.activityId);
        forumById = new LinkedHashMap<>();
        for (ForumGroup g : forumGroups) {
            for (Forum f : g.forums) {
                indexForum(f, null);
            }
        }
        attachmentUrl = new HashMap<>();
        checkKeys = new HashMap<>();
        smsCodes = new HashMap<>();
        bbsHandedOut = new HashMap<>();
        noticesHandedOut = new HashMap<>();
        uploads = new ConcurrentHashMap<>();
        nextId = 100001;
        for (Comment c : comments) {
            c.id = newId();
        }
        for (BbsThread t : threads) {
            for (Post p : t.posts) {
                p.postId = newId();
                p.threadId = t.threadId;
                for (String url : p.pics) {
                    addAttachment(p, url);
                }
            }
        }
        for (Event e : events) {
            e.start = today + e.startInDays * 86400L;
            e.end = e.start + Math.max(1, e.days) * 86400L - 3600;
            e.signUpEnd = today + e.signUpDays * 86400L + 9 * 3600;
            for (Comment c : e.comments) {
                c.id = newId();
            }
        }
    }

    private void indexForum(Forum f, Forum parent) {
        f.parent = parent;
        forumById.put(f.forumId, f);
        for (Forum c : f.forums) {
            indexForum(c, f);
        }
    }

    private static <T> Map<String, T> index(List<T> list, java.util.function.Function<T, String> key) {
        Map<String, T> map = new LinkedHashMap<>();
        for (T t : list) {
            map.put(key.apply(t), t);
        }
        return map;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    void addAttachment(Post p, String url) {
        String id = newId();
        p.attachmentIds.add(id);
        attachmentUrl.put(id, url);
    }

    // lookups

    User user(String userId) {
        for (User u : users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    User userByName(String name) {
        for (User u : users) {
            if (u.name.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    User userByCheckKey(String ck) {
        return ck == null ? null : user(checkKeys.get(ck));
    }

    String name(String userId, String author) {
        User u = userId == null ? null : user(userId);
        return u != null ? u.name : author == null ? "匿名网友" : author;
    }

    String headPic(String userId, String author) {
        User u = userId == null ? null : user(userId);
        return u != null ? u.headPic : "http://img.portal.example/avatar/" + Math.abs(String.valueOf(author).hashCode()) + "-120x120.png";
    }

    String ownerKey(String userId, String author) {
        return userId != null ? "u" + userId : "a" + author;
    }

    List<Article> articlesOf(String channelId) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles) {
            if (a.channelId.equals(channelId)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing((Article a) -> a.time).reversed());
        return list;
    }

    List<Gallery> galleriesOf(String channelId) {
        List<Gallery> list = new ArrayList<>();
        for (Gallery g : galleries) {
            if (g.channelId.equals(channelId)) {
                list.add(g);
            }
        }
        list.sort(Comparator.comparing((Gallery g) -> g.time).reversed());
        return list;
    }

    List<Comment> commentsOf(String docId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.docId.equals(docId)) {
                list.add(c);
            }
        }
        return list;
    }

    Comment comment(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Post post(BbsThread t, String postId) {
        for (Post p : t.posts) {
            if (p.postId.equals(postId)) {
                return p;
            }
        }
        return null;
    }

    String lastTime(BbsThread t) {
        return t.posts.isEmpty() ? t.time : t.posts.get(t.posts.size() - 1).time;
    }

    City city(String cityId) {
        for (Province p : provinces) {
            for (City c : p.cityList) {
                if (c.cityId.equals(cityId)) {
                    return c;
                }
            }
        }
        return null;
    }

    Province province(String id) {
        for (Province p : provinces) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    Set<String> handedOut(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new HashSet<>());
    }

    // time helpers

    static long seconds(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZONE).toEpochSecond();
    }

    static String now() {
        return LocalDateTime.now(ZONE).format(TIME);
    }

    static String format(long seconds) {
        return LocalDateTime.ofEpochSecond(seconds, 0, ZONE.getRules().getOffset(java.time.Instant.ofEpochSecond(seconds))).format(TIME);
    }
}

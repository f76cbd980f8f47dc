// Stand-in for the portal's server: the HTML pages (articles, comments, threads, notices, events, share and plain pages) with appSkip links.
package example.portal.server;

import static example.portal.server.PortalApi.obj;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import example.portal.server.PortalData.Article;
import example.portal.server.PortalData.BbsThread;
import example.portal.server.PortalData.City;
import example.portal.server.PortalData.Comment;
import example.portal.server.PortalData.Event;
import example.portal.server.PortalData.Forum;
import example.portal.server.PortalData.Gallery;
import example.portal.server.PortalData.Notice;
import example.portal.server.PortalData.Pic;
import example.portal.server.PortalData.Post;
import example.portal.server.PortalData.RecApp;
import example.portal.server.PortalData.Signup;
import example.portal.server.PortalData.User;
import example.portal.server.PortalServer.Reply;
import example.portal.server.PortalServer.Req;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class PortalPages {
    static final String LINK_PREFIX = "http://appskip.mobile.portal.example/appSkip=";
    static final int POSTS_PER_PAGE = 5;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final PortalData d;

    PortalPages(PortalData d) {
        this.d = d;
    }

    // ---- building blocks

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "<br>");
    }

    /** An in-page link the app routes: WEB_LINK_PREFIX + URL-encoded LinkInfo JSON. */
    static String skip(Map<String, Object> info, String text) {
        return "<a class=\"skip\" href=\"" + LINK_PREFIX + URLEncoder.encode(GSON.toJson(info), StandardCharsets.UTF_8) + "\">" + text + "</a>";
    }

    static String shareUrl(String kind, String id) {
        return "http://www.portal.example/" + kind + "/" + id + ".html";
    }

    static Reply page(String title, String body, String fontSize, boolean night) {
        String px = "small".equals(fontSize) ? "15px" : "big".equals(fontSize) ? "21px" : "18px";
        String colours = night ? "background:#1b1b1b;color:#bbb" : "background:#fff;color:#222";
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><style>body{" + colours + ";font-size:" + px + ";margin:12px;line-height:1.6}"
                + "img{max-width:100%}.meta{color:#888;font-size:80%}.item{border-bottom:1px solid #ddd;padding:8px 0}"
                + ".quote{background:#eee;color:#555;padding:4px 8px;margin:4px 0}a.skip{color:#2a6ebb;margin-right:12px}</style></head><body>"
                + body + "</body></html>");
    }

    static Reply missing(String what) {
        Reply r = page(what, "<p>" + esc(what) + "</p>", null, false);
        r.status = 404;
        return r;
    }

    private String userIdOf(Req r) {
        User u = d.userByCheckKey(r.get("ck"));
        if (u == null && d.user(r.get("userId")) != null) u = d.user(r.get("userId"));
        return u == null ? null : u.userId;
    }

    // ---- news

    Reply article(Req r) {
        Article a = d.articleById.get(r.get("docId"));
        if (a == null) return missing("文章不存在或已删除");
        int pages = Math.max(1, a.pages.size());
        int page = Math.min(Math.max(0, r.num("page", 0)), pages - 1);
        boolean images = r.num("imgOn", 0) == 0;
        String uid = userIdOf(r);
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(esc(a.title)).append("</h2><p class=\"meta\">").append(esc(a.time)).append(" 来源：").append(esc(a.source)).append("</p>");
        if (page == 0) {
            for (int i = 0; i < a.pics.size(); i++) {
                Map<String, Object> info = obj("type", "Slide/DocumentToSlide", "docId", a.docId,
                        "pics", obj("picList", a.pics, "curPicNum", i + 1, "totalPics", String.valueOf(a.pics.size())));
                b.append("<p>").append(skip(info, images ? "<img src=\"" + a.pics.get(i) + "\">" : "[点击查看图片" + (i + 1) + "]")).append("</p>");
            }
        }
        if (!a.pages.isEmpty()) b.append("<p>").append(esc(a.pages.get(page))).append("</p>");
        if (pages > 1) {
            b.append("<p class=\"meta\">第").append(page + 1).append("/").append(pages).append("页 ");
            if (page > 0) b.append(skip(obj("type", "Document/Content", "docId", a.docId, "page", String.valueOf(page - 1)), "上一页"));
            if (page < pages - 1) b.append(skip(obj("type", "Document/Content", "docId", a.docId, "page", String.valueOf(page + 1)), "下一页"));
            b.append("</p>");
        }
        Gallery g = a.slideId == null ? null : d.galleryById.get(a.slideId);
        if (g != null) b.append("<p>").append(skip(obj("type", "Slide/Content", "picId", g.slideId), "查看图集：" + esc(g.title))).append("</p>");
        BbsThread t = a.threadId == null ? null : d.threadById.get(a.threadId);
        if (t != null) b.append("<p>").append(skip(obj("type", "Bbs/Content", "threadId", t.threadId), "网友热议：" + esc(t.title))).append("</p>");
        List<Article> same = d.articlesOf(a.channelId);
        int at = same.indexOf(a);
        b.append("<h4>相关阅读</h4>");
        for (int i = 1; i <= 2 && i < same.size(); i++) {
            Article o = same.get((at + i) % same.size());
            b.append("<p>").append(skip(obj("type", "Document/Content", "docId", o.docId, "page", "0"), esc(o.title))).append("</p>");
        }
        b.append("<p>").append(skip(obj("type", "Document/Reply", "docId", a.docId, "uid", uid == null ? "" : uid),
                "查看评论(" + d.commentsOf(a.docId).size() + ")"));
        b.append(skip(obj("type", "Common/Webkit", "url", shareUrl("news", a.docId)), "在浏览器中打开")).append("</p>");
        return page(a.title, b.toString(), r.get("fontSize"), false);
    }

    Reply replies(Req r) {
        String docId = r.get("docId");
        Article a = d.articleById.get(docId);
        Gallery g = d.galleryById.get(docId);
        if (a == null && g == null) return missing("评论的内容不存在");
        StringBuilder b = new StringBuilder();
        b.append("<h3>").append(skip(a != null ? obj("type", "Document/Content", "docId", docId, "page", "0") : obj("type", "Slide/Content", "picId", docId),
                esc(a != null ? a.title : g.title))).append("</h3>");
        List<Comment> list = d.commentsOf(docId);
        Collections.reverse(list);
        b.append("<p class=\"meta\">共").append(list.size()).append("条评论 ")
                .append(skip(obj("type", "Document/LiftCommentBox", "docId", docId), "我来说两句")).append("</p>");
        if (list.isEmpty()) b.append("<p>暂无评论，快来抢沙发吧</p>");
        for (Comment c : list) {
            b.append("<div class=\"item\"><div class=\"meta\">").append(esc(d.name(c.userId, c.author))).append(" ").append(esc(c.time)).append("</div>");
            Comment q = c.quoteId == null ? null : d.comment(c.quoteId);
            if (q != null) b.append("<div class=\"quote\">").append(esc(d.name(q.userId, q.author))).append("：").append(esc(q.text)).append("</div>");
            b.append("<div>").append(esc(c.text)).append("</div>")
                    .append(skip(obj("type", "Document/LiftCommentBox", "docId", docId, "sid", c.id), "回复")).append("</div>");
        }
        return page("评论", b.toString(), null, r.num("nightModel", 0) == 1);
    }

    // ---- forum

    static List<Post> visiblePosts(PortalData d, BbsThread t, boolean onlyOwner) {
        List<Post> list = new ArrayList<>();
        String owner = d.ownerKey(t.userId, t.author);
        for (Post p : t.posts) {
            if (!onlyOwner || owner.equals(d.ownerKey(p.userId, p.author))) list.add(p);
        }
        return list;
    }

    static int threadPages(PortalData d, BbsThread t, boolean onlyOwner) {
        return Math.max(1, (visiblePosts(d, t, onlyOwner).size() + POSTS_PER_PAGE - 1) / POSTS_PER_PAGE);
    }

    Reply thread(Req r) {
        BbsThread t = d.threadById.get(r.get("threadId"));
        if (t == null) return missing("帖子不存在或已删除");
        t.views++;
        boolean onlyOwner = r.num("onlySee", 0) == 1;
        List<Post> posts = visiblePosts(d, t, onlyOwner);
        int pages = threadPages(d, t, onlyOwner);
        int page = r.num("page", 0);
        Post target = r.get("postId") == null ? null : d.post(t, r.get("postId"));
        if (target != null && posts.contains(target)) page = posts.indexOf(target) / POSTS_PER_PAGE;
        page = Math.min(Math.max(0, page), pages - 1);
        Forum f = d.forumById.get(t.forumId);
        StringBuilder b = new StringBuilder();
        b.append("<h3>").append(esc(t.title)).append("</h3><p class=\"meta\">");
        if (f != null) b.append(skip(obj("type", "Bbs/ThreadList", "forumId", f.forumId, "title", f.title), esc(f.title)));
        b.append(" 查看").append(t.views).append(" 回复").append(t.posts.size() - 1).append(onlyOwner ? " 只看楼主" : "")
                .append(" 第").append(page + 1).append("/").append(pages).append("页</p>");
        for (Post p : posts.subList(page * POSTS_PER_PAGE, Math.min(posts.size(), (page + 1) * POSTS_PER_PAGE))) {
            int floor = t.posts.indexOf(p) + 1;
            b.append("<div class=\"item\" id=\"post").append(p.postId).append("\"><div class=\"meta\">").append(floor == 1 ? "楼主" : floor + "楼")
                    .append(" ").append(esc(d.name(p.userId, p.author))).append(" ").append(esc(p.time)).append("</div>");
            Post q = p.quoteId == null ? null : d.post(t, p.quoteId);
            if (q != null) b.append("<div class=\"quote\">引用 ").append(esc(d.name(q.userId, q.author))).append("：").append(esc(q.text)).append("</div>");
            b.append("<div>").append(esc(p.text)).append("</div>");
            for (int i = 0; i < p.pics.size(); i++) {
                b.append("<p>").append(skip(obj("type", "Bbs/PicContent", "threadId", t.threadId, "attachmentId", p.attachmentIds.get(i)),
                        "<img src=\"" + p.pics.get(i) + "\">")).append("</p>");
            }
            b.append(skip(obj("type", "Bbs/LiftPostReply", "threadId", t.threadId, "parentId", p.postId), "回复")).append("</div>");
        }
        b.append("<p>").append(skip(obj("type", "Bbs/LiftPostReply", "threadId", t.threadId), "回复楼主"))
                .append(skip(obj("type", "Bbs/LiftPostThread", "forumId", t.forumId), "发新帖"))
                .append(skip(obj("type", "Bbs/Report", "threadId", t.threadId), "举报"));
        if (userIdOf(r) == null) b.append(skip(obj("type", "User/Login"), "登录"));
        b.append("</p>");
        return page(t.title, b.toString(), r.get("fontSize"), false);
    }

    // ---- notices, recommended apps

    Reply notice(Req r) {
        for (Notice n : d.notices) {
            if (n.systemId.equals(r.get("systemId"))) {
                return page(n.title, "<h3>" + esc(n.title) + "</h3><p class=\"meta\">" + esc(n.time) + "</p><p>" + esc(n.text) + "</p>", null, false);
            }
        }
        return missing("消息不存在");
    }

    Reply recApps() {
        StringBuilder b = new StringBuilder("<h3>应用推荐</h3>");
        for (RecApp a : d.recApps) {
            b.append("<div class=\"item\"><img src=\"").append(a.pic).append("\" width=\"48\"> <a href=\"").append(a.url).append("\">")
                    .append(esc(a.name)).append("</a><div class=\"meta\">").append(esc(a.desc)).append("</div></div>");
        }
        return page("应用推荐", b.toString(), null, false);
    }

    // ---- events

    private String eventLinks(Event e) {
        return "<p>" + skip(obj("type", "Activity/ActicityComment", "activityId", e.activityId, "commentNum", String.valueOf(e.comments.size())),
                "评论(" + e.comments.size() + ")")
                + skip(obj("type", "Activity/ActivityPerson", "activityId", e.activityId, "personNum", String.valueOf(e.signups.size())),
                "活动成员(" + e.signups.size() + ")") + "</p>";
    }

    Reply eventDetail(Req r) {
        Event e = d.eventById.get(r.get("activityId"));
        if (e == null) return missing("活动不存在");
        String uid = userIdOf(r);
        City c = d.city(e.cityId);
        boolean open = System.currentTimeMillis() / 1000 <= e.signUpEnd;
        boolean joined = uid != null && e.signups.stream().anyMatch(s -> uid.equals(s.userId));
        StringBuilder b = new StringBuilder();
        b.append("<h3>").append(esc(e.classes)).append(esc(e.title)).append("</h3><p><img src=\"").append(e.pic).append("\"></p>")
                .append("<p class=\"meta\">时间：").append(PortalData.format(e.start)).append(" 至 ").append(PortalData.format(e.end))
                .append("<br>地点：").append(esc(c == null ? "" : c.cityName)).append(" ").append(esc(e.address))
                .append("<br>费用：").append(esc(e.fee)).append("<br>主办：").append(esc(e.organizer))
                .append("<br>报名截止：").append(PortalData.format(e.signUpEnd)).append("</p><p>").append(esc(e.text)).append("</p><p>");
        if (joined) b.append("您已报名");
        else if (!open) b.append("报名已截止");
        else b.append(skip(obj("type", "Activity/ActivityRegist", "activityId", e.activityId), "我要报名"));
        b.append("</p>").append(eventLinks(e)).append("<h4>其他活动</h4>");
        for (Event o : d.events) {
            if (o != e) b.append("<p>").append(skip(obj("type", "Activity/ActivityDetail", "activityId", o.activityId), esc(o.title))).append("</p>");
        }
        return page(e.title, b.toString(), null, false);
    }

    Reply eventComments(Req r) {
        Event e = d.eventById.get(r.get("activityId"));
        if (e == null) return missing("活动不存在");
        StringBuilder b = new StringBuilder("<h3>");
        b.append(skip(obj("type", "Activity/ActivityDetail", "activityId", e.activityId), esc(e.title))).append("</h3>");
        List<Comment> list = new ArrayList<>(e.comments);
        Collections.reverse(list);
        if (list.isEmpty()) b.append("<p>暂无评论</p>");
        for (Comment c : list) {
            b.append("<div class=\"item\"><div class=\"meta\">").append(esc(d.name(c.userId, c.author))).append(" ").append(esc(c.time))
                    .append("</div><div>").append(esc(c.text)).append("</div></div>");
        }
        return page("评论", b.toString(), null, false);
    }

    Reply eventMembers(Req r) {
        Event e = d.eventById.get(r.get("activityId"));
        if (e == null) return missing("活动不存在");
        StringBuilder b = new StringBuilder("<h3>");
        b.append(skip(obj("type", "Activity/ActivityDetail", "activityId", e.activityId), esc(e.title))).append("</h3><p class=\"meta\">已报名")
                .append(e.signups.size()).append("人</p>");
        for (Signup s : e.signups) {
            City c = d.city(s.cityId);
            String n = s.realname == null || s.realname.isEmpty() ? "网友" : s.realname.substring(0, 1) + "**";
            b.append("<div class=\"item\">").append(esc(d.name(s.userId, null))).append("（").append(esc(n)).append("） ")
                    .append(esc(c == null ? "" : c.cityName)).append(" <span class=\"meta\">").append(esc(s.time)).append("</span></div>");
        }
        return page("活动成员", b.toString(), null, false);
    }

    // ---- plain pages on the other hosts

    Reply plain(String host, String path) {
        synchronized (d) {
            if (path.equals("/mobile/template/registerAgree.html")) {
                return page("用户注册协议", "<h3>用户注册协议</h3><p>一、用户应遵守国家法律法规，文明上网。</p><p>二、用户对其发布的内容负责。</p>"
                        + "<p>三、本站保护用户隐私，不向第三方提供用户资料。</p>", null, false);
            }
            String[] parts = path.replaceFirst("^/", "").replaceFirst("\\.html?$", "").split("/");
            if (parts.length == 2) {
                String id = parts[1];
                switch (parts[0]) {
                    case "news": {
                        Article a = d.articleById.get(id);
                        if (a != null) return page(a.title, "<h2>" + esc(a.title) + "</h2><p class=\"meta\">" + esc(a.time) + "</p><p>"
                                + esc(String.join("\n", a.pages)) + "</p>", null, false);
                        break;
                    }
                    case "slide": {
                        Gallery g = d.galleryById.get(id);
                        if (g == null) break;
                        StringBuilder b = new StringBuilder("<h2>" + esc(g.title) + "</h2>");
                        for (Pic p : g.pics) b.append("<p><img src=\"").append(p.url).append("\"><br>").append(esc(p.text)).append("</p>");
                        return page(g.title, b.toString(), null, false);
                    }
                    case "bbs": {
                        BbsThread t = d.threadById.get(id);
                        if (t == null) break;
                        StringBuilder b = new StringBuilder("<h2>" + esc(t.title) + "</h2>");
                        for (Post p : t.posts) b.append("<div class=\"item\"><div class=\"meta\">").append(esc(d.name(p.userId, p.author)))
                                .append("</div>").append(esc(p.text)).append("</div>");
                        return page(t.title, b.toString(), null, false);
                    }
                    case "activity": {
                        Event e = d.eventById.get(id);
                        if (e != null) return page(e.title, "<h2>" + esc(e.title) + "</h2><p class=\"meta\">" + PortalData.format(e.start)
                                + "</p><p>" + esc(e.text) + "</p>", null, false);
                        break;
                    }
                    case "app":
                        for (RecApp a : d.recApps) {
                            if (a.url.endsWith(path)) return page(a.name, "<h2>" + esc(a.name) + "</h2><p>" + esc(a.desc) + "</p>", null, false);
                        }
                        break;
                    default:
                        break;
                }
            }
            return missing("页面不存在：" + host + path);
        }
    }
}

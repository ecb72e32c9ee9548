// Stand-in for the app's backend: home area — app status, contact-us subjects and messages, testimonials,
// the RSS feed and its articles, the in-app web pages and the static files (seeded logos, uploads).
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class HomeApi {

    private HomeApi() {}

    static void routes() {
        route("GET", "/v8/appstatus/?", HomeApi::appStatus);
        route("GET", "/v0/contactus-subjects/\\d+/?", r -> ok("data", table("home", "contact_subjects")));
        route("POST", "/v1/contact-us/?", HomeApi::contactUs);
        route("GET", "/v0/testimonials/?", HomeApi::testimonials);
        route("GET", "/feed/?", HomeApi::feed);
        route("GET", "/article/([\\w-]+)/?", HomeApi::article);
    }

    /** Status from the stored setting (settings.json, setAppStatus); err_msg is shown for 0, updates for 1/2. */
    private static Reply appStatus(Req r) {
        JsonObject st = data("settings");
        return ok("app_status", array(Arrays.asList(obj("status", s(st, "app_status"), "err_msg", s(st, "err_msg")))),
                "data", array(Arrays.asList(obj("updates", s(st, "updates")))));
    }

    private static Reply contactUs(Req r) {
        JsonObject b = r.body;
        String name = s(b, "name"), email = s(b, "email"), mobile = s(b, "mobile"), details = s(b, "details");
        JsonObject subject = find(table("home", "contact_subjects"), "id", n(b, "subject", -1));
        String error = empty(name) ? "name missing" : !UsersApi.validEmail(email) ? "bad email"
                : !UsersApi.validMobile(mobile) ? "bad mobile" : subject == null ? "unknown subject"
                : empty(details) ? "details missing" : null;
        if (error != null) return ok("status", 0, "message", error);
        long id = table("home", "contact_messages").size() + 1;
        table("home", "contact_messages").add(obj("id", id, "name", name, "email", email, "mobile", mobile,
                "subject", s(subject, "subject"), "details", details, "uid", n(b, "uid", 0), "time", now()));
        log("contact message #" + id + " (" + s(subject, "subject") + ") from " + name + " <" + email + ">: " + details);
        return ok("status", 1, "id", id);
    }

    /** Published testimonials (status 1) in display order. */
    private static Reply testimonials(Req r) {
        List<JsonObject> l = rows(table("home", "testimonials")).stream().filter(t -> n(t, "status", 0) == 1)
                .sorted(Comparator.comparingLong(t -> n(t, "display_order", 0)))
                .map(t -> obj("id", n(t, "id", 0), "user_name", s(t, "user_name"), "company_name", s(t, "company_name"),
                        "title", s(t, "title"), "comments", s(t, "comments"), "logo", STATIC + s(t, "logo"),
                        "link", s(t, "link"), "display_order", n(t, "display_order", 0), "status", 1,
                        "created_time", seededAt - n(t, "days_ago", 0) * 86400, "partner_site_id", "2"))
                .collect(Collectors.toList());
        return ok("data", array(l));
    }

    /** RSS 2.0 of the stored articles, newest first; an item's description is its body as plain text. */
    private static Reply feed(Req r) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>Apprentice articles</title><link>https://articles.example/</link><description>Stories and tips</description>\n");
        rows(table("home", "articles")).stream().sorted(Comparator.comparingLong(a -> n(a, "days_ago", 0))).forEach(a -> x
                .append("<item><title>").append(esc(s(a, "title"))).append("</title><link>https://articles.example/article/")
                .append(s(a, "slug")).append("/</link><pubDate>").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(
                        Instant.ofEpochSecond(seededAt - n(a, "days_ago", 0) * 86400).atZone(ZoneOffset.UTC)))
                .append("</pubDate><description>").append(esc(s(a, "body").replaceAll("<[^>]*>", ""))).append("</description></item>\n"));
        return new Reply(200, "application/rss+xml; charset=utf-8", x.append("</channel></rss>\n").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static Reply article(Req r) {
        JsonObject a = find(table("home", "articles"), "slug", r.p(1));
        return a == null ? null : html(200, s(a, "title"), s(a, "body"));
    }

    /** GET of any other non-API path: a stored file (static hosts) or a web page (www hosts: /about-us, /faq, ...). */
    static Reply staticOrPage(Req r) throws Exception {
        Reply f = file(r.p(1));
        if (f != null) return f;
        JsonObject page = o(map("home", "pages"), r.p(1).replaceAll("/+$", ""));
        return page.size() == 0 ? null : html(200, s(page, "title"), s(page, "body"));
    }
}

// Stand-in for the app's backend: jobs — the search (filtered by what the app sends, paged by offset/limit),
// job details, applications and a user's applied jobs, the plain job list and the shared job pages.
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class JobsApi {

    private JobsApi() {}

    static void routes() {
        route("POST", "/v\\d+/jobs/?", JobsApi::search);
        route("POST", "/v8/app-jobs/?", JobsApi::details);
        route("PATCH", "/v\\d+/jobs/(\\d+)/applications/?", JobsApi::apply);
        route("GET", "/v0/user-applied-jobs/(\\d+)/?", JobsApi::applied);
        route("GET", "/v0/jobs/?", JobsApi::list);
        route("GET", "/jobs/(\\d+)(/[\\w-]*)?/?", JobsApi::jobPage);
    }

    // ---------------------------------------------------------------- job fields

    static JsonObject job(long id) { return find(table("jobs", "jobs"), "id", id); }

    private static JsonObject company(JsonObject j) { return find(table("jobs", "companies"), "id", n(j, "company_id", 0)); }

    static long posted(JsonObject j) { return seededAt - n(j, "posted_days_ago", 0) * 86400; }

    static long lastDate(JsonObject j) { return posted(j) + n(j, "open_days", 30) * 86400; }

    static String path(JsonObject j) { return "/jobs/" + s(j, "id") + "/" + s(j, "title").toLowerCase().replaceAll("[^a-z0-9]+", "-"); }

    /** [{id,name}] of a job's ids in a lookups table. */
    private static JsonArray named(JsonObject j, String key, String table) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a(j, key)) out.add(obj("id", e.getAsLong(), "name", lookupName(table, e.getAsLong())));
        return out;
    }

    private static String names(JsonArray idNames) {
        return rows(idNames).stream().map(x -> s(x, "name")).collect(Collectors.joining(", "));
    }

    private static List<String> stateIds(JsonObject j) {
        List<String> l = new ArrayList<>();
        for (JsonElement c : a(j, "city_ids")) l.add(s(find(table("lookups", "cities"), "id", c.getAsLong()), "state_id"));
        return l;
    }

    private static boolean any(List<String> wanted, List<String> have) {
        return wanted.isEmpty() || have.stream().anyMatch(h -> h != null && wanted.contains(h.toLowerCase()));
    }

    /**
     * Open jobs matching the filters, newest first. Keys: state_id, city_id, city (names), course_id,
     * functional_area_id, role_id (each one value or an array) and keyword (title, company or skills).
     */
    private static List<JsonObject> matching(JsonObject f) {
        List<String> states = values(f, "state_id"), cityIds = values(f, "city_id"), cities = values(f, "city"),
                courses = values(f, "course_id"), areas = values(f, "functional_area_id"), roles = values(f, "role_id");
        states.remove("789"); // the app's "All States" (States.txt): no state filter
        String keyword = empty(s(f, "keyword")) ? "" : s(f, "keyword").trim().toLowerCase();
        Predicate<JsonObject> p = j -> lastDate(j) >= now()
                && any(states, stateIds(j))
                && any(cityIds, rows(named(j, "city_ids", "cities")).stream().map(c -> s(c, "id")).collect(Collectors.toList()))
                && any(cities, rows(named(j, "city_ids", "cities")).stream().map(c -> s(c, "name")).collect(Collectors.toList()))
                && any(courses, rows(named(j, "course_ids", "courses")).stream().map(c -> s(c, "id")).collect(Collectors.toList()))
                && any(roles, Arrays.asList(s(j, "role_id")))
                && any(areas, Arrays.asList(String.valueOf(s(find(table("lookups", "roles"), "id", n(j, "role_id", 0)), "functional_area_id"))))
                && (s(j, "title") + " " + s(company(j), "name") + " " + names(named(j, "skill_ids", "skills"))).toLowerCase().contains(keyword);
        return rows(table("jobs", "jobs")).stream().filter(p)
                .sorted(Comparator.comparingLong(JobsApi::posted).reversed()).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- endpoints

    /** Elasticsearch-like hits, as JsonParser.parseSearchJobs/parseTotalHits read them. */
    private static Reply search(Req r) {
        List<JsonObject> all = matching(r.body);
        JsonArray hits = new JsonArray();
        for (JsonObject j : page(all, n(r.body, "offset", 0), n(r.body, "limit", 20)))
            hits.add(obj("_id", s(j, "id"), "_source", obj("job_id", n(j, "id", 0), "title", s(j, "title"),
                    "company_name", s(company(j), "name"), "job_url", path(j), "date_of_posting", posted(j), "last_date", lastDate(j),
                    "eligibility_output", named(j, "course_ids", "courses"), "location_output", named(j, "city_ids", "cities"),
                    "skill_output", named(j, "skill_ids", "skills"))));
        return ok("data", obj("hits", obj("total", all.size(), "hits", hits)));
    }

    private static Reply details(Req r) {
        JsonObject j = job(n(r.body, "job_id", -1)), c;
        if (j == null) return json(404, obj("status", 0, "message", "no such job"));
        c = company(j);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        JsonArray skills = new JsonArray();
        named(j, "skill_ids", "skills").forEach(x -> skills.add(s(x.getAsJsonObject(), "name")));
        long uid = n(r.body, "uid", -1);
        boolean applied = rows(table("jobs", "applications")).stream().anyMatch(x -> n(x, "job_id", 0) == n(j, "id", 0) && n(x, "uid", 0) == uid);
        return ok("status", 1, "applied", applied ? 1 : 0, "data", obj("id", n(j, "id", 0),
                "job_url", "https://www.jobportal.example" + path(j), "job_position", s(j, "title"),
                "logo_image_url", STATIC + s(c, "logo"), "questionnaire_status", "0",
                "company", obj("id", n(c, "id", 0), "name", s(c, "name"), "website_url", s(c, "website_url"), "company_profile", s(c, "company_profile")),
                "job_details", obj("last_date", iso.format(new Date(lastDate(j) * 1000)), "posting_date", iso.format(new Date(posted(j) * 1000)),
                        "body", s(j, "body"), "location", named(j, "city_ids", "cities"), "eligible_courses", named(j, "course_ids", "courses"),
                        "skills", skills, "hiring_process", named(j, "hiring_steps", "hiring_steps")),
                "grey_collar_details", obj("salary_range_from", s(j, "salary_from"), "salary_range_to", s(j, "salary_to"),
                        "salary_type", s(j, "salary_type"), "year_of_passing_from", s(j, "year_of_passing_from"),
                        "year_of_passing_to", s(j, "year_of_passing_to"), "experience_from", n(j, "experience_from", 0),
                        "experience_to", n(j, "experience_to", 0), "skills_direct", names(named(j, "skill_ids", "skills")),
                        "job_role", n(j, "role_id", 0), "hq_marks_percentage_from", s(j, "marks_percentage_from")),
                "skill", named(j, "skill_ids", "skills")));
    }

    /** Records each data[] entry's application once (sending it twice changes nothing). */
    private static Reply apply(Req r) {
        for (JsonObject e : rows(a(r.body, "data"))) {
            long jobId = n(e, "owner_id", Long.parseLong(r.p(1))), uid = n(e, "applier_id", n(e, "user_id", -1));
            if (job(jobId) == null || UsersApi.byUid(uid) == null) return json(404, obj("status", 0, "message", "unknown job or candidate"));
            boolean known = rows(table("jobs", "applications")).stream().anyMatch(x -> n(x, "job_id", 0) == jobId && n(x, "uid", 0) == uid);
            if (!known) table("jobs", "applications").add(obj("job_id", jobId, "uid", uid, "applied_time", now(),
                    "status", n(e, "status", 15), "source_id", n(e, "source_id", 0)));
        }
        return ok("status", 1);
    }

    private static Reply applied(Req r) {
        long uid = Long.parseLong(r.p(1));
        List<JsonObject> l = rows(table("jobs", "applications")).stream().filter(x -> n(x, "uid", 0) == uid && job(n(x, "job_id", 0)) != null)
                .map(x -> {
                    JsonObject j = job(n(x, "job_id", 0));
                    long t = x.has("applied_time") ? n(x, "applied_time", 0) : seededAt - n(x, "applied_time_days_ago", 0) * 86400;
                    return obj("job_id", n(j, "id", 0), "job_position", s(j, "title"), "company_name", s(company(j), "name"),
                            "course_name", names(named(j, "course_ids", "courses")), "applied_time", t);
                })
                .sorted(Comparator.comparingLong((JsonObject x) -> n(x, "applied_time", 0)).reversed()).collect(Collectors.toList());
        return ok("data", array(page(l, r.qn("offset", 0), r.qn("limit", 50))));
    }

    /** The plain list (ModelJob fields, camelCase) with metadata, ?offset&limit[&state_id]. */
    private static Reply list(Req r) {
        JsonObject f = new JsonObject();
        r.query.forEach(f::addProperty);
        List<JsonObject> all = matching(f);
        SimpleDateFormat shown = new SimpleDateFormat("d MMM yyyy", Locale.US);
        List<JsonObject> l = page(all, r.qn("offset", 0), r.qn("limit", 20)).stream().map(j -> obj("jobId", n(j, "id", 0),
                "jobPosition", s(j, "title"), "companyName", s(company(j), "name"), "courses", names(named(j, "course_ids", "courses")),
                "skills", names(named(j, "skill_ids", "skills")), "location", names(named(j, "city_ids", "cities")),
                "state", lookupName("states", Long.parseLong(stateIds(j).get(0))), "lastDate", shown.format(new Date(lastDate(j) * 1000)),
                "postingDate", shown.format(new Date(posted(j) * 1000)), "jobUrl", path(j), "status", 1)).collect(Collectors.toList());
        return ok("data", array(l), "metadata", obj("total_result", all.size(), "count", all.size()));
    }

    /** The page a shared job link (https://www.jobportal.example/jobs/<id>/<slug>) opens. */
    private static Reply jobPage(Req r) {
        JsonObject j = job(Long.parseLong(r.p(1)));
        if (j == null) return null;
        return html(200, s(j, "title"), "<p><b>" + esc(s(company(j), "name")) + "</b> — " + esc(names(named(j, "city_ids", "cities")))
                + "</p>" + s(j, "body") + "<p>Apply in the app before " + new SimpleDateFormat("d MMM yyyy", Locale.US).format(new Date(lastDate(j) * 1000)) + ".</p>");
    }
}

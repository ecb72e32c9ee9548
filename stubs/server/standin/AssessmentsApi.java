// Stand-in for the app's backend: assessments and courses — listings and details, the mapping of a
// candidate's qualification to recommended tests, results, the course pages, and the external test engine
// address, which (in place of running a test) records a result for the candidate when it is opened.
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

final class AssessmentsApi {

    private AssessmentsApi() {}

    static void routes() {
        route("GET", "/v0/assessment-course-list/?", AssessmentsApi::list);
        route("GET", "/v0/get-assessment-mapping/?", AssessmentsApi::mapping);
        route("GET", "/v0/assessment-results/?", r -> ok("data", array(results(r.qn("candidate_uid", -1)))));
        route("GET", "/assessment/general_login/?", AssessmentsApi::testEngine);
        route("GET", "/course/(\\d+)/?", AssessmentsApi::coursePage);
    }

    private static JsonArray all() { return table("assessments", "assessments"); }

    private static JsonObject byId(long id) { return find(all(), "test_course_id", id); }

    /** The ModelAssessment the app reads (absolute dates, full logo URL). */
    private static JsonObject view(JsonObject t, boolean taken) {
        return obj("test_course_id", n(t, "test_course_id", 0), "test_course_name", s(t, "test_course_name"),
                "logo", STATIC + s(t, "logo"), "test_starts", seededAt + n(t, "starts_days", 0) * 86400,
                "test_ends", seededAt + n(t, "ends_days", 0) * 86400, "schedule_id", n(t, "schedule_id", 0),
                "client_id", n(t, "client_id", 0), "status", n(t, "status", 0), "description", s(t, "description"),
                "url", s(t, "url"), "is_paid", n(t, "is_paid", 0), "total_duration", n(t, "total_duration", 0),
                "mode_learning_id", s(t, "mode_learning_id"), "course_function_id", s(t, "course_function_id"),
                "course_domain_id", s(t, "course_domain_id"), "isTestTaken", taken);
    }

    /** ?type&status&test_id|test_course_id&offset&limit. */
    private static Reply list(Req r) {
        String id = r.q("test_id") != null ? r.q("test_id") : r.q("test_course_id");
        List<JsonObject> l = rows(all()).stream()
                .filter(t -> r.q("type") == null || r.q("type").equals(s(t, "type")))
                .filter(t -> r.q("status") == null || r.q("status").equals(s(t, "status")))
                .filter(t -> id == null || id.equals(s(t, "test_course_id")))
                .map(t -> view(t, false)).collect(Collectors.toList());
        return ok("data", array(page(l, r.qn("offset", 0), r.qn("limit", 50))), "additional_tests", new JsonArray());
    }

    /** data: active type-1 tests mapped to the qualification (and trainee status) not yet taken by uid, left out when there is none; additional_tests: those taken. */
    private static Reply mapping(Req r) {
        long course = r.qn("qualification_id", -1), status = r.qn("trainee_status", -1), uid = r.qn("uid", -1);
        List<Long> taken = results(uid).stream().map(x -> n(x, "test_id", 0)).distinct().collect(Collectors.toList());
        JsonArray data = new JsonArray(), additional = new JsonArray();
        for (JsonObject m : rows(table("assessments", "mapping"))) {
            if (n(m, "course_id", 0) != course || m.has("trainee_status") && n(m, "trainee_status", 0) != status) continue;
            for (JsonElement id : a(m, "test_ids")) {
                JsonObject t = byId(id.getAsLong());
                if (t != null && n(t, "type", 0) == 1 && n(t, "status", 0) == 1 && !taken.contains(id.getAsLong())
                        && !data.contains(view(t, false))) data.add(view(t, false));
            }
        }
        for (long id : taken) if (byId(id) != null) additional.add(view(byId(id), true));
        // With nothing left to recommend the reply carries no data list at all, only the taken tests.
        return data.size() > 0 ? ok("data", data, "additional_tests", additional) : ok("additional_tests", additional);
    }

    /** The candidate's result rows (ResultsData), newest first. */
    private static List<JsonObject> results(long uid) {
        JsonObject u = UsersApi.byUid(uid);
        String[] name = String.valueOf(u == null ? "" : s(u, "name")).split(" ", 2);
        return rows(table("assessments", "results")).stream().filter(x -> n(x, "candidate_id", 0) == uid).map(x -> {
            JsonObject t = byId(n(x, "test_id", 0));
            long end = x.has("end_time") ? n(x, "end_time", 0) : seededAt - n(x, "days_ago", 0) * 86400;
            long start = x.has("start_time") ? n(x, "start_time", 0) : end - n(x, "minutes_spent", 0) * 60;
            long q = n(t, "total_questions", 0), attempted = n(x, "attempted_questions", 0), correct = n(x, "no_of_correct_questions", 0);
            return obj("test_id", n(t, "test_course_id", 0), "test_name", s(t, "test_course_name"), "start_time", start, "end_time", end,
                    "total_no_of_questions", q, "attempted_questions", attempted, "skipped_questions", q - attempted,
                    "no_of_correct_questions", correct, "total_result", q == 0 ? 0 : (float) correct * n(t, "total_marks", 0) / q,
                    "total_test_marks", n(t, "total_marks", 0), "user_test_id", n(x, "user_test_id", 0),
                    "schedule_id", n(t, "schedule_id", 0), "schedule_name", s(t, "schedule_name"),
                    "test_total_duration", n(t, "total_duration", 0), "test_type", 1, "test_version", 1, "candidate_id", uid,
                    "candidate_name", name[0], "candidate_last_name", name.length > 1 ? name[1] : "",
                    "candidate_emailid", u == null ? null : s(u, "email"), "time", String.valueOf(end), "user_login_test_time", String.valueOf(start),
                    "video_interview_check", 0, "webcam_method", 0);
        }).sorted(Comparator.comparingLong((JsonObject x) -> n(x, "end_time", 0)).reversed()).collect(Collectors.toList());
    }

    /**
     * The test engine's login link (each value Base64 of its decimal string). The test is simulated: the
     * answers come from ?attempted=&correct= when given, else from a generator seeded by candidate, test and
     * attempt; the result row is recorded for the candidate.
     */
    private static Reply testEngine(Req r) {
        long uid = b64(r, "uid"), testId = b64(r, "test_id"), sch = b64(r, "sch_id"), client = b64(r, "client_id");
        JsonObject u = UsersApi.byUid(uid), t = byId(testId);
        String why = u == null ? "Unknown candidate." : t == null || n(t, "type", 0) != 1 ? "Unknown test."
                : n(t, "status", 0) != 1 || seededAt + n(t, "ends_days", 0) * 86400 < now() ? "This test is closed."
                : seededAt + n(t, "starts_days", 0) * 86400 > now() ? "This test has not started yet."
                : sch != n(t, "schedule_id", 0) || client != n(t, "client_id", 0) ? "This test is not scheduled for you." : null;
        if (why != null) return html(400, "Test engine", "<p>" + esc(why) + "</p>");
        JsonArray store = table("assessments", "results");
        long attempts = rows(store).stream().filter(x -> n(x, "candidate_id", 0) == uid && n(x, "test_id", 0) == testId).count();
        Random rnd = new Random(uid * 31 + testId * 7 + attempts);
        long q = n(t, "total_questions", 0);
        long attempted = Math.min(q, r.qn("attempted", q - rnd.nextInt((int) Math.max(1, q / 5))));
        long correct = Math.min(attempted, r.qn("correct", attempted / 2 + rnd.nextInt((int) Math.max(1, attempted / 2 + 1))));
        long spent = Math.max(1, n(t, "total_duration", 0) * (60 + rnd.nextInt(40)) / 100) * 60, end = now();
        long userTestId = 9000;
        for (JsonObject x : rows(store)) userTestId = Math.max(userTestId, n(x, "user_test_id", 0));
        store.add(obj("test_id", testId, "candidate_id", uid, "user_test_id", userTestId + 1, "start_time", end - spent,
                "end_time", end, "attempted_questions", attempted, "no_of_correct_questions", correct));
        log("test " + testId + " taken by uid " + uid + ": " + correct + "/" + q + " correct, " + attempted + " attempted");
        return html(200, s(t, "test_course_name"), "<p>Test submitted. Correct answers: " + correct + " of " + q
                + " (" + attempted + " attempted).</p><p>You can close this page and return to the app.</p>");
    }

    /** A Base64 query value (as the app sends it, unencoded: a '+' arrives as a space) as a number; -1 if bad. */
    private static long b64(Req r, String key) {
        try {
            return Long.parseLong(new String(Base64.getDecoder().decode(r.q(key).replace(' ', '+')), StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** The page a course's url opens in the app (ActivityWeb). */
    private static Reply coursePage(Req r) {
        JsonObject t = byId(Long.parseLong(r.p(1)));
        if (t == null || n(t, "type", 0) != 2) return null;
        return html(200, s(t, "test_course_name"), s(t, "description") + "<p>Duration: " + n(t, "total_duration", 0)
                + " minutes. " + (n(t, "is_paid", 0) == 1 ? "Paid course." : "Free course.") + "</p>");
    }
}

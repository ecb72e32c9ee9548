// Stand-in for the app's backend: candidate profiles — read, partial updates (personal, e-mail, education,
// work experience, skills/career), file uploads served back from the static host, resume delete, the
// static lists (skills, job roles, branches, institutes), feature switches and the Aadhaar check.
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

final class ProfileApi {

    private ProfileApi() {}

    static void routes() {
        route("GET", "/v\\d+/candidates/(\\d+)/?", ProfileApi::candidate);
        route("PUT", "/v\\d+/candidates/(\\d+)/?", ProfileApi::update);
        route("POST", "/v1/upload-file/?", ProfileApi::upload);
        route("PUT", "/v2/delete-candidate-resume/?", ProfileApi::deleteResume);
        route("GET", "/v0/static/skills/?", r -> ok("data", array(rows(table("lookups", "skills")).stream()
                .map(k -> obj("id", n(k, "id", 0), "skill", s(k, "name"), "skill_slug", s(k, "name").toLowerCase().replaceAll("[^a-z0-9]+", "-")))
                .collect(Collectors.toList()))));
        route("GET", "/v0/static/job-roles/?", r -> ok("data", array(rows(table("lookups", "roles")).stream()
                .map(k -> obj("role_id", n(k, "id", 0), "role_name", s(k, "name"), "functional_area_id", n(k, "functional_area_id", 0)))
                .collect(Collectors.toList()))));
        route("GET", "/v0/static/branches/?", ProfileApi::branches);
        route("GET", "/v0/static/institutes/?", r -> ok("data", array(rows(table("lookups", "institutes")).stream()
                .filter(i -> r.q("state") == null || r.q("state").equals(s(i, "state_id")))
                .map(i -> obj("id", n(i, "id", 0), "name", s(i, "name"))).collect(Collectors.toList()))));
        route("GET", "/v4/miscellaneous-updates/?", r -> {
            JsonObject sw = map("settings", "miscellaneous_updates");
            String type = String.valueOf(r.qn("update_type", 0));
            return ok("data", sw.has(type) ? array(Arrays.asList(obj("update_type", type, "status", n(sw, type, 0)))) : new JsonArray());
        });
        route("POST", "/v1/aadhaar-status/?", ProfileApi::aadhaar);
    }

    private static Reply candidate(Req r) {
        JsonObject u = UsersApi.byUid(Long.parseLong(r.p(1)));
        return u == null ? json(404, obj("status", 222, "data", new JsonArray()))
                : ok("status", 1, "data", array(Arrays.asList(UsersApi.publicUser(u))));
    }

    /** Partial update: only the groups and keys present are applied. */
    private static Reply update(Req r) {
        JsonObject u = UsersApi.byUid(Long.parseLong(r.p(1))), b = r.body;
        if (u == null) return json(404, obj("status", 222));
        JsonObject pd = o(b, "personal_details"), ad = o(b, "users_additional_details"), pp = o(b, "users_personal_details");
        if (pd.has("email")) {
            String email = s(pd, "email");
            if (!UsersApi.validEmail(email)) return ok("status", 0, "message", "bad email");
            JsonObject owner = UsersApi.byEmail(email);
            if (owner != null && owner != u) return ok("status", 2);
            if (!email.trim().equalsIgnoreCase(String.valueOf(s(u, "email")))) {
                u.addProperty("email", email.trim());
                u.addProperty("email_confirmed", 0);
                UsersApi.mailConfirmLink(u);
            }
        }
        copy(pd, u, false, "name");
        if (pd.has("aadhaar_number")) u.addProperty("_aadhaar_number", s(pd, "aadhaar_number"));
        if (ad.has("city_id") || ad.has("state_id")) setCity(u, n(ad, "city_id", 0), n(ad, "state_id", 0));
        copy(ad, u, false, "dob", "pancard_number", "current_address", "skills");
        copy(ad, u, true, "gender", "pincode", "total_work_experience");
        if (ad.has("user_type")) u.addProperty("candidate_status", n(ad, "user_type", 1));
        copy(pp, u, false, "father_name", "mother_name", "disability_status");
        copy(pp, u, true, "user_category");
        if (b.has("hq_qualification_details")) setQualification(u, o(b, "hq_qualification_details"));
        copy(o(b, "school_details"), u, false, "xth_marks", "xiith_marks", "xiith_skip_flag", "xth_mark_type", "xiith_mark_type");
        if (b.has("experience_details")) applyWorkExperience(u, a(b, "experience_details"));
        JsonObject cd = o(b, "career_details");
        if (cd.has("fst_prefered_job_role")) {
            long role = n(cd, "fst_prefered_job_role", -1);
            u.add("users_career_preferences_details", obj("fst_prefered_job_role", role,
                    "job_role", !empty(s(cd, "job_role")) ? s(cd, "job_role") : lookupName("roles", role)));
        }
        return ok("status", 1, "profile_percentage", percentage(u));
    }

    private static void copy(JsonObject from, JsonObject to, boolean number, String... keys) {
        for (String k : keys) {
            if (!from.has(k)) continue;
            if (number) to.addProperty(k, n(from, k, 0));
            else to.addProperty(k, s(from, k));
        }
    }

    /** Sets the city (and its state unless one is given) with their names from the lookups. */
    static void setCity(JsonObject u, long cityId, long stateId) {
        JsonObject city = find(table("lookups", "cities"), "id", cityId);
        if (cityId > 0) {
            u.addProperty("city_id", cityId);
            u.addProperty("current_city_id", cityId);
            u.addProperty("current_city_name", city == null ? null : s(city, "name"));
        }
        if (stateId <= 0 && city != null) stateId = n(city, "state_id", 0);
        if (stateId > 0) {
            u.addProperty("state_id", stateId);
            u.addProperty("current_state_name", lookupName("states", stateId));
        }
    }

    /** Replaces the highest qualification (hq_qualification_details[0]); institute_id -1 adds the typed institute. */
    private static void setQualification(JsonObject u, JsonObject h) {
        long course = n(h, "course_id", 0), branch = n(h, "branch_id", 0), state = n(h, "state_id", 0), inst = n(h, "institute_id", 0);
        String instName = s(h, "institute_name");
        JsonArray institutes = table("lookups", "institutes");
        if (inst == -1 && !empty(instName)) {
            inst = 0;
            for (JsonObject i : rows(institutes)) inst = Math.max(inst, n(i, "id", 0));
            institutes.add(obj("id", ++inst, "name", instName.trim(), "state_id", state));
        } else if (lookupName("institutes", inst) != null) {
            instName = lookupName("institutes", inst);
        }
        JsonArray list = a(u, "hq_qualification_details");
        JsonObject hq = obj("id", list.size() > 0 ? s(list.get(0).getAsJsonObject(), "id") : "1",
                "course_id", course, "course_name", lookupName("courses", course),
                "branch_id", branch, "branch_name", lookupName("branches", branch),
                "institute_id", String.valueOf(inst), "institute_name", instName,
                "state_id", String.valueOf(state), "state_name", lookupName("states", state),
                "passout_year", n(h, "passout_year", 0), "mark_type", s(h, "mark_type"),
                "aggregate_marks", d(h, "aggregate_marks", 0), "qualification_type", s(h, "qualification_type"));
        if (list.size() > 0) list.set(0, hq);
        else list.add(hq);
        u.add("hq_qualification_details", list);
    }

    /** Entries with expid update that entry, if it is still there ({expid, d_flag:1} deletes it); entries without one are added. Listed newest first. */
    static void applyWorkExperience(JsonObject u, JsonArray entries) {
        JsonArray list = a(u, "user_work_experience");
        u.add("user_work_experience", list);
        for (JsonObject e : rows(entries)) {
            long id = n(e, "expid", n(e, "work_exp_id", 0));
            JsonObject row = id > 0 ? find(list, "work_exp_id", id) : null;
            if (n(e, "d_flag", 0) == 1) {
                if (row != null) list.remove(row);
                continue;
            }
            if (row == null && id > 0) continue;
            if (row == null) {
                long max = 0;
                for (JsonObject w : rows(list)) max = Math.max(max, n(w, "work_exp_id", 0));
                row = obj("work_exp_id", max + 1);
                list.add(row);
            }
            copy(e, row, false, "worked_company_name", "designation");
            copy(e, row, true, "total_exp");
        }
        List<JsonObject> newestFirst = rows(list);
        newestFirst.sort((x, y) -> Long.compare(n(y, "work_exp_id", 0), n(x, "work_exp_id", 0)));
        u.add("user_work_experience", array(newestFirst));
    }

    /** Share of the profile filled in, 0..100, stored as profile_percentage. */
    static long percentage(JsonObject u) {
        String[] texts = {"name", "email", "mobile", "dob", "current_city_name", "current_address", "father_name",
                "mother_name", "skills", "resume_path", "profile_pic", "xth_marks"};
        int filled = 0;
        for (String k : texts) if (!empty(s(u, k))) filled++;
        if (n(u, "gender", 0) > 0) filled++;
        if (n(u, "pincode", 0) > 0) filled++;
        if (n(u, "mobile_confirmed", 0) == 1) filled++;
        if (n(u, "email_confirmed", 0) == 1) filled++;
        if (a(u, "hq_qualification_details").size() > 0) filled++;
        if (n(o(u, "users_career_preferences_details"), "fst_prefered_job_role", -1) > 0) filled++;
        long pct = Math.round(100.0 * filled / (texts.length + 6));
        u.addProperty("profile_percentage", pct);
        return pct;
    }

    /** Stores the Base64 file (line breaks allowed) under uploads/<uid>/ on the static host; save_data=1 links it to the user. */
    private static Reply upload(Req r) {
        JsonObject b = r.body;
        String blob = s(b, "file_blob");
        if (empty(blob)) return json(400, obj("status", 0, "message", "file_blob missing"));
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(blob);
        } catch (IllegalArgumentException e) {
            return json(400, obj("status", 0, "message", "file_blob is not Base64"));
        }
        long uid = n(b, "uid", 0);
        String ext = empty(s(b, "type")) ? "" : "." + s(b, "type").replaceAll("[^\\w]", "");
        String name = String.valueOf(empty(s(b, "file_name")) ? "file_" + now() : s(b, "file_name")).replaceAll("[^\\w.-]", "_");
        String path = "uploads/" + uid + "/" + name + ext;
        FILES.put(path, new Object[]{empty(s(b, "content_type")) ? "application/octet-stream" : s(b, "content_type"), bytes});
        JsonObject u = UsersApi.byUid(uid);
        if (u != null && n(b, "save_data", 0) == 1) {
            if (n(b, "is_resume", 0) == 1) {
                u.addProperty("resume_path", path);
                u.addProperty("resume_status", 1);
                u.addProperty("resume_created_time", now());
            } else if (n(b, "is_profile_pic", 0) == 1) {
                u.addProperty("profile_pic", path);
            }
        }
        log("stored upload " + path + " (" + bytes.length + " bytes) for uid " + uid);
        return ok("status", 1, "path", path, "comment", path);
    }

    private static Reply deleteResume(Req r) {
        JsonObject u = UsersApi.byUid(n(r.body, "uid", -1));
        if (u == null) return ok("status", 222);
        if (empty(s(u, "resume_path"))) return ok("status", 0, "message", "no resume");
        FILES.remove(s(u, "resume_path"));
        u.remove("resume_path");
        u.addProperty("resume_status", 0);
        u.addProperty("resume_created_time", 0);
        return ok("status", 1);
    }

    /** {"data":[{"course_id":c,"branches":[{branch_id,branch_name}]}]} for ?course=c (every course without it). */
    private static Reply branches(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows(table("lookups", "courses"))) {
            if (r.q("course") != null && !r.q("course").equals(s(c, "id"))) continue;
            List<JsonObject> br = rows(table("lookups", "branches")).stream().filter(x -> s(c, "id").equals(s(x, "course_id")))
                    .map(x -> obj("branch_id", n(x, "id", 0), "branch_name", s(x, "name"))).collect(Collectors.toList());
            if (!br.isEmpty()) out.add(obj("course_id", n(c, "id", 0), "branches", array(br)));
        }
        return ok("data", out);
    }

    /** Matches name, date of birth and gender against the Aadhaar records (users.json aadhaar_registry). */
    private static Reply aadhaar(Req r) {
        JsonObject b = r.body, u = UsersApi.byUid(n(b, "uid", -1));
        if (u == null) return ok("status", 222, "data", "false", "message", "Unknown candidate.");
        String number = String.valueOf(s(b, "aadhaar_number")).replaceAll("\\s", "");
        JsonObject rec = find(table("users", "aadhaar_registry"), "aadhaar_number", number), holder = find(UsersApi.users(), "_aadhaar_number", number);
        String why = !number.matches("\\d{12}") ? "An Aadhaar number has 12 digits."
                : rec == null ? "No Aadhaar record has this number."
                : !norm(s(b, "name")).equals(norm(s(rec, "name"))) ? "The name does not match the Aadhaar record."
                : !String.valueOf(s(b, "dob")).equals(s(rec, "dob").replace("-", "")) ? "The date of birth does not match the Aadhaar record."
                : !norm(s(b, "gender")).equals(norm(s(rec, "gender"))) ? "The gender does not match the Aadhaar record."
                : holder != null && holder != u ? "This Aadhaar number is linked to another candidate." : null;
        if (why != null) return ok("status", 1, "data", "false", "message", why);
        u.addProperty("aadhaar_verified", 1);
        u.addProperty("_aadhaar_number", number);
        u.addProperty("name", s(b, "name"));
        u.addProperty("dob", s(rec, "dob"));
        u.addProperty("gender", Arrays.asList("male", "female", "other").indexOf(norm(s(rec, "gender"))) + 1);
        return ok("status", 1, "data", "true", "message", "Aadhaar verified.");
    }

    private static String norm(String s) { return s == null ? "" : s.trim().replaceAll("\\s+", " ").toLowerCase(); }
}

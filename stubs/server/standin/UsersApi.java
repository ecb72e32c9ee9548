// Stand-in for the app's backend: candidates' accounts — login, registration, OTPs (no SMS: each OTP goes
// to the server log), e-mail verification links (also logged), forgot password, mobile change, GCM token.
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Serves candidate account endpoints registered through route, reading and changing user JSON
 * objects kept in the shared "users" table, where keys starting with "_" are server-only and
 * publicUser strips them from its copy. One-time codes live in the "otps" map under "mobile|type":
 * sendOtp stores a six-digit code, verifyOtp checks it and, for most types, removes it after
 * confirming the number. A "forgot_password" code is only marked verified, so forgotPassword can
 * compare it again before replacing the stored hash. E-mail confirmation goes through a random
 * "_email_token" that confirmEmail consumes. Results are reported as numeric "status" codes in the
 * reply rather than HTTP errors.
 */
final class UsersApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private UsersApi() {}

    static void routes() {
        route("POST", "/v1/candidate-login/?", UsersApi::login);
        route("POST", "/v1/candidate-registration/?", UsersApi::register);
        route("POST", "/v1/send-otp/?", UsersApi::sendOtp);
        route("POST", "/v1/verify-otp/?", UsersApi::verifyOtp);
        route("POST", "/v1/forgot-password/?", UsersApi::forgotPassword);
        route("POST", "/v1/resend-email-verification/?", UsersApi::resendEmail);
        route("GET", "/v1/confirm-email/?", UsersApi::confirmEmail);
        route("PUT", "/v2/user-update-profile/(-?\\d+)/?", UsersApi::updateMobile);
        route("POST", "/v1/store-gcm-token/?", UsersApi::storeGcmToken);
    }

    // ---------------------------------------------------------------- shared with the other areas

    static JsonArray users() { return table("users", "users"); }

    static JsonObject byUid(long uid) { return find(users(), "uid", uid); }

    static JsonObject byMobile(String mobile) { return empty(mobile) ? null : find(users(), "mobile", mobile.trim()); }

    static JsonObject byEmail(String email) { return empty(email) ? null : find(users(), "email", email.trim()); }

    static boolean validMobile(String m) { return m != null && m.trim().matches("[6789]\\d{9}"); }

    static boolean validEmail(String e) { return e != null && e.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    /** The user as the app reads it: without the server-only keys (those starting with _). */
    static JsonObject publicUser(JsonObject u) {
        ProfileApi.percentage(u);
        JsonObject c = u.deepCopy();
        for (String k : u.keySet()) if (k.startsWith("_")) c.remove(k);
        return c;
    }

    /** Issues an e-mail confirmation link; there is no mail, so the link goes to the log. */
    static void mailConfirmLink(JsonObject u) {
        String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        u.addProperty("_email_token", token);
        log("EMAIL to " + s(u, "email") + ": confirm at https://api.portal.example/v1/confirm-email/?token=" + token);
    }

    /** Control "otp": the code last issued for "mobile|type", or "". */
    static String lastOtp(String mobileAndType) {
        String otp = mobileAndType == null ? null : s(o(map("users", "otps"), mobileAndType), "otp");
        return otp == null ? "" : otp;
    }

    // ---------------------------------------------------------------- endpoints

    private static Reply login(Req r) {
        String email = s(r.body, "email"), mobile = s(r.body, "mobile"), pw = s(r.body, "password");
        JsonObject u = email != null ? byEmail(email) : byMobile(mobile);
        if (u == null) return ok("status", 222);
        if ("deleted".equals(s(u, "_account"))) return ok("status", 25);
        if ("deactivated".equals(s(u, "_account"))) return ok("status", 24);
        if (pw == null || !pw.equalsIgnoreCase(s(u, "_password"))) return ok("status", 12);
        if (email == null && n(u, "mobile_confirmed", 0) != 1) return ok("status", 4);
        if (email != null && n(u, "email_confirmed", 0) != 1) return ok("status", 11);
        u.addProperty("_last_login", now());
        u.addProperty("_last_ip", s(r.body, "ip_address"));
        return ok("status", 1, "data", array(Arrays.asList(publicUser(u))));
    }

    private static Reply register(Req r) {
        JsonObject ud = o(r.body, "users_details"), ad = o(r.body, "users_additional_details"),
                uq = o(r.body, "users_qualification"), cp = o(r.body, "users_career_preferences");
        String mobile = s(ud, "mobile"), email = s(ud, "email"), md5 = s(ud, "password"), plain = s(ud, "plain_password");
        if (!validMobile(mobile)) return ok("status", 17);
        if (!empty(email) && !validEmail(email)) return ok("status", 18);
        if (md5 == null || !md5.matches("(?i)[0-9a-f]{32}") || plain != null && plain.length() < 6) return ok("status", 19);
        if (byMobile(mobile) != null) return ok("status", 3);
        if (!empty(email) && byEmail(email) != null) return ok("status", 2);

        long uid = 1000;
        for (JsonObject x : rows(users())) uid = Math.max(uid, n(x, "uid", 0));
        uid++;
        JsonObject u = obj("uid", uid, "name", s(ud, "name"), "email", empty(email) ? null : email.trim(), "mobile", mobile.trim(),
                "mobile_confirmed", 0, "email_confirmed", 0, "status", 1, "aadhaar_verified", 0,
                "candidate_status", n(r.body, "candidate_type", 1), "dob", s(ad, "dob"), "gender", 0,
                "total_work_experience", n(ad, "total_work_experience", 0), "skills", s(ad, "skill_csv"),
                "user_work_experience", new JsonArray(), "resume_status", 0, "profile_pic", "",
                "_password", md5.toLowerCase(), "_account", "active", "_registered", now());
        ProfileApi.setCity(u, n(ad, "city_id", 0), n(ad, "state_id", 0));
        long courseId = n(uq, "course_id", 0);
        JsonObject hq = obj("id", "1", "course_id", courseId, "course_name", lookupName("courses", courseId),
                "qualification_type", s(uq, "qualification_type"), "passout_year", n(uq, "passout_year", 0));
        u.add("hq_qualification_details", array(Arrays.asList(hq)));
        String resume = s(o(r.body, "users_resume_details"), "resume_path");
        if (!empty(resume)) {
            u.addProperty("resume_path", resume);
            u.addProperty("resume_status", 1);
            u.addProperty("resume_created_time", now());
        }
        ProfileApi.applyWorkExperience(u, a(r.body, "users_work_experience"));
        long role = n(cp, "fst_prefered_job_role", -1);
        u.add("users_career_preferences_details", obj("fst_prefered_job_role", role,
                "job_role", s(cp, "job_role") != null ? s(cp, "job_role") : lookupName("roles", role)));
        users().add(u);
        log("registered candidate uid " + uid + " mobile " + mobile);
        if (!empty(email)) mailConfirmLink(u);
        return ok("status", 1, "data", obj("uid", uid));
    }

    private static Reply sendOtp(Req r) {
        String mobile = s(r.body, "mobile"), type = s(r.body, "otp_type");
        if (!validMobile(mobile) || empty(type)) return ok("status", 0);
        JsonObject u = byMobile(mobile);
        if ("edit_candidate_mobile".equals(type)) {
            if (u != null) return ok("status", 3);
        } else if (u == null) {
            return ok("status", 222);
        }
        String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
        map("users", "otps").add(mobile.trim() + "|" + type, obj("otp", otp, "time", now(), "verified", false));
        log("OTP " + otp + " for " + mobile.trim() + " (" + type + ")");
        return ok("status", 1, "is_user_verified_mobile", u == null ? 0 : n(u, "mobile_confirmed", 0));
    }

    private static Reply verifyOtp(Req r) {
        String mobile = String.valueOf(s(r.body, "mobile")).trim(), type = s(r.body, "otp_type"), otp = s(r.body, "otp");
        JsonObject issued = map("users", "otps").has(mobile + "|" + type) ? o(map("users", "otps"), mobile + "|" + type) : null;
        if (issued == null || otp == null || !otp.trim().equals(s(issued, "otp"))) return ok("status", 0);
        if ("forgot_password".equals(type)) {
            issued.addProperty("verified", true); // stays valid: forgot-password sends it again
            return ok("status", 1);
        }
        JsonObject u = "edit_candidate_mobile".equals(type) ? byUid(n(r.body, "userid", -1)) : byMobile(mobile);
        if (u == null) return ok("status", 0);
        if (byMobile(mobile) != null && byMobile(mobile) != u) return ok("status", 3);
        u.addProperty("mobile", mobile);
        u.addProperty("mobile_confirmed", 1);
        map("users", "otps").remove(mobile + "|" + type);
        return ok("status", 1);
    }

    private static Reply forgotPassword(Req r) {
        String mobile = String.valueOf(s(r.body, "mobile")).trim(), md5 = s(r.body, "new_password");
        JsonObject issued = o(map("users", "otps"), mobile + "|forgot_password"), u = byMobile(mobile);
        if (u == null || issued.size() == 0 || n(r.body, "otp", -1) != n(issued, "otp", -2)
                || md5 == null || !md5.matches("(?i)[0-9a-f]{32}")) return ok("status", 0);
        u.addProperty("_password", md5.toLowerCase());
        u.addProperty("mobile_confirmed", 1); // the OTP proved the number
        map("users", "otps").remove(mobile + "|forgot_password");
        log("password changed for uid " + s(u, "uid"));
        return ok("status", 1);
    }

    private static Reply resendEmail(Req r) {
        JsonObject u = byEmail(s(r.body, "email"));
        if (u == null) return ok("status", 222);
        if (n(u, "email_confirmed", 0) == 1) return ok("status", 15);
        mailConfirmLink(u);
        return ok("status", 1);
    }

    /** The link from the (logged) verification mail: confirms the e-mail of the user holding the token. */
    private static Reply confirmEmail(Req r) {
        JsonObject u = empty(r.q("token")) ? null : find(users(), "_email_token", r.q("token"));
        if (u == null) return html(404, "Link not valid", "<p>This verification link is unknown or already used.</p>");
        u.addProperty("email_confirmed", 1);
        u.remove("_email_token");
        return html(200, "E-mail verified", "<p>" + esc(s(u, "email")) + " is verified. You can log in now.</p>");
    }

    /** Registration's "edit mobile": the new number needs OTP verification again. */
    private static Reply updateMobile(Req r) {
        JsonObject u = byUid(Long.parseLong(r.p(1)));
        String mobile = s(r.body, "mobile");
        if (u == null || !validMobile(mobile)) return ok("status", 0);
        JsonObject owner = byMobile(mobile);
        if (owner != null && owner != u) return ok("status", 3);
        u.addProperty("mobile", mobile.trim());
        u.addProperty("mobile_confirmed", 0);
        return ok("status", 1);
    }

    private static Reply storeGcmToken(Req r) {
        JsonObject u = byUid(n(r.body, "uid", -1));
        if (u == null || empty(s(r.body, "gcm_token"))) return ok("status", 0);
        u.addProperty("_gcm_token", s(r.body, "gcm_token"));
        u.addProperty("_logged_device", n(r.body, "logged_device", 0));
        log("GCM token for uid " + s(u, "uid") + ": " + s(r.body, "gcm_token"));
        return ok("status", 1);
    }
}

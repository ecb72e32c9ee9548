/*
 * Builds an assessment-mapping URL from a user's first qualification record, returning null when
 * the user, the list or its first entry is missing, or when building throws.
 */
package in.alroto.trainee.app_v1.core;

import in.alroto.trainee.app_v1.models.gson.login.HQ;
import in.alroto.trainee.app_v1.models.gson.user.User;

import java.util.List;

public class AssessmentUrlBuilder {
    public static String buildAssessmentUrl(User user) {
        if (user == null)
            return null;

        try {
            List<HQ> hqList = user.getHq_qualification_details();
            if (!Validator.isNotEmpty(hqList))
                return null;

            HQ hq = hqList.get(0);
            if (hq == null)
                return null;

            // Only the first HQ entry's course id is used; partner site id and type are fixed
            // values in the query.
            return "https://api.portal.example/v0/get-assessment-mapping/?qualification_id=" + hq.getCourse_id() +
                    "&trainee_status=" + user.getCandidate_status() + "&partner_site_id=2&uid=" + user.getUid()
                    + "&type=1";
        } catch (Exception e) {
            // Any exception is logged and falls through to the null return below.
            Logger.logException(e);
        }

        return null;
    }
}

/*
 * Callback that receives a parsed DataStatusWrapper; FragmentAssessment implements it.
 */
package in.alroto.trainee.app_v1.assessment;

import in.alroto.trainee.app_v1.core.DataStatusWrapper;

public interface ResultListener {
    public void onResult(DataStatusWrapper dataStatusWrapper);
}

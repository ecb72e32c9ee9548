/*
 * One-method callback for moving tabs; FragmentAssessment implements it with an empty body.
 */
package in.alroto.trainee.app_v1.assessment;

public interface TabListener {
    public void moveTabs();
}

/*
 * Tags that ModelAssessment and ResultsData carry in their viewType field.
 */
package in.alroto.trainee.app_v1.assessment.model;

public enum ViewType {
    Header,
    ListItem,
    Home,
    Footer
}

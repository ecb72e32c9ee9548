/*
 * Profile fields a selection dialog can fill; SelectableItemAdapter returns it with the chosen
 * item.
 */
package in.alroto.trainee.app_v1.core;

public enum ProfileField {
    Location,
    SubLocation,
    Qualifications,
    Gender,
    State,
    Experience,
    Caste,
    Roles
}

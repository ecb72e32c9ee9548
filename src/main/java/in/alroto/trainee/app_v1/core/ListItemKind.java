/*
 * Row kinds a list can show, such as a loader or error row.
 */
package in.alroto.trainee.app_v1.core;

public enum ListItemKind {
    NormalItem,
    Loader,
    FinalItem,
    StateOption,
    Error
}

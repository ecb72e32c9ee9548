/*
 * Lets callers pass a no-argument action to be run later.
 */
package in.alroto.trainee.app_v1.core;

public interface ActionCallback {
    void onAction();
}

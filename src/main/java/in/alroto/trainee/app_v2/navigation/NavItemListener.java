/*
 * Host callback that receives the numeric index of the navigation tab clicked.
 */
package in.alroto.trainee.app_v2.navigation;

public interface NavItemListener {
    void navItemClick(int tabIndex);
}

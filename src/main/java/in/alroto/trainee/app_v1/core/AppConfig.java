/*
 * Static settings: a fixed version string and a debug flag that Logger and AuthUtils read.
 */
package in.alroto.trainee.app_v1.core;

public class AppConfig {
    public static String getVersion() {
        return "1.2";
    }

    public static boolean debug = false;
}

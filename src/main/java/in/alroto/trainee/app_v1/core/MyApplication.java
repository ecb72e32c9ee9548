package in.alroto.trainee.app_v1.core;

import android.app.Application;

/**
 * The application object. It keeps itself in a static field so code without a Context
 * (AuthUtils) can reach the assets.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

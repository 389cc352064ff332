package photo.photoeditor.snappycamera.prettymakeup;

import android.app.Application;
import android.content.Context;

/** The application: holds the app context and starts the services at launch. */
public class PrettyMakeupApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}

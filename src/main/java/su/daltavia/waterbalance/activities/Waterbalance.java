/*
 * Application subclass built on the stanfy library that holds an authority string constant.
 */
package su.daltavia.waterbalance.activities;

import com.stanfy.app.Application;

public class Waterbalance extends Application {

    public static final String APP_AUTHORITY = "com.waterbalance";

    @Override
    public void onCreate() {
        super.onCreate();
    }

}

package code.data;

import android.app.Application;

import code.VWMSService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: installs the crash handler and builds the Retrofit service once. The server
 * address is the "serverUrl" setting in the "VWMS" preferences; by default this machine.
 */
public class ThisApplication extends Application {

    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

    private VWMSService apiService;

    @Override
    public void onCreate() {
        super.onCreate();
        MyUncaughtExceptionHandler.getInstance(this).init();
    }

    public synchronized VWMSService getApiService() {
        if (apiService == null) {
            String url = getSharedPreferences("VWMS", MODE_PRIVATE).getString("serverUrl", DEFAULT_SERVER_URL);
            apiService = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(VWMSService.class);
        }
        return apiService;
    }
}

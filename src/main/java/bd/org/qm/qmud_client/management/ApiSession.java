package bd.org.qm.qmud_client.management;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import org.ornoma.commons.PrefBus;

/**
 * Holds the session id and the device identity used for API requests.
 */

public class ApiSession {
    private static final String TAG = ApiSession.class.getSimpleName();

    public static final String API_TEST_URL = "http://192.168.1.120:9090/";
    public static final String DEFAULT_API_URL = "https://mud-api.example/";

    /**
     * The device id is resolved during construction, so getDeviceId is populated once the
     * constructor returns.
     */
    public ApiSession(Context context, String sessionId) {
        // PrefBus first: the device id falls back to a value stored there.
        if(PrefBus.getInstance() == null) {
            PrefBus.beginInstance(context);
        }
        initDeviceId(context);
        this.sessionId = sessionId;
    }

    public final String sessionId;
    private String deviceId;

    public String getMudApiURL() {
        return DEFAULT_API_URL;
    }

    private void initDeviceId(Context context) {
        try {
            // If this lookup throws, deviceId stays null and the fallback below supplies it.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fall back to a stored id, or generate and store a new one
        if (deviceId == null) {
            deviceId = PrefBus.getValue("deviceId");
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                // Storing the generated id makes later sessions reuse it instead of creating a new
                // one.
                PrefBus.updateValue("deviceId", deviceId);
            }
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public static String getDeviceName() {
        // Brand and model joined by one space.
        return Build.BRAND + " " + Build.MODEL;
    }
}

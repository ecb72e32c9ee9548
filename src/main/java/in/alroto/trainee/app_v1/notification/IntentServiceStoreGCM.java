package in.alroto.trainee.app_v1.notification;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import in.alroto.trainee.app_v1.core.ApiClient;
import in.alroto.trainee.app_v1.core.ApiResult;
import in.alroto.trainee.app_v1.core.Logger;
import in.alroto.trainee.app_v1.core.ResponseType;

import org.json.JSONObject;

/**
 * Gets the push token of this install and stores it on the server for the logged-in user.
 * gcm_mode 7654 is the store after login.
 */
public class IntentServiceStoreGCM extends IntentService {

    private static final String TAG = "IntentServiceStoreGCM";

    // The GCM sender id is not in the tree; the stand-in token source does not check it.
    private static final String SENDER_ID = "trainee";

    public IntentServiceStoreGCM() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            long uid = intent.getLongExtra("uid", -1L);
            switch (intent.getIntExtra("gcm_mode", -1)) {
                case 7654:
                    String token = InstanceID.getInstance(this).getToken(SENDER_ID, "GCM");
                    JSONObject body = new JSONObject();
                    body.put("uid", uid);
                    body.put("gcm_token", token);
                    body.put("logged_device", 2);
                    body.put("partner_site_id", 2);
                    ApiResult result = ApiClient.request("https://api.portal.example/v1/store-gcm-token/", body.toString(), "POST", ResponseType.Response);
                    if (result != null) {
                        Logger.logDebug(TAG, "" + result.getMessage());
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}

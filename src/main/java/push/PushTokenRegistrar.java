package push;

import android.content.Context;

import com.Bralenor.utils.DominosLog;
import com.Bralenor.utils.PrefsUtil;

/**
 * Registers this install's push identifier. It is kept in the preferences (pref_push_token), and a
 * repeat of the registered identifier changes nothing.
 */
public final class PushTokenRegistrar {
    private static final String PREF_PUSH_TOKEN = "pref_push_token";

    private PushTokenRegistrar() {
    }

    public static void register(String token, Context context) {
        if (token == null || token.equals(PrefsUtil.getString(context, PREF_PUSH_TOKEN, ""))) {
            return;
        }
        PrefsUtil.putString(context, PREF_PUSH_TOKEN, token);
        DominosLog.log("PushTokenRegistrar", "push token registered");
    }
}

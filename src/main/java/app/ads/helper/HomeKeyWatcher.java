/*
 * Turns system close-dialog broadcasts into callbacks: a Listener is set, startWatching registers
 * the inner receiver with the context and stopWatching removes it. The receiver picks the home-key
 * or recent-apps case from the broadcast's reason extra. It reads the outer listener field on each
 * broadcast.
 */
package app.ads.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyWatcher {

    public Context context;
    public IntentFilter filter;
    public CloseDialogReceiver receiver;
    public HomeKeyWatcher.Listener listener;
    public static final String TAG = "hwatcher";

    public HomeKeyWatcher(Context context) {
        this.context = context;
        // Only the close-system-dialogs action is matched, so the action check in onReceive passes
        // for every broadcast this filter lets through.
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * The receiver is only created here, once, so startWatching and stopWatching do nothing until a
     * listener has been set, and a later listener is heard by the receiver already registered.
     */
    public void setListener(HomeKeyWatcher.Listener listener) {
        this.listener = listener;
        if (receiver == null)
            this.receiver = new HomeKeyWatcher.CloseDialogReceiver();
    }

    public void startWatching() {
        if (receiver != null)
            context.registerReceiver(receiver, filter);
    }

    /**
     * Must follow a matching startWatching; Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void stopWatching() {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    public class CloseDialogReceiver extends BroadcastReceiver {

        public final String reasonKey = "reason";
        public final String globalActionsReason = "globalactions";
        public final String recentAppsReason = "recentapps";
        public final String homeKeyReason = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // Broadcasts without a reason extra are dropped before logging.
                if (reason != null) {
                    Log.e(TAG, "action:" + action + "," + "reason:" + reason);
                    if (listener != null) {
                        // Any other reason, such as global actions, is logged above but reaches no
                        // callback.
                        if (reason.equals(homeKeyReason))
                            listener.onHomeKey();
                        else if (reason.equals(recentAppsReason))
                            listener.onRecentApps();
                    }
                }
            }
        }
    }

    public interface Listener {
        void onHomeKey();

        void onRecentApps();
    }

}

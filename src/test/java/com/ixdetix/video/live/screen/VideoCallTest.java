/*
 * Robolectric tests of VideoLCChatViewScreen against the backend server. Each test logs in with a
 * coin balance through CallingTest.login and launches the screen with the extras of one entry
 * flow: from the calling screen, from home or from a video list. It then waits for the join and
 * the charge, which arrive asynchronously. The backend's join routes name the channel call_<uid>
 * or video_<id>_<uid>, and StartVideoCall takes the charge. logged reads the screen's
 * CheckVideocall log lines. endSession calls DisconnectCall itself to learn whether the app had
 * already ended the session.
 */
package com.ixdetix.video.live.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import app.ads.helper.PreferenceStore;

import com.ixdetix.video.live.AppHost;
import com.ixdetix.video.live.R;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    @Rule
    public final TestRule host = AppHost.rule();

    /** The extras CallingLCScreen passes after its six seconds. */
    private static Intent fromCalling() {
        return new Intent(RuntimeEnvironment.getApplication(), VideoLCChatViewScreen.class)
                .putExtra("call_status", "2").putExtra("g_status", "1").putExtra("Screen", "callingACtivity")
                .putExtra("Profile_img_url", "photos/p101.png").putExtra("NAME", "Asha");
    }

    /**
     * Extras for the home and video-list flows: Screen names the flow and the profile is Emma's;
     * PlayVideoList also needs an id extra.
     */
    private static Intent flow(String screen) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoLCChatViewScreen.class)
                .putExtra("Screen", screen).putExtra("Profile_img_url", "photos/p201.png").putExtra("NAME", "Emma");
    }

    /**
     * True when any line logged under the CheckVideocall tag equals the message exactly; ShadowLog
     * keeps lines until ShadowLog.clear.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CheckVideocall")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** Asks the DisconnectCall route to end the session the app joined: "false" once the app has ended it. */
    private static String endSession() throws Exception {
        // id_u is the call uid the app stored and u_id the account id. The backend ends a session
        // only when both match one it opened, and otherwise answers "No such call".
        FormBody form = new FormBody.Builder().add("id_u", PreferenceStore.getUserId())
                .add("u_id", PreferenceStore.getUserIdentifier()).add("p_name", "com.ixdetix.video.live").build();
        Request request = new Request.Builder()
                .url(PreferenceStore.getUrl() + PreferenceStore.getDisconnectCallVideoCall()).post(form).build();
        // The raw reply body is returned, and callers look for the "true" status or the "No such
        // call" message in it.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    @Test
    public void callingFlowJoinsTheChannelChargesAndLeavesToHome() throws Exception {
        CallingTest.login(100);
        VideoLCChatViewScreen call = AppHost.launch(fromCalling());
        // The local view is added at launch, before the join completes.
        assertEquals(1, call.localContainer.getChildCount());

        // A balance of 70 shows that one StartVideoCall charge of 30 was taken from the starting
        // 100.
        AppHost.waitFor(() -> call.remoteView != null && PreferenceStore.getBalance() == 70);
        // getUserId holds the join uid, since the logged channel is call_ followed by that same
        // value.
        String uid = PreferenceStore.getUserId();
        assertTrue(logged("channel : call_" + uid + " uid : " + uid + " elapsed : 0"));
        // The remote view is tagged with the remote user's uid, which is expected to be one more
        // than the local uid.
        assertEquals(Integer.parseInt(uid) + 1, call.remoteView.getTag());
        assertEquals("onUserJoined", call.joinState);
        assertEquals("Asha", call.userNameText.getText().toString());

        call.findViewById(R.id.btnMute).performClick();
        assertTrue(call.audioMuted);
        call.findViewById(R.id.btnSwitchCamera).performClick();
        // btnCall toggles the call: the first press stops it and removes both the local and remote
        // views.
        call.findViewById(R.id.btnCall).performClick();
        assertTrue(call.callStopped);
        assertEquals(0, call.localContainer.getChildCount());
        assertNull(call.remoteView);
        // The log is cleared so the next check sees only the rejoin's line, which names the same
        // channel and uid as before.
        ShadowLog.clear();
        call.findViewById(R.id.btnCall).performClick();
        AppHost.waitFor(() -> call.remoteView != null);
        assertTrue(logged("channel : call_" + uid + " uid : " + uid + " elapsed : 0"));
        assertFalse(call.callStopped);

        // Back opens a confirm dialog, and its continue1 button starts HomeLCScreen and finishes
        // the screen.
        call.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.continue1).performClick();
        Intent home = AppHost.nextStarted(call);
        assertEquals(HomeLCScreen.class.getName(), home.getComponent().getClassName());
        assertTrue(call.isFinishing());
        assertTrue(logged("onLeaveChannel"));
        // a remote user had joined: no DisconnectCall report, the session is still open
        assertTrue(endSession().contains("\"true\""));
    }

    @Test
    public void tooSmallBalanceShowsThePurchaseDialog() throws Exception {
        // With 30 coins the screen shows the purchase dialog at launch, and getUserId stays empty,
        // so no join uid was stored.
        CallingTest.login(30);
        VideoLCChatViewScreen call = AppHost.launch(fromCalling());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("", PreferenceStore.getUserId());
        dialog.findViewById(R.id.btnBuy).performClick();
        assertEquals(CoinActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        // Cancel leads to a confirm dialog whose continue1 returns home, as back does.
        dialog.findViewById(R.id.btnCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.continue1).performClick();
        assertEquals(HomeLCScreen.class.getName(), AppHost.nextStarted(call).getComponent().getClassName());
    }

    @Test
    public void remoteLeavingThenLeavingSendsTheDisconnectReport() throws Exception {
        CallingTest.login(100);
        VideoLCChatViewScreen call = AppHost.launch(fromCalling());
        AppHost.waitFor(() -> call.remoteView != null);
        // A remote leave is simulated by calling the RTC handler with the remote view's uid; the
        // view is gone only after the main looper advances three seconds.
        call.rtcEventHandler.onUserOffline((Integer) call.remoteView.getTag(), 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(call.remoteView);

        call.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.continue1).performClick();
        AppHost.nextStarted(call);
        // Unlike the first test, leaving after the remote user has left sends DisconnectCall, so
        // the session is already closed and the backend answers "No such call".
        assertTrue(endSession().contains("No such call"));
    }

    @Test
    public void homeFlowShowsTheFindingDialogJoinsAndItsBackArrowClosesIt() throws Exception {
        CallingTest.login(100);
        PreferenceStore.setSelectGender("1");
        VideoLCChatViewScreen call = AppHost.launch(flow("HomeScreen"));
        // The finding dialog shows while the join is in progress.
        assertTrue(call.findFriendDialog.isShowing());
        AppHost.waitFor(() -> call.remoteView != null && PreferenceStore.getBalance() == 70);
        assertEquals("Emma", call.dialogUserName.getText().toString());
        // The dialog closes two seconds after the join.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(call.findFriendDialog.isShowing());

        // In this flow a remote leave reopens the finding dialog; its back arrow closes it, and
        // three seconds later the screen starts home.
        call.rtcEventHandler.onUserOffline((Integer) call.remoteView.getTag(), 0);
        assertTrue(call.findFriendDialog.isShowing());
        call.findFriendDialog.findViewById(R.id.imgBack).performClick();
        assertFalse(call.findFriendDialog.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(HomeLCScreen.class.getName(), AppHost.nextStarted(call).getComponent().getClassName());
    }

    @Test
    public void playVideoFlowChargesEveryMinuteUntilTheBalanceRunsOut() throws Exception {
        CallingTest.login(100);
        // JoinRendomCall refuses ids that are not backend profiles, so 201 must be one; the
        // channel then becomes video_201_<uid>.
        VideoLCChatViewScreen call = AppHost.launch(flow("PlayVideoList").putExtra("id", "201"));
        AppHost.waitFor(() -> call.remoteView != null && PreferenceStore.getBalance() == 70);
        assertTrue(logged("channel : video_201_" + PreferenceStore.getUserId() + " uid : " + PreferenceStore.getUserId() + " elapsed : 0"));
        // Each 60 seconds of looper time brings another charge of 30: 70, then 40, then 10.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppHost.waitFor(() -> PreferenceStore.getBalance() == 40);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppHost.waitFor(() -> PreferenceStore.getBalance() == 10);
        // At 10 coins the purchase dialog has not shown yet. The next minute's charge is refused
        // because the backend charges only when the balance covers the per-call coins. The dialog
        // then shows and the balance stays 10.
        assertNull(call.purchaseDialog);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(call.purchaseDialog.isShowing());
        assertEquals(10, PreferenceStore.getBalance());
    }

    @Test
    public void playVideoRefusalShowsTheServerMessage() throws Exception {
        CallingTest.login(100);
        // 999 is no profile, so JoinRendomCall replies "This video is not available"; the screen
        // shows that text as a toast and neither joins nor charges.
        VideoLCChatViewScreen call = AppHost.launch(flow("PlayVideoList").putExtra("id", "999"));
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This video is not available", ShadowToast.getTextOfLatestToast());
        assertNull(call.remoteView);
        assertEquals(100, PreferenceStore.getBalance());
    }
}

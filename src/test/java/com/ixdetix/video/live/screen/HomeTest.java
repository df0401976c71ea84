/*
 * Tests for the home screen: the user list, retrying a failed load, switching region, toggling
 * likes stored as a comma-separated id list, row buttons that launch screens (including a camera
 * permission step), the bottom tabs, sending the FCM token to the backend, and the logout dialog.
 * openHome and glideModel are package-visible because EditProfileTest uses glideModel too. row
 * forces a fixed layout so a view holder exists for the asked position. click taps a view in a row
 * and returns the stored like list. started gives the class name of the next activity launched.
 */
package com.ixdetix.video.live.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;
import app.model.UserListResponse;

import backend.BackendServer;

import com.ixdetix.video.live.AppHost;
import com.ixdetix.video.live.LoginActivity;
import com.ixdetix.video.live.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final TestRule host = AppHost.rule();

    /** A logged-in user's home screen with its list loaded. */
    static HomeLCScreen openHome() throws Exception {
        AppHost.logIn("Ravi");
        HomeLCScreen home = Robolectric.buildActivity(HomeLCScreen.class).setup().get();
        // The adapter is set only once the list response has arrived, so callers can read rows as
        // soon as this returns.
        AppHost.waitFor(() -> home.homeList.getAdapter() != null);
        return home;
    }

    /** Waits until Glide has set the view's image and returns its request (which names the model loaded). */
    static String glideModel(ImageView view) {
        AppHost.waitFor(() -> view.getDrawable() != null);
        // String.valueOf turns a missing Glide tag into "null" instead of throwing, so a contains
        // check simply fails.
        return String.valueOf(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling alone creates no view holder, so the list is measured and laid out at
        // 1080x1920. Without that, findViewHolderForAdapterPosition returns null and reading
        // itemView throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String click(HomeLCScreen home, int position, int id) {
        row(home.homeList, position).findViewById(id).performClick();
        // Returns the stored like list so the like tests can check it straight after the tap. For
        // other ids the caller ignores it.
        return PreferenceStore.getSelectLike();
    }

    private static String started(Activity from) {
        return AppHost.nextStarted(from).getComponent().getClassName();
    }

    @Test
    public void homeListShowsStoredRegionAndBalance() throws Exception {
        HomeLCScreen home = openHome();
        // For this login the backend returns three users. The first is Asha, whose photo URL is
        // the backend base URL plus photos/p101.png.
        assertEquals(3, home.homeItems.size());
        View first = row(home.homeList, 0);
        assertEquals("Asha", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("India", ((TextView) first.findViewById(R.id.tvIndGlobal)).getText().toString());
        assertTrue(glideModel(first.findViewById(R.id.ivHome)).contains(AppHost.backend.baseUrl() + "photos/p101.png"));
        assertEquals(100, PreferenceStore.getBalance());
    }

    @Test
    public void homeTabRetriesAFailedLoad() throws Exception {
        AppHost.logIn("Ravi");
        String user = PreferenceStore.getUserIdentifier();
        // Identifier "999" makes the list request fail. The balance is preset to 55 so the test
        // can show that the failure resets it to 0.
        PreferenceStore.setUserIdentifier("999");
        PreferenceStore.setBalance(55);
        HomeLCScreen home = Robolectric.buildActivity(HomeLCScreen.class).setup().get();
        // The failed load leaves the adapter null, so the test waits for the progress dialog to
        // close instead.
        AppHost.waitFor(() -> !SubscriptionManager.progressDialog.isShowing());
        assertNull(home.homeList.getAdapter());
        assertEquals(0, PreferenceStore.getBalance());
        // After the real identifier is restored, tapping the home tab loads the list again and the
        // balance returns to 100.
        PreferenceStore.setUserIdentifier(user);
        home.homeButton.performClick();
        AppHost.waitFor(() -> home.homeList.getAdapter() != null);
        assertEquals(100, PreferenceStore.getBalance());
    }

    @Test
    public void regionSwitchStoresOtherRegionAndReloads() throws Exception {
        HomeLCScreen home = openHome();
        row(home.homeList, 0).findViewById(R.id.llytGlobal).performClick();
        // Tapping the global region stores status flag "2" and finishes this home screen so
        // another one can be started.
        assertEquals("2", PreferenceStore.getStatusFlag());
        assertTrue(home.isFinishing());
        HomeLCScreen global = AppHost.launch(AppHost.nextStarted(home));
        AppHost.waitFor(() -> global.homeList.getAdapter() != null);
        // Every user in the reloaded list has country "2", and the row label reads "Global".
        for (UserListResponse.UserSummary u : global.homeItems) {
            assertEquals("2", u.getCountry());
        }
        assertEquals("Global", ((TextView) row(global.homeList, 0).findViewById(R.id.tvIndGlobal)).getText().toString());
    }

    @Test
    public void likeTogglesIdWhereverItStands() throws Exception {
        HomeLCScreen home = openHome();
        // Rows 0 to 2 belong to users 101, 102 and 103. The trace: "" becomes "101", then ""
        // again; "102" becomes "102,101", with the new id added at the end. From "101,102,103",
        // removing the first, middle or last id gives the entries of unliked, and removing the
        // only id, "103", leaves "".
        assertEquals("101", click(home, 0, R.id.ibtnLikeHome));
        assertEquals(R.drawable.like_home_selected, shadowOf(((ImageView) row(home.homeList, 0)
                .findViewById(R.id.ibtnLikeHome)).getDrawable()).getCreatedFromResId());
        assertEquals("", click(home, 0, R.id.ibtnLikeHome));
        PreferenceStore.setSelectLike("102");
        assertEquals("102,101", click(home, 0, R.id.ibtnLikeHome));
        String[] unliked = {"102,103", "101,103", "101,102"};
        for (int position = 0; position < 3; position++) {
            PreferenceStore.setSelectLike("101,102,103");
            assertEquals(unliked[position], click(home, position, R.id.ibtnLikeHome));
        }
        PreferenceStore.setSelectLike("103");
        assertEquals("", click(home, 2, R.id.ibtnLikeHome));
    }

    @Test
    public void rowActionsOpenTheirScreens() throws Exception {
        HomeLCScreen home = openHome();
        click(home, 0, R.id.ivHalfHome);
        assertTrue(home.halfScreen);
        int screen = SubscriptionManager.getScreenHeight(home);
        // In half mode the row height is the screen height minus 25 percent, using integer
        // division. For a height of 1920 that is 1920 - 480 = 1440.
        assertEquals(screen - screen * 25 / 100, row(home.homeList, 0).findViewById(R.id.llytRowHome).getLayoutParams().height);
        click(home, 0, R.id.ivHalfHome);
        // A second tap on the same button turns compact mode off again.
        assertFalse(home.homeAdapter.isCompact);
        click(home, 0, R.id.ivBootMe);
        assertEquals(BoostMeLcActivity.class.getName(), started(home));
        click(home, 0, R.id.ivVipHome);
        assertEquals(VipPurchase.class.getName(), started(home));
        click(home, 1, R.id.ibtnChatHome);
        Intent chat = AppHost.nextStarted(home);
        assertEquals(ChatLCScreen.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries row 1's user id "102" as from_u_id and "Meera" as NAME.
        assertEquals("102", chat.getStringExtra("from_u_id"));
        assertEquals("Meera", chat.getStringExtra("NAME"));
        click(home, 1, R.id.ibtnVideoHome);
        // A video call first asks for CAMERA. The test grants the first requested permission, and
        // the call screen then starts with flag_status "1".
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertEquals("android.permission.CAMERA", ask.requestedPermissions[0]);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = AppHost.nextStarted(home);
        assertEquals(CallingLCScreen.class.getName(), call.getComponent().getClassName());
        assertEquals("Meera", call.getStringExtra("NAME"));
        assertEquals("1", call.getStringExtra("flag_status"));
    }

    @Test
    public void tabsShowNotificationsChatsAndProfile() throws Exception {
        HomeLCScreen home = openHome();
        home.notificationButton.performClick();
        assertEquals(View.VISIBLE, home.notificationLayout.getVisibility());
        // The notification list fills in asynchronously and holds three entries, with "New
        // message" in the first row.
        AppHost.waitFor(() -> home.notificationList.getAdapter() != null);
        assertEquals("New message", ((TextView) row(home.notificationList, 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(3, home.notificationItems.size());

        home.chatButton.performClick();
        assertEquals(View.VISIBLE, home.chatLayout.getVisibility());
        AppHost.waitFor(() -> home.chatList.getAdapter() != null);
        assertEquals(2, home.chatItems.size());
        View conversation = row(home.chatList, 0);
        String name = ((TextView) conversation.findViewById(R.id.title)).getText().toString();
        // Tapping a conversation opens chat with its title as NAME and its call id as c_id.
        conversation.findViewById(R.id.root).performClick();
        Intent chat = AppHost.nextStarted(home);
        assertEquals(ChatLCScreen.class.getName(), chat.getComponent().getClassName());
        assertEquals(name, chat.getStringExtra("NAME"));
        assertEquals(home.chatItems.get(0).getCallId(), chat.getStringExtra("c_id"));

        home.profileButton.performClick();
        assertEquals(View.VISIBLE, home.profileLayout.getVisibility());
        assertEquals("Ravi", ((TextView) home.findViewById(R.id.tvNameProfile)).getText().toString());
        assertEquals("100 Coins", home.coinText.getText().toString());
        // With no stored profile image, Glide loads the placeholder drawable, which shows in its
        // model as a resource id.
        assertTrue(glideModel(home.findViewById(R.id.ivProfileImage)).contains("model=" + R.drawable.placeholder_profile));
        // ids and screens are parallel arrays. The view at each index must start the screen at the
        // same index.
        int[] ids = {R.id.ivAngelVip, R.id.llytVip, R.id.llytCoin, R.id.llytNotification, R.id.ibtnEdit, R.id.llytProfile};
        Class<?>[] screens = {VipPurchase.class, VipPurchase.class, CoinActivity.class, NotificationLCScreen.class,
                EditProfileScreen.class, EditProfileScreen.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), started(home));
        }
    }

    @Test
    public void fcmTokenIsSentToBackend() throws Exception {
        HomeLCScreen home = openHome();
        String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
        // Reads the backend's private users map by reflection, keyed by user identifier, and then
        // that record's fcmId field.
        Field users = BackendServer.class.getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(AppHost.backend)).get(PreferenceStore.getUserIdentifier());
        Field fcm = user.getClass().getDeclaredField("fcmId");
        fcm.setAccessible(true);
        // The token upload finishes after the home screen starts, so the test polls. The checked
        // IllegalAccessException is rethrown as AssertionError because the lambda cannot throw it.
        AppHost.waitFor(() -> {
            try {
                return token.equals(fcm.get(user));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void logoutDialogClearsUserOrCloses() throws Exception {
        HomeLCScreen home = openHome();
        home.findViewById(R.id.llytLogout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling closes the dialog and keeps the user logged in.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PreferenceStore.getUserIdentifier().isEmpty());

        home.findViewById(R.id.llytLogout).performClick();
        // Confirming clears the identifier to "", starts LoginActivity and finishes the home
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLogout).performClick();
        assertEquals("", PreferenceStore.getUserIdentifier());
        assertEquals(LoginActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
    }
}

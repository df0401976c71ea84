/*
 * Runs the app's main screen: four panels (home, notification, chat, profile) switched by a bottom
 * row of tab buttons, with the home, chat and notification lists filled from a remote API through
 * Retrofit callbacks. onCreate inflates the layout and calls initViews, which finds the views,
 * wires the buttons, builds the lists, starts the first home load and sends the push token. Each
 * list load shows the shared SubscriptionManager progress dialog and dismisses it in both the
 * success and the failure callback. Taps inside home rows go through handleItemAction; a video tap
 * may show an interstitial ad first and then asks for camera permission before opening the call
 * screen. Likes, the status flag, the balance and the user identifier are read and written through
 * PreferenceStore.
 */
package com.ixdetix.video.live.screen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.ixdetix.video.live.LoginActivity;
import com.ixdetix.video.live.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bumptech.glide.Glide;
import com.greysonparrelli.permiso.Permiso;
import com.google.firebase.iid.FirebaseInstanceId;

import app.live.api.ApiFactory;
import app.live.adapter.ConversationAdapter;
import app.live.adapter.HomeAdapter;
import app.live.adapter.NotificationAdapter;
import app.ads.helper.AdHelper;
import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;
import app.model.CallInfo;
import app.model.CallListResponse;
import app.model.FcmTokenResponse;
import app.model.NotificationListResponse;
import app.model.UserListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the four tab buttons; onClick tells them apart by comparing the
 * clicked view with the stored button fields by reference.
 */
public class HomeLCScreen extends AppCompatActivity implements View.OnClickListener {
    public RecyclerView homeList, chatList, notificationList;
    /**
     * Rows of the home list, indexed by the adapter position that handleItemAction and
     * openCallScreen receive; replaced as a whole on each successful home load.
     */
    public List<UserListResponse.UserSummary> homeItems;
    /**
     * Conversation rows shown in the chat panel, replaced as a whole on each successful chat load.
     */
    public List<CallInfo> chatItems;
    public RelativeLayout homeMainLayout;
    public RelativeLayout homeLayout;
    public View tabView;
    public ImageButton homeButton, notificationButton, chatButton, profileButton;
    public LinearLayout mainTab, chatLayout, profileLayout, notificationLayout;
    public HomeAdapter homeAdapter;
    public ConversationAdapter chatAdapter;
    /**
     * Starts empty in initNotificationList; while it stays empty, each tap on the notification tab
     * triggers another load.
     */
    public List<NotificationListResponse.NotificationItem> notificationItems;
    /**
     * Kept in a field so the interstitial listener attached in the cancel handler can still
     * dismiss this dialog after the ad closes.
     */
    public Dialog logoutDialog;
    public TextView coinText;
    /**
     * Compact-row mode for the home adapter, flipped by the ivHalfHome button and reapplied after
     * each like; it starts false.
     */
    public Boolean halfScreen = false;

    /**
     * homeItems is set to an empty list before loadHomeList runs, so the size check in onClick
     * works even if the first response never arrives. The snap helper settles scrolling so the
     * nearest row lines up after a fling.
     */
    private void initHomeList() {
        homeList = (RecyclerView) findViewById(R.id.rvHomeList);
        homeItems = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        homeList.setLayoutManager(layoutManager);
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(homeList);
        loadHomeList();
    }

    /**
     * Only prepares the list and an empty backing list; notification data is fetched the first
     * time the notification tab is chosen.
     */
    private void initNotificationList() {
        notificationList = (RecyclerView) findViewById(R.id.rvNotificationist);
        notificationItems = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // No adapter is attached here; loadNotificationList sets one after a successful response.
        notificationList.setLayoutManager(layoutManager);
    }

    /**
     * Called once from initViews. The two VIP entries both open VipPurchase, and the edit button
     * and profile row both open EditProfileScreen, so each pair gives two ways to reach one
     * screen.
     */
    private void setClickListeners() {
        findViewById(R.id.ivAngelVip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeLCScreen.this, VipPurchase.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.llytVip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeLCScreen.this, VipPurchase.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.llytCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeLCScreen.this, CoinActivity.class);
                startActivity(intent);
            }
        });

        ((TextView) findViewById(R.id.tvNameProfile)).setText(PreferenceStore.getName());

        findViewById(R.id.llytNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeLCScreen.this, NotificationLCScreen.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.ibtnEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeLCScreen.this, EditProfileScreen.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.llytProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeLCScreen.this, EditProfileScreen.class);
                startActivity(intent);
            }
        });

        // Logout asks for confirmation through showLogoutDialog instead of clearing the session
        // straight away.
        findViewById(R.id.llytLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog(HomeLCScreen.this);
            }
        });
        // Loads the profile picture at startup; onResume repeats this so a changed image shows on
        // return.
        loadProfileImage();
    }

    /**
     * An empty stored image name shows the bundled placeholder. Otherwise the stored base URL and
     * the stored image name are joined as they are, with no separator added, and Glide loads the
     * result into the profile image view.
     */
    private void loadProfileImage() {
        if (PreferenceStore.getProfileImage().isEmpty()) {
            Glide.with(this)
                    .load(R.drawable.placeholder_profile)
                    .into(((ImageView) findViewById(R.id.ivProfileImage)));
        } else {
            Glide.with(this)
                    .load(PreferenceStore.getUrl() + PreferenceStore.getProfileImage())
                    .into(((ImageView) findViewById(R.id.ivProfileImage)));
        }
    }

    /**
     * Like the notification list, this only prepares the view; loadChatList attaches the adapter
     * after a successful response.
     */
    private void initChatList() {
        chatList = (RecyclerView) findViewById(R.id.rvChatList);
        chatItems = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        chatList.setLayoutManager(layoutManager);
    }

    /**
     * Switches to the chat panel: the chat layout is shown, the other three panels are hidden and
     * tabView is shown. The chat icon is marked selected and the tab bar turns white. A native
     * banner is loaded into the chat banner container on each call, and the conversation list is
     * fetched on each call, unlike the home and notification tabs, which reload only when their
     * lists are empty.
     */
    private void showChatTab() {
        SubscriptionManager.loadNativeBanner(HomeLCScreen.this, (LinearLayout) findViewById(R.id.banner));

        tabView.setVisibility(View.VISIBLE);
        homeLayout.setVisibility(View.GONE);
        profileLayout.setVisibility(View.GONE);
        chatLayout.setVisibility(View.VISIBLE);
        notificationLayout.setVisibility(View.GONE);

        mainTab.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        homeButton.setImageResource(R.drawable.home);
        notificationButton.setImageResource(R.drawable.notification_icon);
        chatButton.setImageResource(R.drawable.chat_selected);
        profileButton.setImageResource(R.drawable.profile_icon);
        // Fetching here means every visit to the chat tab, including the one triggered from
        // onResume, replaces the adapter with fresh data.
        loadChatList();
    }

    /**
     * Finds every view before anything uses it. The four tab buttons send their taps to onClick.
     * Then the three lists are built (the home list starts its load at once), the other click
     * listeners are attached, and the push token is sent. The custom font is applied to the whole
     * layout after the views exist.
     */
    private void initViews() {
        homeMainLayout = (RelativeLayout) findViewById(R.id.rlytHomeMain);
        tabView = (View) findViewById(R.id.tabView);
        homeLayout = (RelativeLayout) findViewById(R.id.rlytHome);
        homeButton = (ImageButton) findViewById(R.id.ibtnHome);
        notificationButton = (ImageButton) findViewById(R.id.ibtnNotification);
        chatButton = (ImageButton) findViewById(R.id.ibtnChat);
        profileButton = (ImageButton) findViewById(R.id.ibtnProfile);
        mainTab = (LinearLayout) findViewById(R.id.main_tab);
        chatLayout = (LinearLayout) findViewById(R.id.includeChat);
        notificationLayout = (LinearLayout) findViewById(R.id.includeNotification);
        profileLayout = (LinearLayout) findViewById(R.id.includeProfile);
        coinText = (TextView) findViewById(R.id.txtCoinProfile);

        homeButton.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);

        initHomeList();
        initChatList();
        initNotificationList();
        setClickListeners();
        updateFcmToken();

        SubscriptionManager.applyFontRecursively(homeMainLayout);
        // A launch extra noti_flag equal to "notification" opens the screen straight on the chat
        // tab instead of home.
        if (getIntent().hasExtra("noti_flag")) {
            if (getIntent().getStringExtra("noti_flag").equals("notification")) {
                showChatTab();
            }
        }
    }

    /**
     * Every activity result is handed to SubscriptionManager.handlePurchaseResult together with
     * the fixed string argument "false", after the superclass has handled it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SubscriptionManager.handlePurchaseResult(HomeLCScreen.this, requestCode, resultCode, data, "false");
    }


    /**
     * Each branch leaves exactly one of the four panels visible. Home hides tabView and uses the
     * transition drawable as the tab bar background; the other three show tabView and a white bar.
     * Each branch also sets which of the four icons looks selected.
     */
    @Override
    public void onClick(View view) {
        if (view == homeButton) {
            tabView.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
            chatLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.VISIBLE);
            notificationLayout.setVisibility(View.GONE);

            mainTab.setBackground(getResources().getDrawable(R.drawable.transition));
            homeButton.setImageResource(R.drawable.home_selected);
            notificationButton.setImageResource(R.drawable.notification);
            chatButton.setImageResource(R.drawable.chat);
            profileButton.setImageResource(R.drawable.profile);

            // homeItems stays empty when the first load failed or its status was false, so
            // returning to the home tab retries the load.
            if (homeItems.size() <= 0) {
                loadHomeList();
            }
        } else if (view == notificationButton) {
            // A native banner is loaded into the notification banner container each time this tab
            // is chosen.
            SubscriptionManager.loadNativeBanner(HomeLCScreen.this, (LinearLayout) findViewById(R.id.bannerNoti));
            tabView.setVisibility(View.VISIBLE);
            homeLayout.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
            chatLayout.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.VISIBLE);

            mainTab.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            homeButton.setImageResource(R.drawable.home);
            notificationButton.setImageResource(R.drawable.notification_selected);
            chatButton.setImageResource(R.drawable.chat_icon);
            profileButton.setImageResource(R.drawable.profile_icon);

            // The notification list is fetched only while no items are held, so later visits show
            // the data already loaded.
            if (notificationItems.size() <= 0) {
                loadNotificationList();
            }
        } else if (view == chatButton) {
            showChatTab();
        } else if (view == profileButton) {
            // Choosing the profile tab loads a native ad into f_native and refreshes the coin
            // label from the stored balance; a balance of 50 shows "50 Coins".
            FrameLayout adContainer = (FrameLayout) findViewById(R.id.f_native);
            AdHelper.loadFirstNativeAd(HomeLCScreen.this, adContainer);
            coinText.setText(PreferenceStore.getBalance() + " Coins");
            tabView.setVisibility(View.VISIBLE);
            homeLayout.setVisibility(View.GONE);
            chatLayout.setVisibility(View.GONE);
            profileLayout.setVisibility(View.VISIBLE);
            notificationLayout.setVisibility(View.GONE);

            mainTab.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            homeButton.setImageResource(R.drawable.home);
            notificationButton.setImageResource(R.drawable.notification_icon);
            chatButton.setImageResource(R.drawable.chat_icon);
            profileButton.setImageResource(R.drawable.profile_selected);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        // appRunning is set before the views are built.
        SubscriptionManager.appRunning = true;

        Window w = getWindow();

        // FLAG_SECURE is applied only while secureScreen is set. It stops the window from
        // being captured in screenshots or shown on non-secure displays.
        if (SubscriptionManager.secureScreen) {
            w.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);

        }


        // Runs after setContentView, because every findViewById in initViews needs the inflated
        // layout.
        initViews();
    }

    /**
     * Reloads the name, profile image and coin count from PreferenceStore, so values changed while
     * this screen was in the background show on return. onResume also runs right after onCreate,
     * so on first start these values are set a second time.
     */
    @Override
    public void onResume() {
        ((TextView) findViewById(R.id.tvNameProfile)).setText(PreferenceStore.getName());
        loadProfileImage();
        // The chat list is refreshed only when the chat panel is showing and an adapter exists;
        // showChatTab then fetches the conversation list again.
        if (chatLayout.getVisibility() == View.VISIBLE) {
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
                showChatTab();
            }
        }
        coinText.setText(PreferenceStore.getBalance() + " Coins");
        super.onResume();
    }

    /**
     * Gets the current push token from FirebaseInstanceId and posts it to "Home/UpdateFcm" with
     * the user identifier and package name. Appending an empty string lets a null token log as
     * "null" instead of failing. Both callbacks are empty, so neither the answer nor a failure has
     * any effect.
     */
    public void updateFcmToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("CheckTokenId", token + "");
        Call<FcmTokenResponse> call = ApiFactory.createService(PreferenceStore.getUrl()).updateFcmToken("Home/UpdateFcm",
                token,
                PreferenceStore.getUserIdentifier(), getPackageName()
        );

        call.enqueue(new Callback<FcmTokenResponse>() {
            @Override
            public void onResponse(Call<FcmTokenResponse> call, Response<FcmTokenResponse> response) {
            }

            @Override
            public void onFailure(Call<FcmTokenResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Requests the home rows with the stored list setting, the package name (passed twice), the
     * status flag and the user identifier. The progress dialog shown here is dismissed in both
     * callbacks.
     */
    public void loadHomeList() {
        SubscriptionManager.showProgressDialog(this);
        Call<UserListResponse> call = ApiFactory.createService(PreferenceStore.getUrl()).fetchHomeList(
                PreferenceStore.getRendomGirls(), getPackageName(),
                PreferenceStore.getStatusFlag(), getPackageName(),
                PreferenceStore.getUserIdentifier());

        call.enqueue(new Callback<UserListResponse>() {
            @Override
            public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                SubscriptionManager.dismissProgressDialog();
                UserListResponse responseData = response.body();
                // The balance is saved from any non-null body, even one whose status is false; the
                // balance string must parse as an int, for example "120" stores 120.
                if (responseData != null) {
                    PreferenceStore.setBalance(Integer.parseInt(responseData.getBalance()));
                }
                if (responseData != null && responseData.getStatus()) {
                    homeItems = new ArrayList<UserListResponse.UserSummary>();
                    homeItems = responseData.getUsers();
                    // A new adapter is built for every successful response; its listener passes
                    // the row position and the tapped child view to handleItemAction.
                    homeAdapter = new HomeAdapter(HomeLCScreen.this, homeItems, false, new HomeAdapter.HomeItemListener() {
                        @Override
                        public void onItemClick(int position, View view) {
                            handleItemAction(position, view);
                        }
                    });

                    // Setting the adapter replaces whatever the list showed before; a response
                    // that is null or has status false leaves the old rows in place.
                    homeList.setAdapter(homeAdapter);
                }
            }

            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                SubscriptionManager.dismissProgressDialog();
            }
        });
    }

    /**
     * Requests conversations with the stored chat list setting, the user identifier and the
     * package name. On success chatItems and chatAdapter are replaced, and onResume later uses
     * that adapter to decide whether to refresh.
     */
    public void loadChatList() {
        SubscriptionManager.showProgressDialog(this);
        Call<CallListResponse> call = ApiFactory.createService(PreferenceStore.getUrl()).fetchConversationList(
                PreferenceStore.getChatingList(),
                PreferenceStore.getUserIdentifier(),
                getPackageName());
        call.enqueue(new Callback<CallListResponse>() {
            @Override
            public void onResponse(Call<CallListResponse> call, Response<CallListResponse> response) {
                SubscriptionManager.dismissProgressDialog();
                CallListResponse responseData = response.body();
                // A null body or a false status keeps the previous adapter and items.
                if (responseData != null && responseData.getStatus()) {
                    chatItems = responseData.getData();
                    chatAdapter = new ConversationAdapter(HomeLCScreen.this, chatItems);
                    chatList.setAdapter(chatAdapter);
                }
            }

            @Override
            public void onFailure(Call<CallListResponse> call, Throwable t) {
                SubscriptionManager.dismissProgressDialog();
            }
        });
    }

    /**
     * Requests notifications with the stored notification setting, the package name (passed twice)
     * and the user identifier. The adapter is held only in a local variable, so nothing else on
     * this screen refreshes it.
     */
    public void loadNotificationList() {
        SubscriptionManager.showProgressDialog(this);
        Call<NotificationListResponse> call = ApiFactory.createService(PreferenceStore.getUrl()).fetchNotificationList(
                PreferenceStore.getNotificationList(),
                getPackageName(), PreferenceStore.getUserIdentifier(), getPackageName());
        call.enqueue(new Callback<NotificationListResponse>() {
            @Override
            public void onResponse(Call<NotificationListResponse> call, Response<NotificationListResponse> response) {
                SubscriptionManager.dismissProgressDialog();
                NotificationListResponse responseData = response.body();
                // Only a non-null body with a true status replaces notificationItems; otherwise
                // the list stays as it was and the next tab visit retries.
                if (responseData != null && responseData.getStatus()) {
                    notificationItems = responseData.getData();
                    NotificationAdapter notificationAdapter = new NotificationAdapter(HomeLCScreen.this, notificationItems);
                    notificationList.setAdapter(notificationAdapter);
                }
            }

            @Override
            public void onFailure(Call<NotificationListResponse> call, Throwable t) {
                SubscriptionManager.dismissProgressDialog();
            }
        });
    }

    /**
     * Opens the call screen for the home row at position, passing its image, name and country
     * under "flag_status" plus the fixed strings "2" and "1". The position must be a valid index
     * into the current homeItems.
     */
    private void openCallScreen(int position) {
        Intent callIntent = new Intent(HomeLCScreen.this, CallingLCScreen.class);
        callIntent.putExtra("Profile_img_url", homeItems.get(position).getProfileImage());
        callIntent.putExtra("NAME", homeItems.get(position).getName());
        callIntent.putExtra("call_status", "2");
        callIntent.putExtra("g_status", "1");
        callIntent.putExtra("flag_status", homeItems.get(position).getCountry());
        HomeLCScreen.this.startActivity(callIntent);
    }

    /**
     * Forwards permission results to Permiso so the callback registered in requestCameraPermission
     * receives them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * On API level LOLLIPOP or newer the activity is first registered with Permiso and the camera
     * permission is requested; on older levels the call screen opens directly.
     */
    private void callWithPermission(final int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Permiso.getInstance().setActivity(HomeLCScreen.this);
            requestCameraPermission(position);
        } else {
            openCallScreen(position);
        }
    }

    /**
     * The call screen opens only from the granted branch. If areAllPermissionsGranted() is false and
     * isPermissionPermanentlyDenied(CAMERA) is also false, nothing happens and no call is opened.
     */
    private void requestCameraPermission(final int position) {
        // Only CAMERA is requested, so areAllPermissionsGranted is true exactly when the camera
        // permission was granted.
        Permiso.IOnPermissionResult cameraPermission = new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                if (resultSet.areAllPermissionsGranted()) {
                    openCallScreen(position);
                } else if (resultSet.isPermissionPermanentlyDenied(Manifest.permission.CAMERA)) {
                    // The toast is posted through runOnUiThread so it is shown on the main thread
                    // whatever thread delivers the result.
                    HomeLCScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Please Allow this permission", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided token, String... permissions) {
                // The rationale is shown as a dialog with no title, the required-permission
                // message and an OK label; passing the token lets Permiso carry on with the
                // request after the user responds.
                Permiso.getInstance().showRationaleInDialog(null,
                        getString(R.string.msg_permissttvcsion_required),
                        getString(R.string.oksttvc),
                        token);
            }
        };
        Permiso.getInstance().requestPermissions(cameraPermission, Manifest.permission.CAMERA);
    }

    /**
     * Dispatches on the id of the tapped child view inside a home row; position indexes homeItems.
     */
    private void handleItemAction(final int position, final View view) {
        switch (view.getId()) {
            case R.id.ibtnVideoHome:
                showAdThenCall(HomeLCScreen.this, position);
                break;
            case R.id.ibtnLikeHome:
                // Likes are stored as one comma-separated string of user ids, and an id counts as
                // liked only when it equals one of the split entries exactly. For example "12,34"
                // splits into "12" and "34", so the id "3" is not a match.
                String likeList = PreferenceStore.getSelectLike();
                // An empty stored list splits into one empty entry, so splitIds.length is 1 even
                // when nothing is liked yet.
                String[] splitIds = PreferenceStore.getSelectLike().split(",");
                boolean isAlreadyLikeGirl = false;
                for (int i = 0; i < splitIds.length; i++) {
                    if (homeItems.get(position).getUserId().equals(splitIds[i])) {
                        isAlreadyLikeGirl = true;
                        break;
                    }
                }
                StringBuilder b = new StringBuilder();
                if (isAlreadyLikeGirl) {
                    String commaUserId = "," + homeItems.get(position).getUserId();
                    // Removing from a list of several ids deletes ",id," wherever it stands. For
                    // example, removing 12 from "12,34" leaves "34". A single-entry list has the
                    // bare id removed, so "12" becomes "".
                    if (splitIds.length > 1) {
                        // Wrapping the list in commas lets the first and last ids match ",id,"
                        // like the middle ones, and the regex then strips one leading and one
                        // trailing comma. Tracing 12 out of "12,34": ",12,34," becomes ",34," and
                        // then "34".
                        b.append(("," + likeList + ",").replace(commaUserId + ",", ",").replaceAll("^,|,$", ""));
                    } else {
                        b.append(likeList.replace(homeItems.get(position).getUserId(), ""));
                    }
                } else {
                    // A newly liked row plays the zoom animation on the tapped button after a 300
                    // ms delay on a Handler tied to the current thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin_like);
                            view.startAnimation(anim);
                        }
                    }, 300);

                    // The new id is appended, with a comma only if the list already has entries:
                    // "" becomes "56" and "12" becomes "12,56".
                    b.append(likeList);
                    if (likeList.isEmpty()) {
                        b.append(homeItems.get(position).getUserId());
                    } else {
                        b.append(",");
                        b.append(homeItems.get(position).getUserId());
                    }
                }
                // The rebuilt string replaces the stored like list before the adapter is asked to
                // redraw.
                PreferenceStore.setSelectLike(b.toString());
                // Compact mode is reapplied from halfScreen before notifyDataSetChanged(), so a like does
                // not reset the row layout.
                if (halfScreen) {
                    homeAdapter.setCompact(true);
                } else {
                    homeAdapter.setCompact(false);
                }
                homeAdapter.notifyDataSetChanged();
                break;
            // Flips halfScreen, sets the adapter's compact mode to match, and swaps the button
            // background so it shows the current mode; the whole list is then redrawn.
            case R.id.ivHalfHome:
                if (halfScreen) {
                    halfScreen = false;
                    homeAdapter.setCompact(false);
                    view.setBackgroundResource(R.drawable.full_screen_home);
                    homeAdapter.notifyDataSetChanged();
                } else {
                    halfScreen = true;
                    homeAdapter.setCompact(true);
                    view.setBackgroundResource(R.drawable.haf_screen_home);
                    homeAdapter.notifyDataSetChanged();
                }

                break;
            // If the stored map exists and has no entry for this user, the user is added with
            // false and the map is saved; an existing entry is left unchanged, and a null map
            // skips this step. The chat screen then opens with the row's id, image and name, an
            // empty message list and several fixed values.
            case R.id.ibtnChatHome:
                HashMap<String, Boolean> hashmap = PreferenceStore.getHashMap();
                if (hashmap != null) {
                    Boolean flag = hashmap.get(homeItems.get(position).getUserId());
                    if (flag == null) {
                        hashmap.put(homeItems.get(position).getUserId(), false);
                        PreferenceStore.setHashMap(hashmap);
                    }
                }
                Intent chatIntent = new Intent(HomeLCScreen.this, ChatLCScreen.class);
                chatIntent.putExtra("from_u_id", homeItems.get(position).getUserId());
                chatIntent.putExtra("Profile_img_url", homeItems.get(position).getProfileImage());
                chatIntent.putExtra("NAME", homeItems.get(position).getName());
                chatIntent.putExtra("MSGLIST", new ArrayList<>());
                chatIntent.putExtra("Online", "1");
                chatIntent.putExtra("Position", 12121);
                chatIntent.putExtra("call_status", "2");
                chatIntent.putExtra("g_status", "1");
                chatIntent.putExtra("unreadCount", "0");
                chatIntent.putExtra("screen_isfrom", "SpinActivity");
                startActivity(chatIntent);
                break;
            // Opens the boost screen with no extras.
            case R.id.ivBootMe:
                startActivity(new Intent(HomeLCScreen.this, BoostMeLcActivity.class));
                break;
            // Stores status flag "1", starts a fresh instance of this screen and finishes the
            // current one, so the new instance's loadHomeList sends the new flag.
            case R.id.llytIndia:
                PreferenceStore.setStatusFlag("1");
                startActivity(new Intent(HomeLCScreen.this, HomeLCScreen.class));
                finish();
                break;
            // Same restart as above but with status flag "2".
            case R.id.llytGlobal:
                PreferenceStore.setStatusFlag("2");
                startActivity(new Intent(HomeLCScreen.this, HomeLCScreen.class));
                finish();
                break;
        }
    }


    /**
     * Builds a non-cancelable, full-width, centered dialog with a transparent background, and
     * loads a native ad into the dialog's own f_native container. Logout clears the stored user
     * identifier, opens LoginActivity with CLEAR_TOP and NEW_TASK, and finishes this screen;
     * cancel may first show an interstitial.
     */
    public void showLogoutDialog(final Activity activity) {
        logoutDialog = new Dialog(activity);
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        logoutDialog.setContentView(R.layout.dialog_logout);
        logoutDialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(logoutDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        logoutDialog.getWindow().setAttributes(lp);
        FrameLayout appInstallAdContainer = (FrameLayout) logoutDialog.findViewById(R.id.f_native);
        AdHelper.loadFirstNativeAd(activity, appInstallAdContainer);
        TextView tvLogoutTitle = (TextView) logoutDialog.findViewById(R.id.tvLogoutTitle);
        Button btnLogout = (Button) logoutDialog.findViewById(R.id.btnLogout);
        Button btnCancel = (Button) logoutDialog.findViewById(R.id.btnCancel);

        tvLogoutTitle.setText("Logout " + activity.getString(R.string.app_name));

        SubscriptionManager.applyFontRecursively((RelativeLayout) logoutDialog.findViewById(R.id.rlytLogout));

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the identifier to an empty string is what ends the session on this
                // device before the login screen starts.
                PreferenceStore.setUserIdentifier("");
                Intent i = new Intent(HomeLCScreen.this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ready interstitial gets a listener that, when dismissed, closes the dialog,
                // re-enables ads and loads the next one.
                final InterstitialAd ad = AdHelper.getReadyInterstitial(activity);
                if (ad != null) {
                    ad.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            logoutDialog.dismiss();
                            AdHelper.enableAdsAfterDelay();
                            AdHelper.loadInterstitial(activity);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }
                    });
                }
                // The dialog closes at once when no ad is ready or
                // PreferenceStore.getPurchaseSubs() is true, and also when the ad exists but is
                // not loaded. Only a loaded ad goes to the delayed show; in that case the dialog
                // stays open until onInterstitialDismissed closes it.
                if (ad == null || PreferenceStore.getPurchaseSubs()) {
                    logoutDialog.dismiss();
                } else {
                    try {
                        if (!ad.isAdLoaded()) {
                            logoutDialog.dismiss();
                        } else {
                            try {
                                // A progress dialog covers the wait; the show_sce string resource
                                // is parsed as the delay in milliseconds, and a value that is not
                                // a number throws NumberFormatException, which the surrounding
                                // catch prints.
                                SubscriptionManager.showProgressDialog(activity);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SubscriptionManager.dismissProgressDialog();
                                        // The show-ad flag is set to "false" just before the ad
                                        // appears, which turns off the ad step in showAdThenCall
                                        // until the flag is "true" again.
                                        PreferenceStore.setShowAd("false");
                                        ad.show();
                                    }
                                }, Long.parseLong(getString(R.string.show_sce)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        logoutDialog.show();
    }

    /**
     * An ad is considered only when both getIsRemoveAds() and getShowAd() return "true"; every
     * other path goes straight to callWithPermission. When a loaded ad is shown, the call starts
     * only from onInterstitialDismissed, after which ads are re-enabled with a delay and the next
     * interstitial is loaded.
     */
    private void showAdThenCall(final Activity activity, final int position) {
        if (PreferenceStore.getIsRemoveAds().equals("true")) {
            if (PreferenceStore.getShowAd().equals("true")) {
                final InterstitialAd ad = AdHelper.getReadyInterstitial(activity);
                if (ad != null) {
                    ad.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {

                            Log.e("Interstitialssss", "Interstitial ad failed to load: " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.d("Interstitialssss", "Interstitial ad is loaded and ready to be displayed!");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            Log.d("Interstitialssss", "Interstitial ad clicked!");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.e("Interstitialssss", "onInterstitialDismissed");
                            callWithPermission(position);
                            AdHelper.enableAdsAfterDelay();
                            AdHelper.loadInterstitial(activity);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Log.d("Interstitialssss", "Interstitial ad impression logged!");
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial displayed callback
                            Log.e("Interstitialssss", "Interstitial ad displayed.");
                        }
                    });
                }
                // No ready ad, or an ad that is not loaded yet, means the call goes ahead without
                // waiting.
                if (ad == null) {
                    callWithPermission(position);
                } else {
                    try {
                        if (!ad.isAdLoaded()) {
                            callWithPermission(position);
                        } else {
                            try {
                                // The progress dialog covers the delay read from show_sce in
                                // milliseconds; once it expires the dialog is dismissed, the
                                // show-ad flag becomes "false" and the ad is shown.
                                SubscriptionManager.showProgressDialog(activity);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SubscriptionManager.dismissProgressDialog();
                                        PreferenceStore.setShowAd("false");
                                        ad.show();
                                    }
                                }, Long.parseLong(getString(R.string.show_sce)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            } else {
                callWithPermission(position);
            }
        } else {
            callWithPermission(position);
        }

    }
}

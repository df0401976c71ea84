/*
 * Shows the server's notification list. onCreate binds the back button and a native banner, then
 * initRecycler gives the list a vertical layout and calls loadNotifications. That request uses the
 * stored base URL, list path and user identifier, and on a successful status binds a new
 * NotificationAdapter. A progress dialog covers the request and is closed on both response and
 * failure.
 */
package com.ixdetix.video.live.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.video.live.R;

import app.live.adapter.NotificationAdapter;
import app.live.api.ApiFactory;
import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;
import app.model.NotificationListResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class NotificationLCScreen extends AppCompatActivity {

    public ImageButton ibtnBack;
    /**
     * Starts as an empty list and is replaced, not appended to, by the data list of a successful
     * response.
     */
    public List<NotificationListResponse.NotificationItem> notifications;
    public RecyclerView recyclerView;

    private void initRecycler() {
        recyclerView = findViewById(R.id.rvNotificationist);
        notifications = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // No adapter is attached until the response arrives, so the list stays blank while loading
        // and after any failed or rejected request.
        loadNotifications();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_lc_screen);

        ibtnBack = findViewById(R.id.ibtnBack);

        ibtnBack.setVisibility(View.VISIBLE);

        LinearLayout bannerContainer = findViewById(R.id.bannerNoti);
        // The banner loads into bannerNoti on its own, independent of the list request.
        SubscriptionManager.loadNativeBanner(this, bannerContainer);

        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        initRecycler();
    }

    public void loadNotifications() {
        SubscriptionManager.showProgressDialog(this);
        // The package name is passed in two separate parameter positions of fetchNotificationList.
        Call<NotificationListResponse> responseCall = ApiFactory.createService(PreferenceStore.getUrl()).fetchNotificationList(PreferenceStore.getNotificationList(), this.getPackageName(), PreferenceStore.getUserIdentifier(), this.getPackageName());
        responseCall.enqueue(new Callback<NotificationListResponse>() {
            @Override
            public void onResponse(Call<NotificationListResponse> call, Response<NotificationListResponse> response) {
                // Closed before the body is checked, so the dialog goes away in every response
                // branch.
                SubscriptionManager.dismissProgressDialog();
                NotificationListResponse notificationResponse = response.body();
                // A null body, which Retrofit gives for an unsuccessful HTTP status, or a false
                // status leaves the list without an adapter.
                if (notificationResponse != null && notificationResponse.getStatus()) {
                    notifications = notificationResponse.getData();
                    // A fresh adapter is built for each successful load instead of updating an
                    // existing one.
                    NotificationAdapter adapter = new NotificationAdapter(NotificationLCScreen.this, notifications);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<NotificationListResponse> call, Throwable t) {
                // Failure is silent apart from closing the dialog.
                SubscriptionManager.dismissProgressDialog();
            }
        });
    }

}

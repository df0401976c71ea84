/*
 * Runs a one-to-one chat screen: it shows the conversation passed in the launch intent, asks the
 * server for the message list again about every three seconds while the screen is active, sends
 * text and image messages, and opens a photo panel filled from device images, the camera and the
 * system picker. Polling is a chain that reschedules itself on the handler field and is gated by
 * isActive: onCreate and onRestart start it, and onPause, the back arrow and the back press cancel
 * it. Leaving the screen or starting a call may first show an interstitial ad, and the exit or
 * call then waits until that ad is dismissed. A home key watcher asks the server to end automatic
 * messages once per departure, using a static flag on SplashLCScreen.
 */
package com.ixdetix.video.live.screen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.greysonparrelli.permiso.Permiso;
import com.ixdetix.video.live.R;
import com.ixdetix.video.live.comman.CircleImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.live.api.ApiFactory;
import app.live.api.ApiResponse;
import app.live.adapter.ChatMessageAdapter;
import app.live.adapter.ChatPhotosAdapter;
import app.ads.helper.AdHelper;
import app.ads.helper.HomeKeyWatcher;
import app.video.live.core.util.ImagePicker;
import app.ads.helper.PreferenceStore;
import app.ads.helper.SpaceItemDecoration;
import app.ads.helper.SubscriptionManager;
import app.model.CallInfo;
import app.model.ChatItem;
import app.model.ChatMessagesResponse;
import app.model.MessageResponse;
import app.model.RefreshChatResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The static methods ending in Of only forward to instance methods of the screen they are given,
 * so the anonymous listeners below can reach them by passing ChatLCScreen.this.
 */
public class ChatLCScreen extends AppCompatActivity {

    /**
     * Only the refresh poll posts to this handler, so removeCallbacksAndMessages(null) on it stops
     * polling without touching the ad delay, which uses its own Handler. The field is built with
     * the no-argument constructor while the activity is constructed on the main thread, so its
     * posts run on the main looper.
     */
    public Handler handler = new Handler();
    public Runnable refreshRunnable;
    /**
     * pickImageFromGallery starts the system picker with this code, and onActivityResult matches
     * it before reading the chosen file path.
     */
    public static final int GALLERY_REQUEST_CODE = 1003;
    /**
     * onActivityResult hands results carrying this code to imagePicker.handleResult.
     */
    public static int CAMERA_REQUEST_CODE = 64;
    public static int SECOND_REQUEST_CODE = 74;
    public static int THIRD_REQUEST_CODE = 84;
    public RecyclerView messagesList;
    public ChatMessageAdapter chatAdapter;
    public ImageButton sendButton;
    public EditText messageInput;
    /**
     * Static, so the value written by the most recently created screen is the one that every
     * instance sees. It is sent as the other party's id in refresh, send and upload requests.
     */
    public static String fromUserId;
    public String userName;
    /**
     * Static, and holds a path relative to PreferenceStore.getUrl(): Glide loads the joined URL,
     * while the call screen gets the raw value.
     */
    public static String profileImageUrl;
    public String onlineStatus, callStatus, groupStatus, screenFrom;
    public LinearLayout backArrow;
    public TextView toolbarTitle;
    public CircleImageView toolbarImage;
    public ImageView attachButton;
    public RelativeLayout galleryLayout;
    public RecyclerView galleryRecycler;
    public TextView noImageText;
    /**
     * Comes from the MSGLIST extra and is handed to chatAdapter. refreshChatMessages refills this
     * same list object in place and never assigns a new one.
     */
    public ArrayList<CallInfo.ChatMessage> messageItems;
    /**
     * The list given to galleryAdapter. showGalleryPanel makes a new one on every open, and once
     * loaded, index 0 and 1 hold the fixed camera and gallery entries.
     */
    public ArrayList<ChatItem> galleryItems;
    /**
     * Built by initGallery and then copied into galleryItems. Photos added later go only into
     * galleryItems.
     */
    public ArrayList<ChatItem> allGalleryItems;
    public ChatPhotosAdapter galleryAdapter;
    /**
     * Created only in initGallery, so takePhoto and camera results depend on the gallery having
     * loaded at least once.
     */
    public ImagePicker imagePicker;
    public LinearLayout profileLayout;
    public ImageView videoCallButton, secondVideoCallButton;
    public Bitmap previewBitmap;
    public int position;
    /**
     * Read when each refresh reply arrives: only while it is true is the next poll scheduled.
     * onCreate and onRestart set it, and onPause and the home or recents keys clear it.
     */
    public boolean isActive = false;
    public HomeKeyWatcher mHomeKeyWatcher;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_screen);

        // Set before the first refresh so that its reply schedules the next poll.
        isActive = true;

        final Window window = getWindow();
        // FLAG_SECURE blocks screenshots and display on non-secure screens while
        // SubscriptionManager.secureScreen is true.
        if (SubscriptionManager.secureScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        SubscriptionManager.logPageEvent("Chat");


        // Both callbacks do the same thing. They mark the screen inactive so a reply still in
        // flight schedules no further poll, and they call endAutoMessage only while the shared
        // static SplashLCScreen.launchChecked is false, then set it, so repeated presses send one
        // request until onRestart clears it.
        mHomeKeyWatcher = new HomeKeyWatcher(getApplicationContext());
        mHomeKeyWatcher.setListener(new HomeKeyWatcher.Listener() {
            @Override
            public void onHomeKey() {
                Log.e("APPKIll", "kill");

                isActive = false;

                if (!SplashLCScreen.launchChecked) {

                    endAutoMessage();

                    SplashLCScreen.launchChecked = true;
                }
            }

            @Override
            public void onRecentApps() {
                isActive = false;

                if (!SplashLCScreen.launchChecked) {

                    endAutoMessage();

                    SplashLCScreen.launchChecked = true;
                }

            }
        });
        // Started here and stopped in onDestroy.
        mHomeKeyWatcher.startWatching();

        messagesList = findViewById(R.id.listMessages);
        sendButton = findViewById(R.id.sendMessageButton);
        messageInput = findViewById(R.id.MessageWrapper);
        backArrow = findViewById(R.id.arrow_back);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarImage = findViewById(R.id.toolbar_image);
        attachButton = findViewById(R.id.sendFileButton);
        galleryLayout = findViewById(R.id.gallery);
        galleryRecycler = findViewById(R.id.recyclerView);
        noImageText = findViewById(R.id.no_image_text);
        profileLayout = findViewById(R.id.profile_lyr);
        videoCallButton = findViewById(R.id.video_call_btn);
        secondVideoCallButton = findViewById(R.id.video_call_btn1);

        // MSGLIST must hold an ArrayList of CallInfo.ChatMessage. The Online and screen_isfrom
        // extras must be present, since equals is called on both later.
        messageItems = (ArrayList<CallInfo.ChatMessage>) getIntent().getSerializableExtra("MSGLIST");
        fromUserId = getIntent().getStringExtra("from_u_id");
        profileImageUrl =  getIntent().getStringExtra("Profile_img_url");
        userName = getIntent().getStringExtra("NAME");
        onlineStatus = getIntent().getStringExtra("Online");
        callStatus = getIntent().getStringExtra("call_status");
        groupStatus = getIntent().getStringExtra("g_status");
        screenFrom = getIntent().getStringExtra("screen_isfrom");
        position = getIntent().getIntExtra("Position", 0);
        String unreadCount = getIntent().getStringExtra("unreadCount");
        String chatId = getIntent().getStringExtra("c_id");

        // unreadCount is parsed as a decimal string, and only a positive count sends the read-all
        // request. For example, "3" sends it and "0" does not. If c_id is missing, String.valueOf
        // turns the null into the text "null".
        if (unreadCount != null && Integer.parseInt(unreadCount) > 0) {
            markAllMessagesRead(String.valueOf(chatId));
        }

        // One animation instance drives both call buttons, so they zoom in together.
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        videoCallButton.startAnimation(myAnim);
        secondVideoCallButton.startAnimation(myAnim);

        // The request is enqueued before chatAdapter is assigned. Retrofit on Android delivers the
        // reply on the main thread, which cannot happen until onCreate returns, so the adapter
        // exists by the time the reply is handled.
        refreshChatMessages();

        // Only the value "1" gets the live border; any other value leaves the profile area
        // transparent.
        if(onlineStatus.equals("1")){
            profileLayout.setBackgroundResource(R.drawable.rounded_chat_border_live);
        }else {
            profileLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        // Initilalize the message title
        toolbarTitle.setText(this.userName);

        // Display the profile image
        Glide
                .with(this)
                .load(PreferenceStore.getUrl() + profileImageUrl) // thumbnail url goes here
        .into(toolbarImage);

        //Initialize the recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        messagesList.setHasFixedSize(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messagesList.setBackgroundResource(R.color.colorWhite);
        messagesList.setBackgroundColor(Color.TRANSPARENT);

        // Initialize Adapter Class for chatMessages realted operations
        messagesList.setLayoutManager(layoutManager);
        // The adapter is built over messageItems itself, so later in-place refills show up after
        // notifyDataSetChanged.
        chatAdapter = new ChatMessageAdapter(this, messageItems);

        // Scroll the view to user latest message
        messagesList.setAdapter(chatAdapter);
        // onCreate already runs on the UI thread, so this runs at once. It jumps to the last
        // index; with 12 messages that is position 11.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.notifyDataSetChanged();
                messagesList.scrollToPosition(messageItems.size() - 1);

            }
        });

        // Send the typed message to Client
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trim serves only the blank check: "  hi  " is sent untrimmed, while "   " is
                // not sent. The input is cleared in both cases and before any server reply, and
                // the sent message appears only when sendMessage gets its reply.
                if (!messageInput.getText().toString().trim().equals("")) {
                    // Get the typed message
                    sendMessage(messageInput.getText().toString());


                }
                messageInput.setText("");
            }
        });

        //Display the Chat list Screen
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the poll chain first, so no refresh fires while the ad shows or after the
                // screen closes.
                handler.removeCallbacks(refreshRunnable);
                handler.removeCallbacksAndMessages(null);
                finishAfterAdOf(ChatLCScreen.this,ChatLCScreen.this);

            }
        });


        // Both call buttons take the same ad-then-call path.
        videoCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callAfterAdOf(ChatLCScreen.this,ChatLCScreen.this);
            }
        });

        secondVideoCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callAfterAdOf(ChatLCScreen.this,ChatLCScreen.this);
            }
        });

        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the panel restores the attach icon. Opening it hides the keyboard and
                // rebuilds the whole gallery, with a new list, adapter and permission check, on
                // every open.
                if (galleryLayout.getVisibility() == View.VISIBLE) {
                    galleryLayout.setVisibility(View.GONE);
                    attachButton.setImageResource(R.drawable.attach);
                } else {
                    galleryLayout.setVisibility(View.VISIBLE);
                    hideKeyboard(view);
                    showGalleryPanel();

                }
            }
        });


        // When the text field gains focus the panel closes, so the keyboard and the photo grid are
        // not on screen together.
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    galleryLayout.setVisibility(View.GONE);
                    attachButton.setImageResource(R.drawable.attach);
                }
            }
        });

    }

    /**
     * Asks for write storage, read storage and camera together. Full grant loads the gallery.
     * Otherwise the first permanently denied permission in the order write, read, camera picks the
     * message; for example, if read storage and camera are both permanently denied, the storage
     * text is shown. Any other denial gets the generic text.
     */
    private void checkPermissionsAndLoadGallery() {
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {

                // The grant branch calls initGallery directly, without runOnUiThread, unlike the
                // branches below.
                if (resultSet.areAllPermissionsGranted()) {
                    initGalleryOf(ChatLCScreen.this);
                    return;
                }

                if (resultSet.isPermissionPermanentlyDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setGalleryVisibilityOf(ChatLCScreen.this, false, false);
                            getNoImageText(ChatLCScreen.this).setText(R.string.missing_per_whristtvcte_storage);
                        }
                    });
                    return;
                }

                if (resultSet.isPermissionPermanentlyDenied(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setGalleryVisibilityOf(ChatLCScreen.this, false, false);
                            getNoImageText(ChatLCScreen.this).setText(R.string.missing_per_whristtvcte_storage);
                        }
                    });
                    return;
                }

                if (resultSet.isPermissionPermanentlyDenied(Manifest.permission.CAMERA)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setGalleryVisibilityOf(ChatLCScreen.this, false, false);
                            getNoImageText(ChatLCScreen.this).setText(R.string.missing_per_camsttvcera);

                        }
                    });
                    return;
                }

                // This is reached when something was denied but nothing was denied permanently.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setGalleryVisibilityOf(ChatLCScreen.this, false, false);
                        getNoImageText(ChatLCScreen.this).setText(R.string.missisttvcng_per);
                    }
                });
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided token, String... permissions) {
                // Shows Permiso's rationale dialog with no title. Passing the token back lets
                // Permiso continue the request once the user has confirmed.
                Permiso.getInstance().showRationaleInDialog(null, getString(R.string.msg_permissttvcsion_required), getString(R.string.oksttvc), token);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Returns one ChatItem per image row in MediaStore's external images table, newest first, with
     * only the DATA file path set. A null cursor gives an empty list.
     */
    private ArrayList<ChatItem> loadGalleryImages() {
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // The rows are sorted by the datetaken column, descending.
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");

        ArrayList<ChatItem> items = new ArrayList<ChatItem>();

        int columnIndex;
        if (cursor != null) {
            // Each row is reached by moveToPosition with the DATA column looked up again; for 40
            // images, rows 0 to 39 become 40 items in the same order.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                ChatItem item = new ChatItem();
                item.setPath(cursor.getString(columnIndex));
                items.add(item);
            }
        }

        Log.e("fatch in", "images");
        return items;
    }

    /**
     * Fills the photo grid: two fixed entries followed by the device images. It expects
     * showGalleryPanel to have created galleryItems and galleryAdapter already, because it clears
     * and refills that list.
     */
    private void initGallery() {
        imagePicker = new ImagePicker(this);


        allGalleryItems = new ArrayList<>();

        // Two fixed entries come before the device photos
        ChatItem cameraItem = new ChatItem();
        // These two items carry the literal paths "camera" and "gallery" instead of file paths,
        // and they take indexes 0 and 1.
        cameraItem.setPath("camera");

        ChatItem galleryItem = new ChatItem();
        galleryItem.setPath("gallery");
        allGalleryItems.add(cameraItem);
        allGalleryItems.add(galleryItem);
        // With 3 device photos, the list holds 5 items: camera, gallery, then the photos from
        // newest to oldest.
        allGalleryItems.addAll(loadGalleryImages());

        if (!allGalleryItems.isEmpty() && (allGalleryItems.size() > 0)) {
            setGalleryVisibility(false, true);

            // Refills the list that was given to galleryAdapter instead of assigning a new one,
            // then notifies the adapter of the change.
            galleryItems.clear();
            galleryItems.addAll(allGalleryItems);
            galleryAdapter.notifyDataSetChanged();

        } else {
            setGalleryVisibility(false, false);

            noImageText.setText(R.string.no_photo_fosttvcund);
        }
    }

    /**
     * galleryRecycler is the only view this changes. The progress case and the case with neither
     * flag both hide it, and only grid alone shows it.
     */
    private void setGalleryVisibility(boolean progress, boolean grid) {
        if (progress) {


            galleryRecycler.setVisibility(View.GONE);
        } else if (grid) {


            galleryRecycler.setVisibility(View.VISIBLE);
        } else {


            galleryRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the new photo at index 2, just after the two fixed entries, and reports one insertion
     * at that index. galleryItems must already hold at least two items, which initGallery
     * guarantees.
     */
    private void addPhotoToChat(String photoPath) {
        Log.v("IMAGE", "ADDED NEW PHOTOPath: " + photoPath);
        ChatItem new_item = new ChatItem();
        new_item.setPath(photoPath);
        galleryItems.add(2, new_item);

        galleryAdapter.notifyItemInserted(2);
    }

    /**
     * Opens CallingLCScreen with the profile, name and status extras this screen received, plus
     * the flag from PreferenceStore. This screen stays open underneath.
     */
    private void openCallScreen() {
        Intent callingScreen = new Intent(ChatLCScreen.this, CallingLCScreen.class);
        callingScreen.putExtra("Profile_img_url", profileImageUrl);
        callingScreen.putExtra("NAME", userName);
        callingScreen.putExtra("call_status", callStatus);
        callingScreen.putExtra("g_status", groupStatus);
        callingScreen.putExtra("flag_status", PreferenceStore.getStatusFlag());
        startActivity(callingScreen);
    }

    /**
     * Ends this screen. Both branches call finish(), and screenFrom must not be null because
     * equals is called on it.
     */
    private void finishScreen() {
        if (screenFrom.equals("SpinActivity")) {

            finish();
        } else {
            finish();
        }
    }

    /**
     * Hides the soft keyboard attached to the window of the given view, so any view on this screen
     * will do.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == GALLERY_REQUEST_CODE) {
                Log.v("GALLEY", "GOT NEW PHOTO");
                String imagePath = null;
                // A gallery result must carry data. The picked content URI is turned into a file
                // path by reading its DATA column from the first row.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = null;
                // If the URI or cursor is null, imagePath stays null and nothing is added. The
                // cursor is closed only after the path has been read.
                if ((selectedImage) != null) {
                    c = getContentResolver().query(
                            selectedImage, filePath, null, null, null);
                }
                if (c != null) {
                    c.moveToFirst();
                }
                int columnIndex = 0;
                if (c != null) {
                    columnIndex = c.getColumnIndex(filePath[0]);
                }
                if (c != null) {
                    imagePath = c.getString(columnIndex);
                }

                Log.v("GALLEY", "BEFORE NEW PHOTOSize: " + allGalleryItems.size());
                // An empty or null path adds nothing. A valid path goes into galleryItems, not
                // allGalleryItems, which is why the logged size does not change.
                if (imagePath != null && !imagePath.isEmpty()) {
                    // done from gallery
                    addPhotoToChat(imagePath);
                    Log.v("GALLEY", "ADDED NEW PHOTOSize: " + allGalleryItems.size());
                }
                if (c != null) {
                    c.close();
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                // RESULT_OK is passed as a constant because the outer check has already confirmed
                // it. An empty or null path from the picker adds nothing.
                ImagePicker.PickResult pickResult = imagePicker.handleResult(CAMERA_REQUEST_CODE, Activity.RESULT_OK, data);
                if (pickResult.getPath() != null && !pickResult.getPath().isEmpty()) {
                    addPhotoToChat(pickResult.getPath());
                }
            } else {
                // Any other request code with RESULT_OK is only logged.
                Log.v("CAMERA", "ERROR");
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open photo panel. Only when the panel is closed does
        // the press stop polling and go through the ad-then-finish path.
        if (galleryLayout.getVisibility() == View.VISIBLE) {
            galleryLayout.setVisibility(View.GONE);
            attachButton.setImageResource(R.drawable.attach);
        } else {
            handler.removeCallbacks(refreshRunnable);
            handler.removeCallbacksAndMessages(null);
            showAdThenFinish(this);
        }
    }

    /**
     * Stops polling: the flag blocks a reply that is already in flight from rescheduling, and
     * clearing the handler drops the post that is waiting.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Passes results to Permiso, without which the callback in checkPermissionsAndLoadGallery
     * would never fire.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The poll that onPause stopped starts again. Resetting launchChecked lets the next home
        // or recents press send endAutoMessage again.
        isActive = true;
        SplashLCScreen.launchChecked = false;
        refreshChatMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes startWatching from onCreate.
        mHomeKeyWatcher.stopWatching();
    }

    /**
     * Sends the user id, fromUserId and package name to Chat/RefreshChat, and each reply replaces
     * the whole shown conversation.
     */
    public void refreshChatMessages() {
        try {
            ApiFactory.createService(PreferenceStore.getUrl()).refreshChat("Chat/RefreshChat",PreferenceStore.getUserIdentifier(), fromUserId, getPackageName()).enqueue(new Callback<RefreshChatResponse>() {
                @Override
                public void onResponse(Call<RefreshChatResponse> call, Response<RefreshChatResponse> response) {
                    // A non-2xx reply or a null message list leaves the current messages as they
                    // are. The next poll below is scheduled either way while the screen is active.
                    if (response.isSuccessful()) {
                        RefreshChatResponse listResponse = response.body();
                        if (response.body().getMessages() != null) {
                            ArrayList<CallInfo.ChatMessage> chatMsgList = listResponse.getMessages();
                            // The list is cleared and refilled rather than swapped, so the adapter
                            // keeps the same backing list; a reply with 5 messages leaves exactly
                            // those 5.
                            messageItems.clear();
                            for (int i = 0; i < chatMsgList.size(); i++) {
                                CallInfo.ChatMessage chat = chatMsgList.get(i);
                                messageItems.add(chat);
                            }


                            runOnUiThread(new Runnable() {
                                public void run() {
                                    chatAdapter.notifyDataSetChanged();
                                    messagesList.scrollToPosition(messageItems.size() - 1);
                                }
                            });
                        }
                    }

                    // Poll again while the screen is active
                    if (isActive) {

                        // Posted on `handler`, so clearing it in onPause or on back cancels this
                        // post; a response that arrives while isActive is false queues none. Polls
                        // run 3000 ms after each reply, so the real interval is 3 s plus request
                        // time.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshChatMessages();


                            }
                        }, 3000);
                    }
                }

                @Override
                public void onFailure(Call<RefreshChatResponse> call, Throwable t) {
                    // A network failure is only logged and schedules no next poll, so polling
                    // stays stopped until onRestart calls this again.
                    Log.d("SucessApi", "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while the call is being built and enqueued, not
            // failures of the request itself.
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id and package name to Chat/EndAutoMsg. Only the outcome is logged.
     */
    public void endAutoMessage() {

        try {
            ApiFactory.createService(PreferenceStore.getUrl()).endAutoMessages("Chat/EndAutoMsg", PreferenceStore.getUserIdentifier(), getPackageName())
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            Log.e("EndAutoMsg", "sucsees");
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("EndAutoMsg", "fail");
                        }
                    });

        } catch (Exception e) {
            Log.d("EEEE", "" + e);

        }
    }

    /**
     * Rebuilds the photo panel. A new list and adapter are made first, because initGallery fills
     * that list. The grid stays hidden until loading succeeds.
     */
    public void showGalleryPanel() {

        galleryItems = new ArrayList<>();
        galleryAdapter = new ChatPhotosAdapter(this, galleryItems);

        // Permiso has to know the current activity before requestPermissions is called.
        Permiso.getInstance().setActivity(this);
        setGalleryVisibility(true, false);

        // From Lollipop on, loading waits for the permission callback. On older versions it runs
        // right away, before the adapter is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkPermissionsAndLoadGallery();
        } else {
            initGallery();
        }

        // The adapter is attached after loading has started, which is fine because the list given
        // to it is filled in place.
        galleryRecycler.setAdapter(galleryAdapter);


        // Three columns in a vertical staggered grid.
        int columnCount = 3;

        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(
                columnCount, StaggeredGridLayoutManager.VERTICAL);


        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(this, R.dimen.item_offset);
        // The panel can be opened many times on the same RecyclerView, so the spacing decoration
        // is added only once; otherwise the spacing would build up with each open.
        if (galleryRecycler.getItemDecorationCount() == 0)
            galleryRecycler.addItemDecoration(itemDecoration);


        galleryRecycler.setBackgroundResource(R.color.colorWhite);
        galleryRecycler.setBackgroundColor(Color.WHITE);
        galleryRecycler.setLayoutManager(gridLayoutManager);  // Attach the layout manager to the recycler view

    }

    /**
     * Opens the system content picker for images. From KitKat on, EXTRA_MIME_TYPES narrows the
     * choice to JPEG and PNG.
     */
    public void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        String[] mimeTypes = {"image/jpeg", "image/png"};

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    public void takePhoto() {
        // Depends on imagePicker, which exists only after initGallery has run.
        imagePicker.takePhoto();
    }

    /**
     * Static access for anonymous classes, which call it as initGalleryOf(ChatLCScreen.this).
     */
    public static void initGalleryOf(ChatLCScreen obj) {
        obj.initGallery();
    }

    /**
     * Used by the permission callbacks to set the text shown when the gallery cannot load.
     */
    public static TextView getNoImageText(ChatLCScreen obj) {
        return obj.noImageText;
    }

    /**
     * Uses the callId argument, not the fromUserId field. The outcome is only logged.
     */
    public void startAutoReply(String callId) {

        try {
            ApiFactory.createService(PreferenceStore.getUrl()).startAutoReply("Chat/StartAutoReplay", callId, getPackageName())
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            Log.e("StartAutoReplay", "sucsees");
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e("StartAutoReplay", "fail");
                        }
                    });

        } catch (Exception e) {
            Log.d("EEEE", "" + e);

        }
    }

    /**
     * Sends the file as a multipart part named "image" with the file's own name, along with
     * fromUserId, the user id and the package name as text parts. The endpoint path comes from
     * PreferenceStore.getChatAnswer(), the same as sendMessage.
     */
    public void uploadImage(String filePath) {

        File file = new File(filePath);

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

        RequestBody fromUserIdPart = RequestBody.create(MediaType.parse("multipart/form-data"), fromUserId);
        RequestBody userIdPart = RequestBody.create(MediaType.parse("multipart/form-data"), PreferenceStore.getUserIdentifier());
        RequestBody packageNamePart = RequestBody.create(MediaType.parse("multipart/form-data"), getPackageName());

        ApiFactory.createService(PreferenceStore.getUrl()).sendMessageWithImage(PreferenceStore.getChatAnswer(), fromUserIdPart, userIdPart, fileToUpload, packageNamePart).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                // Only a successful reply shows anything: the message the server returns is
                // appended through the adapter. Non-2xx replies and network failures are dropped
                // without a trace.
                if (!response.isSuccessful()) return;
                CallInfo.ChatMessage item = response.body().getData();
                chatAdapter.addMessage(item, messagesList);
                chatAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {


            }
        });

    }

    /**
     * Posts the text to the path given by PreferenceStore.getChatAnswer(). Nothing is shown
     * locally until the server returns the stored message, which is then appended.
     */
    public void sendMessage(String message) {
        ApiFactory.createService(PreferenceStore.getUrl()).sendMessage(PreferenceStore.getChatAnswer(), fromUserId, PreferenceStore.getUserIdentifier(), message, this.getPackageName())
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                        if (!response.isSuccessful()) return;
                        CallInfo.ChatMessage item = response.body().getData();
                        chatAdapter.addMessage(item, messagesList);
                        chatAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Static access to setGalleryVisibility for the permission callbacks.
     */
    public static void setGalleryVisibilityOf(ChatLCScreen obj, boolean progress, boolean grid) {
        obj.setGalleryVisibility(progress, grid);
    }

    /**
     * Posts the chat id to Chat/ReadAllMsg. Both the reply and any failure are ignored.
     */
    public void markAllMessagesRead(String chatId) {
        ApiFactory.createService(PreferenceStore.getUrl()).readAllMessages("Chat/ReadAllMsg",
                chatId, this.getPackageName())
                .enqueue(new Callback<ChatMessagesResponse>() {
                    @Override
                    public void onResponse(Call<ChatMessagesResponse> call, Response<ChatMessagesResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<ChatMessagesResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Static helper used by the back arrow listener.
     */
    public static void finishAfterAdOf(ChatLCScreen obj, Activity activity) {
        obj.showAdThenFinish(activity);
    }

    /**
     * An ad is attempted only when getIsRemoveAds() and getShowAd() both return "true" and
     * AdHelper hands back a loaded interstitial. Every other path calls finishScreen at once. On
     * the ad path, the screen finishes only when the ad is dismissed.
     */
    private void showAdThenFinish(Activity activity) {

        if (PreferenceStore.getIsRemoveAds().equals("true")) {

            if (PreferenceStore.getShowAd().equals("true")) {

                // A null result means no interstitial is ready, and the screen finishes directly.
                final InterstitialAd interstitialAd = AdHelper.getReadyInterstitial(activity);

                if (interstitialAd != null) {
                    // The listener is set before the loaded check. Dismissal is the only callback
                    // that goes on to finish the screen.
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                            Log.e("Interstitialssss", "Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            Log.e("Interstitialssss", "onInterstitialDismissed");
                            // Dismissal finishes the screen, then calls AdHelper to re-enable ads
                            // after a delay and to load the next interstitial.
                            finishScreenOf(ChatLCScreen.this);
                            // Load a new interstitial
                            AdHelper.enableAdsAfterDelay();
                            AdHelper.loadInterstitial(activity);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            Log.e("Interstitialssss", "Interstitial ad failed to load: " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                            Log.d("Interstitialssss", "Interstitial ad is loaded and ready to be displayed!");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                            Log.d("Interstitialssss", "Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                            Log.d("Interstitialssss", "Interstitial ad impression logged!");
                        }
                    });
                }


                if (interstitialAd != null) {
                    try {
                        if (interstitialAd.isAdLoaded()) {
                            try {

                                // A progress dialog covers the wait. The delay, in milliseconds,
                                // is parsed from the show_sce string resource. A fresh Handler is
                                // used, so the removeCallbacksAndMessages calls made before this
                                // point do not cancel it.
                                SubscriptionManager.showProgressDialog(activity);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        SubscriptionManager.dismissProgressDialog();
                                        // showAd is set to "false" before the ad shows, so the
                                        // next exit or call skips the ad until something sets it
                                        // back to "true".
                                        PreferenceStore.setShowAd("false");


                                        interstitialAd.show();


                                    }
                                }, Long.parseLong(getString(R.string.show_sce)));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The interstitial exists but has not finished loading, so the screen
                            // closes without an ad.
                            finishScreen();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    finishScreen();
                }
            } else {
                finishScreen();
            }
        } else {

            finishScreen();
        }

    }

    public static void callAfterAdOf(ChatLCScreen obj, Activity activity) {
        obj.showAdThenOpenCall(activity);
    }

    /**
     * Follows the same ad gating as showAdThenFinish, but every path ends in openCallScreen
     * instead of closing this screen.
     */
    private void showAdThenOpenCall(Activity activity) {
        if (PreferenceStore.getIsRemoveAds().equals("true")) {

            if (PreferenceStore.getShowAd().equals("true")) {

                final InterstitialAd interstitialAd = AdHelper.getReadyInterstitial(activity);

                if (interstitialAd != null) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                            Log.e("Interstitialssss", "Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            Log.e("Interstitialssss", "onInterstitialDismissed");
                            // The call screen opens only after dismissal. Then the next
                            // interstitial is requested, the same as on the exit path.
                            openCallScreenOf(ChatLCScreen.this);
                            // Load a new interstitial
                            AdHelper.enableAdsAfterDelay();
                            AdHelper.loadInterstitial(activity);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            Log.e("Interstitialssss", "Interstitial ad failed to load: " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                            Log.d("Interstitialssss", "Interstitial ad is loaded and ready to be displayed!");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                            Log.d("Interstitialssss", "Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                            Log.d("Interstitialssss", "Interstitial ad impression logged!");
                        }
                    });
                }


                if (interstitialAd != null) {
                    try {
                        if (interstitialAd.isAdLoaded()) {
                            try {

                                SubscriptionManager.showProgressDialog(activity);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        SubscriptionManager.dismissProgressDialog();
                                        PreferenceStore.setShowAd("false");


                                        interstitialAd.show();


                                    }
                                }, Long.parseLong(getString(R.string.show_sce)));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The interstitial exists but has not loaded, so the call starts
                            // without an ad.
                            openCallScreen();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    openCallScreen();
                }
            } else {
                openCallScreen();
            }

        } else {
            openCallScreen();
        }

    }

    /**
     * Static helper used by the dismissal callback.
     */
    public static void openCallScreenOf(ChatLCScreen obj) {
        obj.openCallScreen();
    }

    /**
     * Static helper used by the dismissal callback on the exit path.
     */
    public static void finishScreenOf(ChatLCScreen obj) {
        obj.finishScreen();
    }


}

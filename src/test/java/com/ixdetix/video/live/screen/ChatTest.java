/*
 * Tests ChatLCScreen against the backend that AppHost serves, using direct ApiService calls to
 * seed server state and read it back. setUp registers Media as the device image store, logs a user
 * in and builds the API client. The helpers build the intents that a conversation row or a home
 * row starts. They also pass virtual time with short real sleeps so network replies can land, and
 * answer permission requests the way the system does. The tests cover header and message
 * rendering, polling that stops on pause, sending text and photos, and the attach panel with its
 * camera and gallery tiles. They also cover permission refusals, the one-time auto-reply start and
 * the home-key broadcast.
 */
package com.ixdetix.video.live.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.helper.PreferenceStore;
import app.live.adapter.ChatMessageAdapter;
import app.live.adapter.ConversationAdapter;
import app.live.api.ApiFactory;
import app.live.api.ApiService;
import app.model.CallInfo;

import com.ixdetix.video.live.AppHost;
import com.ixdetix.video.live.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Chat (issue 8): ChatLCScreen opened from a conversation row or a home row, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public final TestRule host = AppHost.rule();

    /**
     * The three permissions the attach panel asks for; granting all of them lets the grid list
     * photos.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private ApiService api;
    private String pkg;
    private String userId;

    @Before
    public void setUp() throws Exception {
        // launchChecked is static, so it is reset before every test.
        SplashLCScreen.launchChecked = false;
        // Registers Media under MediaStore's authority, so the screen's image queries and
        // insertImage both reach this in-memory store.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        userId = AppHost.logIn("Ravi");
        // The package name sent with every direct API call.
        pkg = "com.ixdetix.video.live";
        // A client separate from the screen's own, aimed at the URL the logged-in user has stored.
        api = ApiFactory.createService(PreferenceStore.getUrl());
    }

    /**
     * A plain form part for the multipart photo upload.
     */
    private static RequestBody part(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    private List<CallInfo> conversations() throws Exception {
        // The logged-in user's conversation rows, read from the endpoint path PreferenceStore
        // holds; each row carries a profile id, name, unread count and messages.
        return api.fetchConversationList(PreferenceStore.getChatingList(), userId, pkg).execute().body().getData();
    }

    /**
     * The messages the server holds between the user and profileId, read through the refresh
     * endpoint.
     */
    private List<CallInfo.ChatMessage> serverMessages(String profileId) throws Exception {
        return api.refreshChat("Chat/RefreshChat", userId, profileId, pkg).execute().body().getMessages();
    }

    /** The intent a tap on the chat list's row {@code index} starts (ConversationAdapter). */
    private Intent conversationRow(int index) throws Exception {
        // A bare host activity records the intent the adapter starts, so no real list screen is
        // needed.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConversationAdapter adapter = new ConversationAdapter(host, conversations());
        // A FrameLayout serves as the parent, so the holder can be created outside any
        // RecyclerView.
        ConversationAdapter.ConversationViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(row, index);
        row.rootLayout.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /** The intent and map seed of HomeLCScreen's ibtnChatHome for a home row's profile. */
    private Intent homeRow(String profileId, String name, String photo) {
        // The profile's entry in the stored map is set to false before the chat opens.
        HashMap<String, Boolean> map = PreferenceStore.getHashMap();
        map.put(profileId, false);
        PreferenceStore.setHashMap(map);
        return new Intent(RuntimeEnvironment.getApplication(), ChatLCScreen.class).putExtra("from_u_id", profileId)
                .putExtra("Profile_img_url", photo).putExtra("NAME", name).putExtra("MSGLIST", new ArrayList<>())
                .putExtra("Online", "1").putExtra("Position", 12121).putExtra("call_status", "2")
                .putExtra("g_status", "1").putExtra("unreadCount", "0").putExtra("screen_isfrom", "SpinActivity");
    }

    /** Lets {@code ms} of virtual time pass on the main looper (and a little real time for the network). */
    private static void pass(int ms) throws InterruptedException {
        // Each 25 ms slice of looper time is followed by 4 ms of real sleep. pass(4000) therefore
        // runs 160 slices and about 640 ms of real time, giving network threads time to deliver
        // replies between slices.
        for (int t = 0; t < ms; t += 25) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(4);
        }
    }

    private static void send(ChatLCScreen chat, String text) {
        ((EditText) chat.findViewById(R.id.MessageWrapper)).setText(text);
        chat.findViewById(R.id.sendMessageButton).performClick();
    }

    private static int position(ChatLCScreen chat, String text) {
        for (int i = 0; i < chat.messageItems.size(); i++) {
            // Returns the first item whose text matches, or -1 when none does.
            if (chat.messageItems.get(i).getMessage().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean shows(ChatLCScreen chat, String text) {
        return position(chat, text) >= 0;
    }

    private static View row(RecyclerView list, int position) {
        // The holder exists only once the list has laid out that position, so the helper waits for
        // it before reading its view.
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static File png(File dir, String name) throws Exception {
        File file = new File(dir, name);
        // Copies the p201 PNG from the test resources. Files.copy without options fails when the
        // target already exists, so each name can be used once per directory.
        try (InputStream in = ChatTest.class.getResourceAsStream("/backend/photos/p201.png")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /** The device's image store: rows inserted through the content resolver, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Index i holds the path inserted under id i + 1.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // Ids count from 1: the first insert returns the collection URI plus /1, the second
            // plus /2.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
            // Walking ids downward makes the collection URI return the newest rows first; after
            // two inserts it yields id 2 and then id 1. A URI ending in an id yields only that
            // row.
            for (int id = paths.size(); id > 0; id--) {
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || ContentUris.parseId(uri) == id) {
                    rows.addRow(new Object[]{paths.get(id - 1), id});
                }
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) { return "image/png"; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static Uri insertImage(Activity activity, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        // Returns the new row's content URI, which can serve as a picker result.
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Answers the screen's last permission request as the system does (every permission: result). */
    private static void answerPermissions(ChatLCScreen chat, int result) {
        // Reads what the screen last requested, so the answer covers the same permissions and
        // request code.
        ShadowActivity.PermissionsRequest request = shadowOf(chat).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // dispatchRequestPermissionsResult is the Activity method that hands the answer on to the
        // screen's permission callback. Calling it through reflection takes the same path a real
        // grant or refusal would take.
        ReflectionHelpers.callInstanceMethod(Activity.class, chat, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
        // Runs any work the callback posted before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openingFromConversationShowsHeaderMessagesAndReadsAll() throws Exception {
        // Sends a photo to the first conversation's profile. That conversation then reads an
        // unread count of 1 and holds an image row.
        File photo = png(RuntimeEnvironment.getApplication().getFilesDir(), "sent.png");
        String profileId = conversations().get(0).getUserId();
        api.sendMessageWithImage(PreferenceStore.getChatAnswer(), part(userId), part(profileId),
                MultipartBody.Part.createFormData("image", photo.getName(),
                        RequestBody.create(MediaType.parse("image/png"), photo)), part(pkg)).execute();
        CallInfo first = conversations().get(0);
        assertEquals("1", first.getCount());
        // The profile's map entry is set to true before the chat opens.
        HashMap<String, Boolean> replied = PreferenceStore.getHashMap();
        replied.put(profileId, true);
        PreferenceStore.setHashMap(replied);

        ChatLCScreen chat = AppHost.launch(conversationRow(0));
        assertEquals(first.getName(), ((TextView) chat.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = chat.findViewById(R.id.listMessages);
        View greeting = row(list, 0);
        // Row 0 is the received greeting from the conversation data. Row 1 is the sent photo,
        // shown as an image with its text body gone.
        assertEquals(ChatMessageAdapter.TYPE_RECEIVED, chat.chatAdapter.getItemViewType(0));
        assertEquals(first.getMessages().get(0).getMessage(),
                ((TextView) greeting.findViewById(R.id.text_message_body)).getText().toString());
        View image = row(list, 1);
        assertEquals(ChatMessageAdapter.TYPE_SENT, chat.chatAdapter.getItemViewType(1));
        assertEquals(View.VISIBLE, image.findViewById(R.id.chatMessage_photo_image).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.text_message_body).getVisibility());
        ImageView header = chat.findViewById(R.id.toolbar_image);
        // The header counts as loaded once its bitmap's pixel at (5,5) matches the colour of the
        // resource photo's pixel at (0,0).
        int photoColour = BitmapFactory.decodeStream(
                ChatTest.class.getResourceAsStream("/backend/" + first.getProfileImage())).getPixel(0, 0);
        AppHost.waitFor(() -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getPixel(5, 5) == photoColour);
        // Opening the chat must mark the conversation read on the server, so the test waits until
        // its count reads 0.
        AppHost.waitFor(() -> {
            try {
                return conversations().get(0).getCount().equals("0");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void pollingReplacesListEveryThreeSecondsUntilPauseAndAgainOnReturn() throws Exception {
        CallInfo conversation = conversations().get(0);
        ActivityController<ChatLCScreen> controller =
                Robolectric.buildActivity(ChatLCScreen.class, conversationRow(0)).setup();
        ChatLCScreen chat = controller.get();
        // Asks the server for an auto reply and waits for the screen's polling to bring it in: the
        // greeting plus the reply make two items.
        String reply = api.startAutoReply("Chat/StartAutoReplay", conversation.getCallId(), pkg).execute().body().getMessage();
        AppHost.waitFor(() -> shows(chat, reply));
        assertEquals(2, chat.messageItems.size());

        // After pause, four seconds of looper time plus real sleep let any poll already in flight
        // finish before the server gains a third message.
        controller.pause();
        pass(4000);
        Thread.sleep(300);
        pass(100);
        api.startAutoReply("Chat/StartAutoReplay", conversation.getCallId(), pkg).execute();
        // Seven seconds cover more than two three-second polls, yet the screen still holds two
        // items while the server has three, so polling stayed stopped.
        pass(7000);
        assertEquals(2, chat.messageItems.size());
        assertEquals(3, serverMessages(conversation.getUserId()).size());
        // Coming back to the foreground restarts polling, which brings in the third message.
        controller.stop().restart().resume();
        AppHost.waitFor(() -> chat.messageItems.size() == 3);
    }

    @Test
    public void errorAnswerToSentTextOrPhotoAddsNothing() throws Exception {
        ChatLCScreen chat = AppHost.launch(homeRow("201", "Emma", "photos/p201.png"));
        // The chat answer endpoint is pointed at a path the backend answers with an error. Neither
        // the text nor the photo upload may add a message.
        PreferenceStore.setChatAnswer("Chat/Gone");
        send(chat, "Hello Emma");
        chat.uploadImage(png(chat.getFilesDir(), "c.png").getPath());
        // A real second lets both requests return; the looper slice then delivers their callbacks.
        Thread.sleep(1000);
        pass(100);
        assertTrue(chat.messageItems.isEmpty());
    }

    @Test
    public void sendTextFromHomeRowGoesToChatAnswerAndBlankSendsNothing() throws Exception {
        ChatLCScreen chat = AppHost.launch(homeRow("201", "Emma", "photos/p201.png"));
        EditText input = chat.findViewById(R.id.MessageWrapper);
        // A blank message clears the input and sends nothing; half a second later the server still
        // holds no messages for the profile.
        send(chat, "   ");
        assertEquals("", input.getText().toString());
        pass(500);
        assertTrue(serverMessages("201").isEmpty());

        // The trailing space is kept as sent. The server stores the text with status 0, and the
        // screen shows it as a sent row.
        send(chat, "Hello Emma ");
        AppHost.waitFor(() -> shows(chat, "Hello Emma "));
        CallInfo.ChatMessage sent = serverMessages("201").get(0);
        assertEquals("Hello Emma ", sent.getMessage());
        assertEquals("0", sent.getStatus());
        assertEquals(ChatMessageAdapter.TYPE_SENT, chat.chatAdapter.getItemViewType(position(chat, "Hello Emma ")));
    }

    @Test
    public void attachPanelListsPhotosAddsGalleryPickAndUploadsTappedPhoto() throws Exception {
        ChatLCScreen chat = AppHost.launch(conversationRow(0));
        File dir = chat.getFilesDir();
        String first = png(dir, "a.png").getPath();
        String second = png(dir, "b.png").getPath();
        // Two images are inserted in order; the store returns them newest first, so b.png comes
        // before a.png.
        insertImage(chat, first);
        insertImage(chat, second);

        chat.findViewById(R.id.sendFileButton).performClick();
        // The panel opens at once, but the grid fills only after the permission answer.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.gallery).getVisibility());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // After the grant the grid holds the camera tile, the gallery tile, and then the stored
        // photos newest first: four items.
        answerPermissions(chat, PackageManager.PERMISSION_GRANTED);
        assertEquals(4, chat.galleryItems.size());
        assertEquals("camera", chat.galleryItems.get(0).getPath());
        assertEquals("gallery", chat.galleryItems.get(1).getPath());
        assertEquals(second, chat.galleryItems.get(2).getPath());
        assertEquals(first, chat.galleryItems.get(3).getPath());

        RecyclerView grid = chat.findViewById(R.id.recyclerView);
        // Tile 1, the gallery tile, starts a GET_CONTENT pick. The result's URI resolves through
        // Media to a file path, which lands at index 2, ahead of the earlier photos.
        row(grid, 1).findViewById(R.id.layout_photo_item).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        String picked = png(dir, "picked.png").getPath();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(insertImage(chat, picked)));
        assertEquals(picked, chat.galleryItems.get(2).getPath());

        int before = chat.messageItems.size();
        // Tapping a photo tile uploads it. The echoed message carries image flag 1 and a server
        // path under girls/ as its text, and it is shown as an image row.
        row(grid, 2).findViewById(R.id.layout_photo_item).performClick();
        AppHost.waitFor(() -> chat.messageItems.size() > before);
        CallInfo.ChatMessage echoed = chat.messageItems.get(before);
        assertEquals("1", echoed.getImage());
        assertTrue(echoed.getMessage().startsWith("girls/"));
        View imageRow = row(chat.findViewById(R.id.listMessages), before);
        assertEquals(View.VISIBLE, imageRow.findViewById(R.id.chatMessage_photo_image).getVisibility());

        // Back while the panel is open closes the panel, not the screen.
        chat.onBackPressed();
        assertEquals(View.GONE, chat.findViewById(R.id.gallery).getVisibility());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void refusedPermissionsShowTheirMessage() throws Exception {
        ChatLCScreen chat = AppHost.launch(conversationRow(0));
        View attach = chat.findViewById(R.id.sendFileButton);
        TextView note = chat.findViewById(R.id.no_image_text);
        attach.performClick();
        // With nothing granted, a refusal shows the first message and hides the grid.
        answerPermissions(chat, PackageManager.PERMISSION_DENIED);
        assertEquals(chat.getString(R.string.missing_per_whristtvcte_storage), note.getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.recyclerView).getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        // Once the first two permissions are granted, a refused camera shows a second, different
        // message.
        shadowOf(app).grantPermissions(PERMISSIONS[0], PERMISSIONS[1]);
        attach.performClick();
        attach.performClick();
        answerPermissions(chat, PackageManager.PERMISSION_DENIED);
        assertEquals(chat.getString(R.string.missing_per_camsttvcera), note.getText().toString());

        attach.performClick();
        attach.performClick();
        // When the system would show a rationale for the camera, the refusal shows a third
        // message.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answerPermissions(chat, PackageManager.PERMISSION_DENIED);
        assertEquals(chat.getString(R.string.missisttvcng_per), note.getText().toString());
    }

    @Test
    public void cameraTileTakesPhotoThatComesBackAsTile() throws Exception {
        ChatLCScreen chat = AppHost.launch(conversationRow(0));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        chat.findViewById(R.id.sendFileButton).performClick();
        // Idling lets the grid fill before its camera tile is tapped.
        ShadowLooper.idleMainLooper();
        row(chat.findViewById(R.id.recyclerView), 0).findViewById(R.id.layout_photo_item).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture request uses code 64 and an EXTRA_OUTPUT URI from the app's fileprovider
        // authority for the picker's photoPath file.
        assertEquals(64, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(chat.imagePicker.photoPath);
        assertEquals(FileProvider.getUriForFile(chat, pkg + ".fileprovider", shot), output);
        // Writes a PNG where the camera would have saved its shot, so the returned tile points at
        // a non-empty file.
        png(shot.getParentFile(), shot.getName());
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // Camera tile, gallery tile and the new shot make three tiles, because the store holds no
        // photos in this test.
        assertEquals(3, chat.galleryItems.size());
        String path = chat.galleryItems.get(2).getPath();
        assertEquals(chat.imagePicker.photoPath, path);
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void firstSentRowStartsAutoReplyOncePerProfile() throws Exception {
        String profileId = conversations().get(0).getUserId();
        ChatLCScreen chat = AppHost.launch(conversationRow(0));
        // For a conversation row the profile's map entry starts out false.
        assertFalse(PreferenceStore.getHashMap().get(profileId));
        send(chat, "Hi");
        // The first send starts the auto reply. A third item with status 1 must arrive, and the
        // map entry must flip to true.
        AppHost.waitFor(() -> chat.messageItems.size() == 3 && chat.messageItems.get(2).getStatus().equals("1"));
        assertTrue(PreferenceStore.getHashMap().get(profileId));

        send(chat, "Again");
        AppHost.waitFor(() -> shows(chat, "Again"));
        // After the second send, seven seconds bring no further reply. Server and screen both hold
        // four messages: the greeting, two sent messages and one reply.
        pass(7000);
        assertEquals(4, serverMessages(profileId).size());
        assertEquals(4, chat.messageItems.size());
    }

    @Test
    public void callButtonsOpenCallingBackClosesHomeKeyEndsAutoMessages() throws Exception {
        CallInfo conversation = conversations().get(0);
        ChatLCScreen chat = AppHost.launch(conversationRow(0));
        // The video button starts CallingLCScreen with the conversation's name, photo, call and
        // group status, and the stored status flag as flag_status.
        chat.findViewById(R.id.video_call_btn).performClick();
        Intent call = AppHost.nextStarted(chat);
        assertEquals(CallingLCScreen.class.getName(), call.getComponent().getClassName());
        assertEquals(conversation.getName(), call.getStringExtra("NAME"));
        assertEquals(conversation.getProfileImage(), call.getStringExtra("Profile_img_url"));
        assertEquals(conversation.getCallStatus(), call.getStringExtra("call_status"));
        assertEquals(conversation.getGroupStatus(), call.getStringExtra("g_status"));
        assertEquals(PreferenceStore.getStatusFlag(), call.getStringExtra("flag_status"));

        // The home-key broadcast marks the screen inactive, and afterwards the server reports that
        // no auto messages are running.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertFalse(chat.isActive);
        pass(500);
        assertEquals("Auto messages were not running",
                api.endAutoMessages("Chat/EndAutoMsg", userId, pkg).execute().body().getMessage());

        // Back with no panel open finishes the screen.
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }
}

/*
 * Runs a one-to-one video call screen: it asks a backend over Retrofit for a token, channel name
 * and uid, joins that channel with the Agora RtcEngine, and renders the local and remote video in
 * two containers. onCreate builds the UI and starts the join path chosen by the "Screen" intent
 * extra, then creates and configures the engine. Engine callbacks, hopped onto the UI thread,
 * drive the rest: a remote user joining starts a status report that repeats every 60 seconds on
 * the shared handler, and a remote user leaving clears the remote view and may restart the search.
 * Leaving goes through a confirmation dialog, an optional interstitial ad and endCall, which stops
 * the polling, tears down the views and channel, and opens HomeLCScreen. A balance check against
 * the stored coin price gates the joins that startCallFlow starts and each poll tick, and a
 * purchase dialog opens when the balance falls short.
 */
package com.ixdetix.video.live.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ixdetix.video.live.R;
import com.ixdetix.video.live.comman.CircleImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.live.api.ApiFactory;
import app.model.BasicResponse;
import app.model.CallStatusResponse;
import app.model.JoinCallResponse;
import app.model.RandomCallResponse;
import app.ads.helper.AdHelper;
import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;
import app.ads.helper.SwipeTouchListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Its public fields are shared state, read and written by the engine handler, the Retrofit
 * callbacks and the dialog listeners. Before changing what a field means, check every one of those
 * paths.
 */
public class VideoLCChatViewScreen extends AppCompatActivity {
    public static final String TAG = VideoLCChatViewScreen.class.getSimpleName();
    /**
     * Created in setupVideo, which runs after initUI has already sent the first join request, so
     * it is still null while startCallFlow runs from initUI. The static RtcEngine.destroy in
     * onDestroy releases it.
     */
    public RtcEngine rtcEngine;
    /**
     * dialogProfileImage, dialogUserName and connectStatusText point into the find-friend dialog
     * and are assigned together only by showFindFriendDialog. onUserOffline touches them only
     * after checking that findFriendDialog is non-null, which implies they are set.
     */
    public CircleImageView dialogProfileImage;
    /**
     * connectingDialog backs the leave confirmation, disconnectedDialog the call-disconnected
     * notice and noUsersDialog the no-users notice. The first two are rebuilt on every show;
     * noUsersDialog is built once and then kept.
     */
    public Dialog waitingDialog, loadingDialog, connectingDialog, disconnectedDialog, noUsersDialog;
    /**
     * Each showInsufficientBalance call dismisses the one still showing and replaces it, so at
     * most one purchase dialog held by this field is on screen.
     */
    public Dialog purchaseDialog;
    /**
     * callStopped is true after the call button has stopped the call and false while the call runs.
     * onDestroy reads it so the channel is not left twice.
     */
    public boolean callStopped, audioMuted;
    public RelativeLayout remoteContainer;
    public FrameLayout localContainer;
    /**
     * Both renderer fields are set back to null whenever their container drops them. The swap tap
     * on the local preview does nothing unless both are non-null.
     */
    public SurfaceView localView;
    public SurfaceView remoteView;
    public TextView dialogUserName;
    public CircleImageView profileImage;
    public TextView userNameText;
    public TextView errorText;
    /**
     * Created by loadFinishInterstitial and loadBackInterstitial. They are kept in fields so that
     * each listener's onAdLoaded can call show on the instance that finished loading.
     */
    public InterstitialAd finishInterstitial;
    public InterstitialAd backInterstitial;
    /**
     * Each successful startCallPolling response replaces it. A running tick reposts whatever this
     * field holds at that moment, which may be a runnable created by a later startCallPolling
     * rather than itself.
     */
    public Runnable pollRunnable;
    /**
     * Only pollRunnable is posted here, so handler.removeCallbacksAndMessages(null) stops the poll
     * and nothing else; every other delay in this class uses its own new Handler. It is created
     * while the activity is constructed, so it posts to the main thread's looper.
     */
    public Handler handler = new Handler();
    /**
     * Only joinCallFromHome builds it, through showFindFriendDialog, on the HomeScreen path. It
     * stays null in the other flows, and that decides whether onUserOffline redisplays it and
     * restarts the search.
     */
    public Dialog findFriendDialog;

    /**
     * Holds either "" or "onUserJoined". onUserJoined sets it; onUserOffline and onError clear it.
     * onLeaveChannel reports the call end only while it is "".
     */
    public String joinState = "";
    public String userName = "";
    public String profileImageUrl = "";
    /**
     * Copied from the "Screen" extra in initUI. The values compared in this class are
     * "HomeScreen", "PlayVideoList" and "callingACtivity"; null or any other value makes
     * startCallFlow and onUserJoined do nothing.
     */
    public String screenName = "";
    /**
     * Filled from the "id" extra on the PlayVideoList path. The join there is skipped when the
     * extra is null.
     */
    public String playVideoId = "";
    /** The channel and uid of the last channel joined, which the call button rejoins. */
    public String joinedChannel;
    public int joinedUid;
    /**
     * The first onLeaveChannel that sees joinState as "" sets this to false, so sendCallData runs
     * at most once per activity instance even when the channel is left several times.
     */
    public boolean firstLeave = true;
    public int retryCount = 0;
    public boolean showNoUsersAlert = true; // whether the no-users dialog may be shown
    /**
     * True while the remote container fills the screen. It starts true, so the first tap on the
     * local preview shrinks the remote view.
     */
    public boolean remoteFullScreen = true;

    /**
     * Status label inside the find-friend dialog. A tap restarts the flow only while its text
     * reads "Next".
     */
    public TextView connectStatusText;

    /**
     * Most overrides here only log after switching to the UI thread with runOnUiThread. The ones
     * that change state are onError, onFirstRemoteVideoDecoded, onJoinChannelSuccess,
     * onLeaveChannel, onUserJoined and onUserOffline. Each of them touches views and fields only
     * inside runOnUiThread.
     */
    public final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {
        // The log-only overrides all follow this pattern: call super, then log inside
        // runOnUiThread. The engine calls them off the UI thread, so any view or field work added
        // to one of them must stay inside the runnable.
        @Override
        public void onActiveSpeaker(int uid) {
            super.onActiveSpeaker(uid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onActiveSpeaker");
                }
            });
        }

        @Override
        public void onApiCallExecuted(int error, String api, String result) {
            super.onApiCallExecuted(error, api, result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onApiCallExecuted");
                }
            });
        }

        @Override
        public void onAudioEffectFinished(int soundId) {
            super.onAudioEffectFinished(soundId);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onAudioEffectFinished");
                }
            });
        }

        @Override
        public void onAudioMixingFinished() {
            super.onAudioMixingFinished();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onAudioMixingFinished");
                }
            });
        }

        @Override
        public void onAudioMixingStateChanged(int state, int errorCode) {
            super.onAudioMixingStateChanged(state, errorCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onAudioMixingStateChanged");
                }
            });
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            super.onAudioQuality(uid, quality, delay, lost);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onAudioQuality");
                }
            });
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onAudioRouteChanged");
                }
            });
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onAudioVolumeIndication");
                }
            });
        }

        @Override
        public void onCameraExposureAreaChanged(Rect exposureRect) {
            super.onCameraExposureAreaChanged(exposureRect);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onCameraExposureAreaChanged");
                }
            });
        }

        @Override
        public void onCameraFocusAreaChanged(Rect focusRect) {
            super.onCameraFocusAreaChanged(focusRect);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onCameraFocusAreaChanged");
                }
            });
        }

        @Override
        public void onCameraReady() {
            super.onCameraReady();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onCameraReady");
                }
            });
        }

        @Override
        public void onChannelMediaRelayEvent(int code) {
            super.onChannelMediaRelayEvent(code);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onChannelMediaRelayEvent");
                }
            });
        }

        @Override
        public void onChannelMediaRelayStateChanged(int state, int code) {
            super.onChannelMediaRelayStateChanged(state, code);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onChannelMediaRelayStateChanged");
                }
            });
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            super.onClientRoleChanged(oldRole, newRole);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onClientRoleChanged");
                }
            });
        }

        @Override
        public void onConnectionBanned() {
            super.onConnectionBanned();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onConnectionBanned");
                }
            });
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onConnectionInterrupted");
                }
            });
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onConnectionLost");
                }
            });
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onConnectionStateChanged");
                }
            });
        }

        // Logged on the engine thread before the hop. Everything that touches views or fields
        // happens in the runnable.
        @Override
        public void onError(final int errorCode) {
            super.onError(errorCode);
            Log.d("CheckVideocall","onError"+errorCode);
            VideoLCChatViewScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VideoLCChatViewScreen.this, "onError :  " + errorCode, Toast.LENGTH_SHORT).show();
                    errorText.setText("" );
                    // Once a low-balance path has cleared showNoUsersAlert, an engine error no
                    // longer opens the no-users dialog over the purchase dialog.
                    if (showNoUsersAlert) {
                        showNoUsersDialog(VideoLCChatViewScreen.this);
                    }
                    // Resetting joinState means a later onLeaveChannel treats this call as one
                    // without a remote user, so it can still report the call end once.
                    joinState = "";
                }
            });
        }

        @Override
        public void onFirstLocalAudioFrame(int elapsed) {
            super.onFirstLocalAudioFrame(elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onFirstLocalAudioFrame");
                }
            });
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrame(width, height, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onFirstLocalVideoFrame");
                }
            });
        }

        @Override
        public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
            super.onFirstRemoteAudioDecoded(uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onFirstRemoteAudioDecoded");
                }
            });
        }

        @Override
        public void onFirstRemoteAudioFrame(int uid, int elapsed) {
            super.onFirstRemoteAudioFrame(uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onFirstRemoteAudioFrame");
                }
            });
        }

        // The remote renderer is attached when a remote stream's first frame decodes, not in
        // onUserJoined, so a user who joins without video gets no surface. addRemoteView ignores a
        // repeat for a uid that already has a renderer.
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            VideoLCChatViewScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addRemoteView(uid);
                    Log.d("CheckVideocall","setupRemoteVideouser");
                }
            });
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onFirstRemoteVideoFrame");
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
            VideoLCChatViewScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Records the channel and uid the engine confirmed, which rejoinCall reuses
                    // later. Until the first success these are still null and 0.
                    joinedChannel = channel;
                    joinedUid = uid;
                    Log.d("CheckVideocall","channel : "+channel+" uid : "+uid+" elapsed : "+elapsed);
                }
            });
        }

        @Override
        public void onLastmileProbeResult(LastmileProbeResult result) {
            super.onLastmileProbeResult(result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onLastmileProbeResult");
                }
            });
        }

        @Override
        public void onLastmileQuality(int quality) {
            super.onLastmileQuality(quality);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onLastmileQuality");
                }
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            VideoLCChatViewScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // report the call end once, unless a remote user had joined
                    if (joinState.equals("")) {
                        // Example: the first leave with joinState "" calls sendCallData and sets
                        // the flag to false. A second leave, such as one from a restart after the
                        // remote user went offline, finds it false and sends nothing.
                        if (firstLeave){
                            firstLeave = false;
                            sendCallData();
                        }
                    }

                    Log.d("CheckVideocall","onLeaveChannel");

                }
            });
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            super.onLocalAudioStateChanged(state, error);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onLocalAudioStateChanged");
                }
            });
        }

        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
            super.onLocalAudioStats(stats);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onLocalAudioStats");
                }
            });
        }

        @Override
        public void onLocalPublishFallbackToAudioOnly(boolean isFallbackOrRecover) {
            super.onLocalPublishFallbackToAudioOnly(isFallbackOrRecover);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onLocalPublishFallbackToAudioOnly");
                }
            });
        }

        @Override
        public void onLocalUserRegistered(int uid, String userAccount) {
            super.onLocalUserRegistered(uid, userAccount);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onLocalUserRegistered");
                }
            });
        }

        @Override
        public void onLocalVideoStat(int sentBitrate, int sentFrameRate) {
            super.onLocalVideoStat(sentBitrate, sentFrameRate);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onLocalVideoStat");
                }
            });
        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int error) {
            super.onLocalVideoStateChanged(localVideoState, error);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onLocalVideoStateChanged");
                }
            });
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onLocalVideoStats");
                }
            });
        }

        @Override
        public void onMediaEngineLoadSuccess() {
            super.onMediaEngineLoadSuccess();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onMediaEngineLoadSuccess");
                }
            });
        }

        @Override
        public void onMediaEngineStartCallSuccess() {
            super.onMediaEngineStartCallSuccess();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onMediaEngineStartCallSuccess");
                }
            });
        }

        @Override
        public void onMicrophoneEnabled(boolean enabled) {
            super.onMicrophoneEnabled(enabled);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onMicrophoneEnabled");
                }
            });
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onNetworkQuality");
                }
            });
        }

        @Override
        public void onNetworkTypeChanged(int type) {
            super.onNetworkTypeChanged(type);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onNetworkTypeChanged");
                }
            });
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onRejoinChannelSuccess");
                }
            });
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onRemoteAudioStateChanged");
                }
            });
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onRemoteAudioStats");
                }
            });
        }

        @Override
        public void onRemoteAudioTransportStats(int uid, int delay, int lost, int rxKBitRate) {
            super.onRemoteAudioTransportStats(uid, delay, lost, rxKBitRate);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onRemoteAudioTransportStats");
                }
            });
        }

        @Override
        public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallbackOrRecover) {
            super.onRemoteSubscribeFallbackToAudioOnly(uid, isFallbackOrRecover);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onRemoteSubscribeFallbackToAudioOnly");
                }
            });
        }

        @Override
        public void onRemoteVideoStat(int uid, int delay, int width, int height) {
            super.onRemoteVideoStat(uid, delay, width, height);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onRemoteVideoStat");
                }
            });
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onRemoteVideoStateChanged");
                }
            });
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onRemoteVideoStats");
                }
            });
        }

        @Override
        public void onRemoteVideoTransportStats(int uid, int delay, int lost, int rxKBitRate) {
            super.onRemoteVideoTransportStats(uid, delay, lost, rxKBitRate);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onRemoteVideoTransportStats");
                }
            });
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onRequestToken");
                }
            });
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onRtcStats");
                }
            });
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            super.onRtmpStreamingStateChanged(url, state, errCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onRtmpStreamingStateChanged");
                }
            });
        }

        @Override
        public void onStreamInjectedStatus(String url, int uid, int status) {
            super.onStreamInjectedStatus(url, uid, status);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onStreamInjectedStatus");
                }
            });
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            super.onStreamMessage(uid, streamId, data);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onStreamMessage");
                }
            });
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            super.onStreamMessageError(uid, streamId, error, missed, cached);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onStreamMessageError");
                }
            });
        }

        @Override
        public void onStreamPublished(String url, int error) {
            super.onStreamPublished(url, error);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onStreamPublished");
                }
            });
        }

        @Override
        public void onStreamUnpublished(String url) {
            super.onStreamUnpublished(url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onStreamUnpublished");
                }
            });
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onTokenPrivilegeWillExpire");
                }
            });
        }

        @Override
        public void onTranscodingUpdated() {
            super.onTranscodingUpdated();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onTranscodingUpdated");
                }
            });
        }

        @Override
        public void onUserEnableLocalVideo(int uid, boolean enabled) {
            super.onUserEnableLocalVideo(uid, enabled);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onUserEnableLocalVideo");
                }
            });
        }

        @Override
        public void onUserEnableVideo(int uid, boolean enabled) {
            super.onUserEnableVideo(uid, enabled);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onUserEnableVideo");
                }
            });
        }

        @Override
        public void onUserInfoUpdated(int uid, UserInfo userInfo) {
            super.onUserInfoUpdated(uid, userInfo);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onUserInfoUpdated");
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            VideoLCChatViewScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Marks the call as connected before polling begins. Each screen passes its
                    // own status to startCallPolling: "1" from HomeScreen, "2" from PlayVideoList,
                    // and the "call_status" extra from callingACtivity. No polling starts when the
                    // network check fails or screenName matches none of these.
                    joinState = "onUserJoined";
                    if (SubscriptionManager.isNetworkAvailable(VideoLCChatViewScreen.this, true)) {
                        if (screenName != null) {
                            if (screenName.equals("HomeScreen")) {
                                startCallPolling("1");
                            } else if (screenName.equals("PlayVideoList")) {
                                startCallPolling("2");
                            } else if (screenName.equals("callingACtivity")) {
                                startCallPolling(getIntent().getStringExtra("call_status"));
                            }
                        }
                    }
                    Log.d("CheckVideocall","onUserJoined");
                }
            });
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onUserMuteAudio");
                }
            });
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            super.onUserMuteVideo(uid, muted);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onUserMuteVideo");
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            VideoLCChatViewScreen.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so a leave caused by the restart below counts as a call with
                    // no remote user.
                    joinState = "";
                    // The dialog exists only on the HomeScreen path, so other flows go straight to
                    // clearing the remote view. Its picture goes back to the default drawable
                    // because joinCallFromHome had loaded the peer's picture into it.
                    if (findFriendDialog != null) {
                        dialogProfileImage.setImageResource(R.drawable.male);
                        connectStatusText.setText("Connecting...");
                        findFriendDialog.show();
                    }
                    try {
                        // After 3000 ms the search restarts only if the dialog is still up.
                        // Closing it with the back arrow in the meantime cancels the restart,
                        // because this separate Handler is not cleared by
                        // handler.removeCallbacksAndMessages but the isShowing check fails.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (findFriendDialog != null && findFriendDialog.isShowing()) {
                                    findFriendDialog.dismiss();
                                    startCallFlow("onUserOffline");
                                }
                            }
                        }, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Detaches the renderer held in remoteView, so the container is free for
                    // addRemoteView to attach one for the next peer's uid.
                    clearRemoteView();
                    Log.d("CheckVideocall","onRemoteUserLeft");
                }
            });
        }

        @Override
        public void onVideoSizeChanged(int uid, int width, int height, int elapsed) {
            super.onVideoSizeChanged(uid, width, height, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onVideoSizeChanged");
                }
            });
        }

        @Override
        public void onVideoStopped() {
            super.onVideoStopped();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("CheckVideocall","onVideoStopped");
                }
            });
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
        }
    };

    /**
     * Stops the poll and tears the call down. For any non-empty action it also opens HomeLCScreen
     * and finishes this activity 500 ms later; an empty action only stops the call and leaves this
     * screen open. The callers in this class pass "leave", "Error" or "Left".
     */
    public void endCall(String action) {
        // Cleared before the teardown so no poll tick can call reportCallStatus after the channel
        // has been left.
        handler.removeCallbacksAndMessages(null);
        stopVideoCall();
        if (!action.equals("")) {
            // Posted on its own Handler, so a later clear of the field handler cannot cancel the
            // move home.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(VideoLCChatViewScreen.this, HomeLCScreen.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_from_right);
                    finish();
                }
            }, 500);
        }
    }

    /**
     * Final step of the leave-confirmation path, reached once the interstitial is dismissed or
     * skipped.
     */
    private void leaveCall() {
        endCall("leave");
    }

    /**
     * Detaches and nulls both renderers before leaving, which makes the swap tap a no-op.
     * leaveChannel needs rtcEngine to be non-null.
     */
    private void stopVideoCall() {
        removeLocalView();
        removeRemoteView();
        leaveChannel();
    }

    /**
     * The order matters. The engine must exist before configureVideo and addLocalView call into
     * it, and video is enabled and configured before the local canvas is bound.
     */
    private void setupVideo() {
        createRtcEngine();
        configureVideo();
        addLocalView();
    }

    /**
     * Reads the intent extras and finds the views, then starts the call flow before setupVideo
     * creates the engine. At that point only the network request goes out; rtcEngine is first used
     * in the request's response handler.
     */
    private void initUI() {
        userName = getIntent().getStringExtra("NAME");
        profileImageUrl = getIntent().getStringExtra("Profile_img_url");
        localContainer = (FrameLayout) findViewById(R.id.local_video_view_container);
        remoteContainer = (RelativeLayout) findViewById(R.id.remote_video_view_container);
        profileImage = findViewById(R.id.profile_image);
        userNameText = findViewById(R.id.txtUserName);
        errorText = findViewById(R.id.txtError);
        screenName = getIntent().getStringExtra("Screen");
        // Passing "initUI" makes startCallFlow skip leaveChannel, because rtcEngine is still null
        // here.
        startCallFlow("initUI");

        // All four swipe callbacks are empty, so swipes on the remote container trigger nothing in
        // this class.
        remoteContainer.setOnTouchListener(new SwipeTouchListener(VideoLCChatViewScreen.this) {
            @Override
            public void onSwipeRight() {
            }
            @Override
            public void onSwipeLeft() {
            }
            @Override
            public void onSwipeUp() {
            }
            @Override
            public void onSwipeDown() {

            }
        });

        // tapping the local preview swaps the full-screen and small views
        localContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (localView != null && remoteView !=null) {
                    // Example: with remoteFullScreen true, the remote container becomes a 336 by
                    // 450 pixel box at the parent's end edge and the local container fills the
                    // parent. setZOrderOnTop is swapped so the small surface draws above the full
                    // one, since SurfaceViews do not follow normal view stacking.
                    if (remoteFullScreen) {
                        remoteFullScreen = false;
                        Log.d("ViewRemote","Height : "+localContainer.getHeight()+ " Width : "+localContainer.getWidth());
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(336,450);
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        remoteContainer.setLayoutParams(params);

                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                        localContainer.setLayoutParams(params2);

                        localView.setZOrderOnTop(false);
                        remoteView.setZOrderOnTop(true);
                    } else {
                        // Reverse swap: the local container goes back to the small box at the end
                        // edge, the remote one fills the parent, and the local surface is placed
                        // on top.
                        remoteFullScreen = true;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(336,450);
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        localContainer.setLayoutParams(params);

                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                        remoteContainer.setLayoutParams(params2);

                        remoteView.setZOrderOnTop(false);
                        localView.setZOrderOnTop(true);
                    }
                }
            }
        });
    }

    /**
     * Binds rtcEventHandler when the engine is created, so every override above receives this
     * engine's events. Any failure is rethrown as a RuntimeException, which aborts onCreate
     * instead of leaving rtcEngine null.
     */
    private void createRtcEngine() {
        try {
            // The app id comes from string resources, while the per-call tokens come from the
            // server responses.
            String appId = getString(R.string.agora_app_id);
            rtcEngine = RtcEngine.create(getBaseContext(), appId, rtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Used only by rejoinCall. Local audio is muted before joining, and audioMuted says so. A blank
     * token or the template placeholder becomes null, which joins without a token. The channel
     * name and uid are those of the last server-driven join.
     */
    private void joinChannel() {
        audioMuted = true;
        rtcEngine.muteLocalAudioStream(true);
        String token = getString(R.string.agora_access_token);
        if (TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) {
            token = null; // default, no token
        }
        // Needs an earlier onJoinChannelSuccess; before that, joinedChannel is null and joinedUid
        // is 0.
        rtcEngine.joinChannel(token, joinedChannel, "Extra Optional Data", joinedUid);
    }

    private void leaveChannel() {
        // Every caller depends on rtcEngine being set. The engine then reports onLeaveChannel on
        // its own thread, and that callback may send the call-end report.
        rtcEngine.leaveChannel();
    }

    private void clearRemoteView() {
        removeRemoteView();
    }

    /**
     * A second call finds the field already null and only assigns null again.
     */
    private void removeLocalView() {
        if (localView != null) {
            localContainer.removeView(localView);
        }
        localView = null;
    }

    /**
     * Only the renderer currently referenced by remoteView is detached. A renderer that
     * addRemoteView added earlier for another uid stays in the container.
     */
    private void removeRemoteView() {
        if (remoteView != null) {
            remoteContainer.removeView(remoteView);
        }
        remoteView = null;
    }

    /**
     * Same as addLocalView, but the local renderer goes into remoteContainer. It is left untagged,
     * so addRemoteView's uid scan passes over it.
     */
    private void addLocalViewToRemote() {
        localView = RtcEngine.CreateRendererView(getBaseContext());
        localView.setZOrderMediaOverlay(true);
        remoteContainer.addView(localView);
        rtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }

    /**
     * A new renderer is created on each call, so rejoinCall gets a fresh surface after
     * stopVideoCall removed the old one. setZOrderMediaOverlay layers it above the remote surface.
     */
    private void addLocalView() {
        localView = RtcEngine.CreateRendererView(getBaseContext());
        localView.setZOrderMediaOverlay(true);
        localContainer.addView(localView);
        rtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }

    /**
     * Encodes 640x360 at 15 fps in fixed portrait orientation. The third constructor argument, 0,
     * is the bitrate value handed to the encoder configuration.
     */
    private void configureVideo() {
        rtcEngine.enableVideo();
        rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    /**
     * The local preview is bound again before the engine rejoins. The channel and uid come from
     * the last onJoinChannelSuccess, not from a new server request, so no balance check runs here.
     */
    private void rejoinCall() {
        addLocalView();
        joinChannel();
    }

    private void setCallState(boolean active) {
    }



    private void addRemoteView(int uid) {
        // skip if a view for this uid is already attached
        int c = remoteContainer.getChildCount();
        View v = null;
        for (int i = 0; i < c; i++) {
            View cv = remoteContainer.getChildAt(i);
            // Tags are set only on remote renderers, after setupRemoteVideo. Example: with a child
            // tagged 42, a second decode for uid 42 returns early, while uid 57 gets its own
            // renderer.
            if (cv.getTag() instanceof Integer && ((int) cv.getTag() == uid)) {
                v = cv;
            }
        }
        if (v != null) {
            return;
        }
        // remoteView now points at the newest renderer, which is the one removeRemoteView later
        // detaches.
        remoteView = RtcEngine.CreateRendererView(getBaseContext());
        remoteContainer.addView(remoteView);
        rtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        remoteView.setTag(uid);
    }



    /**
     * Replaces the default finish. Back opens the leave confirmation, and the screen closes only
     * through its continue button; the purchase dialog's cancel also comes here.
     */
    @Override
    public void onBackPressed() {
        showLeaveConfirmDialog(VideoLCChatViewScreen.this);
    }

    /**
     * Toggles between stopping the call and rejoining. callStopped true means the button has
     * stopped the call, so the next press rejoins. setCallState receives true while the call runs.
     */
    public void onCallLCClicked(View view) {
        if (callStopped) {
            // rejoinCall mutes local audio and sets audioMuted, so the mute toggle's next tap
            // unmutes.
            rejoinCall();
            callStopped = false;
        } else {
            stopVideoCall();
            callStopped = true;
        }
        setCallState(!callStopped);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat_view_screen);
        Window window = VideoLCChatViewScreen.this.getWindow();
        // While the static secureScreen flag is set, FLAG_SECURE keeps this window out of
        // screenshots and non-secure displays.
        if (SubscriptionManager.secureScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initUI runs before setupVideo, so the first join request is already in flight before the
        // engine exists. The request's response handler is the first place rtcEngine.joinChannel
        // is called.
        initUI();
        setupVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // callStopped true means the call button has already left the channel through
        // stopVideoCall. Otherwise the channel is left here, before the engine is destroyed.
        if (!callStopped) {
            leaveChannel();
        }
        // A static call that releases the engine created in createRtcEngine. rtcEngine must not be
        // used after this.
        RtcEngine.destroy();
    }

    public void onLocalAudioMuteClicked(View view) {
        // audioMuted starts false and the server-driven joins do not mute, so the first tap mutes.
        // After rejoinCall it starts true, so the first tap unmutes.
        audioMuted = !audioMuted;
        rtcEngine.muteLocalAudioStream(audioMuted);
    }

    public void onSwitchCameraClicked(View view) {
        rtcEngine.switchCamera();
    }

    /**
     * Reports the disconnect using the userId stored from the last join response. A successful
     * response is only logged. A failure also dismisses SubscriptionManager's progress dialog.
     * Exceptions thrown while building the request are caught and printed.
     */
    public void sendCallData() {
        try {
            ApiFactory.createService(PreferenceStore.getUrl())
                    .disconnectCall(PreferenceStore.getDisconnectCallVideoCall(),
                            PreferenceStore.getUserId(),
                            PreferenceStore.getUserIdentifier(),
                            getPackageName())
                    .enqueue(new Callback<BasicResponse>() {
                        @Override
                        public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                            if (response.isSuccessful()) {
                                Log.d("LoadData_ddd","158");
                            }
                        }

                        @Override
                        public void onFailure(Call<BasicResponse> call, Throwable t) {
                            SubscriptionManager.dismissProgressDialog();
                            Log.d("LoadData_ddd","194");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a progress dialog, loads a full-screen ad with the id from getFbFull, and shows it as
     * soon as it loads. Whether the ad is dismissed or fails, HomeLCScreen opens and this activity
     * finishes 500 ms later. The call is not stopped here, so onDestroy leaves the channel because
     * callStopped is still false.
     */
    public void loadFinishInterstitial() {
        SubscriptionManager.showProgressDialog(VideoLCChatViewScreen.this);
        finishInterstitial = new InterstitialAd(this, PreferenceStore.getFbFull());
        // Set listeners for the Interstitial Ad
        InterstitialAdListener finishAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
                // The progress dialog stays up until the ad is on screen or the load fails.
                SubscriptionManager.dismissProgressDialog();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(VideoLCChatViewScreen.this, HomeLCScreen.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_from_right);
                        finish();
                    }
                },500);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                SubscriptionManager.dismissProgressDialog();
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(VideoLCChatViewScreen.this, HomeLCScreen.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_from_right);
                        finish();
                    }
                },500);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // show is called through the field, which holds this load's ad unless another call
                // to this method has replaced it.
                finishInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };
        finishInterstitial.setAdListener(finishAdListener);
        finishInterstitial.loadAd();
    }

    /**
     * Same load-and-show pattern as loadFinishInterstitial, but dismissal and errors also stop the
     * poll and the call before the 500 ms move home.
     */
    public void loadBackInterstitial() {
        SubscriptionManager.showProgressDialog(VideoLCChatViewScreen.this);
        backInterstitial = new InterstitialAd(this, PreferenceStore.getFbFull());
        // Set listeners for the Interstitial Ad
        InterstitialAdListener backAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
                SubscriptionManager.dismissProgressDialog();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // The handler is cleared before stopVideoCall, so no poll tick can report a status
                // after the channel is left.
                handler.removeCallbacksAndMessages(null);
                stopVideoCall();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(VideoLCChatViewScreen.this, HomeLCScreen.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_from_right);
                        finish();
                    }
                },500);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // The error path dismisses the progress dialog itself, because
                // onInterstitialDisplayed never runs when the load fails.
                SubscriptionManager.dismissProgressDialog();
                handler.removeCallbacksAndMessages(null);
                stopVideoCall();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(VideoLCChatViewScreen.this, HomeLCScreen.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_from_right);
                        finish();
                    }
                },500);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                backInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };
        backInterstitial.setAdListener(backAdListener);
        backInterstitial.loadAd();
    }



    public void joinCallFromHome() {
        try {
            // The finding dialog is built only on first use. Later calls reuse it, and
            // onUserOffline redisplays it.
            if (findFriendDialog == null) {
                showFindFriendDialog(VideoLCChatViewScreen.this);
            }
            Log.d("Namamamam","1356");
            // The request carries the joinCall path, the user identifier, the selected gender and
            // the package name. The response supplies the token, channel name and uid.
            ApiFactory.createService(PreferenceStore.getUrl())
                    .joinCall(PreferenceStore.getJoinCall(),
                            PreferenceStore.getUserIdentifier(),
                            PreferenceStore.getSelectGender(),
                            getPackageName())
                    .enqueue(new Callback<JoinCallResponse>() {
                        @Override
                        public void onResponse(Call<JoinCallResponse> call, Response<JoinCallResponse> response) {
                            Log.d("Namamamam","1360");
                            // Nothing more happens unless the body is present and its status is
                            // exactly "true". Other outcomes only log and leave the finding dialog
                            // showing.
                            if (response.body() != null) {
                                Log.d("Namamamam","1362");
                                if (response.isSuccessful()) {
                                    if (response.body().getStatus().equals("true")) {
                                        Log.d("Namamamam","1365");
                                        dialogUserName.setText(userName);
                                        Glide.with(VideoLCChatViewScreen.this)
                                                .load(PreferenceStore.getUrl()+profileImageUrl)
                                                .into(dialogProfileImage);

                                        String accessToken = response.body().getData().getToken();
                                        // The same token rule as joinChannel's resource token,
                                        // applied to the token from the server.
                                        if (TextUtils.isEmpty(accessToken) || TextUtils.equals(accessToken, "#YOUR ACCESS TOKEN#")) {
                                            accessToken = null;
                                        }
                                        try {
                                            // The dialog stays up for 2000 ms after the response
                                            // while the channel is joined. If the user already
                                            // closed it, the isShowing check skips the dismiss.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (findFriendDialog != null && findFriendDialog.isShowing()) {
                                                        findFriendDialog.dismiss();
                                                    }
                                                }
                                            },2000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The uid is stored before the join, as the userId that
                                        // sendCallData later reports.
                                        PreferenceStore.setUserId(String.valueOf(response.body().getData().getUid()));
                                        rtcEngine.joinChannel(accessToken, response.body().getData().getChannelName(), "Extra Optional Data", response.body().getData().getUid());

                                        Glide.with(VideoLCChatViewScreen.this)
                                                .load(PreferenceStore.getUrl()+profileImageUrl)
                                                .into(profileImage);
                                        userNameText.setText(userName);

                                    } else {
                                        Log.d("Namamamam","1396");
                                    }
                                } else {
                                    Log.d("Namamamam","1398");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JoinCallResponse> call, Throwable t) {
                            SubscriptionManager.dismissProgressDialog();
                            Log.d("SucessApi",""+t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling flow. Makes the same server join as joinCallFromHome, but without the finding
     * dialog.
     */
    public void joinCallDirect() {
        try {
            Log.d("Namamamam","1356");
            ApiFactory.createService(PreferenceStore.getUrl())
                    .joinCall(PreferenceStore.getJoinCall(),
                            PreferenceStore.getUserIdentifier(),
                            PreferenceStore.getSelectGender(),
                            getPackageName())
                    .enqueue(new Callback<JoinCallResponse>() {
                        @Override
                        public void onResponse(Call<JoinCallResponse> call, Response<JoinCallResponse> response) {
                            Log.d("Namamamam","1360");
                            // Same guard as the home join: the body must be present and its status
                            // exactly "true"; otherwise the code only logs.
                            if (response.body() != null) {
                                Log.d("Namamamam","1362");
                                if (response.isSuccessful()) {
                                    if (response.body().getStatus().equals("true")) {
                                        Log.d("Namamamam","1365");
                                        String accessToken = response.body().getData().getToken();
                                        if (TextUtils.isEmpty(accessToken) || TextUtils.equals(accessToken, "#YOUR ACCESS TOKEN#")) {
                                            accessToken = null;
                                        }
                                        PreferenceStore.setUserId(String.valueOf(response.body().getData().getUid()));
                                        rtcEngine.joinChannel(accessToken, response.body().getData().getChannelName(), "Extra Optional Data", response.body().getData().getUid());

                                        Glide.with(VideoLCChatViewScreen.this)
                                                .load(PreferenceStore.getUrl()+profileImageUrl)
                                                .into(profileImage);
                                        userNameText.setText(userName);

                                    } else {
                                        Log.d("Namamamam","1396");
                                    }
                                } else {
                                    Log.d("Namamamam","1398");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JoinCallResponse> call, Throwable t) {
                            SubscriptionManager.dismissProgressDialog();
                            Log.d("SucessApi",""+t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the chosen video id to the random-call endpoint under a progress dialog, which any
     * response or failure dismisses. Unlike the other joins, it reads the body without a null
     * check.
     */
    public void joinPlayVideo(String playVideoId) {
        try {
            SubscriptionManager.showProgressDialog(VideoLCChatViewScreen.this);
            ApiFactory.createService(PreferenceStore.getUrl())
                    .joinRandomCall(PreferenceStore.getJoinRendomCall(),
                            playVideoId,
                            PreferenceStore.getUserIdentifier(),
                            getPackageName())
                    .enqueue(new Callback<RandomCallResponse>() {
                        @Override
                        public void onResponse(Call<RandomCallResponse> call, Response<RandomCallResponse> response) {
                            SubscriptionManager.dismissProgressDialog();
                            if (response.isSuccessful()) {

                                // Only the exact status "false" counts as a refusal and shows the
                                // server's message. Any other status, "true" included, goes on to
                                // join.
                                if (response.body().getStatus().equals("false")) {
                                    Toast.makeText(VideoLCChatViewScreen.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    String accessToken = response.body().getData().getToken();
                                    if (TextUtils.isEmpty(accessToken) || TextUtils.equals(accessToken, "#YOUR ACCESS TOKEN#")) {
                                        accessToken = null;
                                    }
                                    PreferenceStore.setUserId(String.valueOf(response.body().getData().getUid()));
                                    rtcEngine.joinChannel(accessToken, response.body().getData().getChannelName(), "Extra Optional Data", response.body().getData().getUid());

                                    Glide.with(VideoLCChatViewScreen.this)
                                            .load(PreferenceStore.getUrl()+profileImageUrl)
                                            .into(profileImage);
                                    userNameText.setText(userName);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<RandomCallResponse> call, Throwable t) {
                            SubscriptionManager.dismissProgressDialog();
                            Log.d("LoadData_ddd","194");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the given status with the gender from preferences and stores the balance the server
     * returns. getData must be a decimal integer string for parseInt. Each poll tick calls this
     * while the balance check passes.
     */
    public void reportCallStatus(String status) {
        try {
            ApiFactory.createService(PreferenceStore.getUrl())
                    .startVideoCall(PreferenceStore.getStartVideoCall(),
                            PreferenceStore.getUserIdentifier(),
                            PreferenceStore.getSelectGender(),
                            status,
                            getPackageName())
                    .enqueue(new Callback<CallStatusResponse>() {
                        @Override
                        public void onResponse(Call<CallStatusResponse> call, Response<CallStatusResponse> response) {
                            if (response.isSuccessful()) {
                                Log.d("LoadData_ddd","158");
                                PreferenceStore.setBalance(Integer.parseInt(response.body().getData()));
                            }
                        }

                        @Override
                        public void onFailure(Call<CallStatusResponse> call, Throwable t) {
                            SubscriptionManager.dismissProgressDialog();
                            Log.d("LoadData_ddd","194");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the first status report when a remote user joins, using the gender from the "g_status"
     * extra instead of the preference. The 60-second tick starts only if that request succeeds, so
     * a failed request leaves no poll running.
     */
    public void startCallPolling(String status) {
        String gender = getIntent().getStringExtra("g_status");
        try {
            ApiFactory.createService(PreferenceStore.getUrl())
                    .startVideoCall(PreferenceStore.getStartVideoCall(),
                            PreferenceStore.getUserIdentifier(),
                            gender,
                            status,
                            getPackageName())
                    .enqueue(new Callback<CallStatusResponse>() {
                        @Override
                        public void onResponse(Call<CallStatusResponse> call, Response<CallStatusResponse> response) {
                            if (response.isSuccessful()) {
                                PreferenceStore.setBalance(Integer.parseInt(response.body().getData()));
                                // every minute: charge the call or stop on low balance
                                pollRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The repost comes first, so the chain continues whichever
                                        // branch runs below, including the low-balance ones. Only
                                        // handler.removeCallbacksAndMessages(null) ends it.
                                        handler.postDelayed(pollRunnable, 60000);
                                        if (screenName.equals("HomeScreen")) {
                                            if (PreferenceStore.getSelectGender().equals("1")) {
                                                // Example: a balance of 12 with a coin price of 10
                                                // reports "1"; a balance of 10 with a price of 10
                                                // fails the strict comparison and opens the purchase
                                                // dialog. When the selected gender is not "1", the
                                                // tick only reposts.
                                                if (PreferenceStore.getBalance() > Integer.parseInt(PreferenceStore.getVideoCoin())) {
                                                    reportCallStatus("1");
                                                } else {
                                                    handleLowBalanceOnHome(VideoLCChatViewScreen.this);
                                                }
                                            }
                                        } else if (screenName.equals("PlayVideoList")) {
                                            // This branch has no gender check and reports "2".
                                            if (PreferenceStore.getBalance() > Integer.parseInt(PreferenceStore.getVideoCoin())) {
                                                reportCallStatus("2");
                                            } else {
                                                handleLowBalanceOnCall(VideoLCChatViewScreen.this);
                                            }
                                        } else if (screenName.equals("callingACtivity")) {
                                            if (PreferenceStore.getSelectGender().equals("1")) {
                                                if (PreferenceStore.getBalance() > Integer.parseInt(PreferenceStore.getVideoCoin())) {
                                                    reportCallStatus("1");
                                                } else {
                                                    handleLowBalanceOnHome(VideoLCChatViewScreen.this);
                                                }
                                            }
                                        }
                                    }
                                };
                                // The first tick runs 60000 ms after this response, so the next
                                // report follows a minute after the initial request above.
                                handler.postDelayed(pollRunnable, 60000);
                            }
                        }

                        @Override
                        public void onFailure(Call<CallStatusResponse> call, Throwable t) {
                            SubscriptionManager.dismissProgressDialog();
                            Log.d("LoadData_ddd","194");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Full-screen, non-cancelable purchase prompt. Buy opens CoinActivity on top of this screen
     * without finishing it; cancel goes through onBackPressed to the leave confirmation.
     */
    public void showInsufficientBalance(final Activity activity){
        try {
            // Cleared so that a later engine error does not open the no-users dialog over this
            // one.
            VideoLCChatViewScreen.this.showNoUsersAlert = false;
            // Skipped while the activity is finishing, because showing a dialog on a finishing
            // window can throw.
            if (!activity.isFinishing()){
                if (purchaseDialog !=null && purchaseDialog.isShowing()){
                    purchaseDialog.dismiss();
                }
                purchaseDialog = new Dialog(activity);
                purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                purchaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                purchaseDialog.setContentView(R.layout.dialog_snlv__purchase);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(purchaseDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                purchaseDialog.getWindow().setAttributes(lp);
                purchaseDialog.setCancelable(false);
                final TextView textDis = (TextView) purchaseDialog.findViewById(R.id.text_dis);
                Button btnCancel = (Button) purchaseDialog.findViewById(R.id.btnCancel);
                Button btnBuy = (Button) purchaseDialog.findViewById(R.id.btnBuy);
                textDis.setText("\"Insufficient balance. Please recharge.\"");
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoLCChatViewScreen.this, CoinActivity.class);
                        startActivity(intent);
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoLCChatViewScreen.this.onBackPressed();
                    }
                });
                purchaseDialog.show();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Leaves at once unless getIsRemoveAds and getShowAd both return "true" and AdHelper has an
     * interstitial that has loaded. In that case the ad is shown after a delay with a progress
     * dialog, and the leave waits until the ad is dismissed.
     */
    private void showInterstitialThenLeave(final Activity activity) {
        if (PreferenceStore.getIsRemoveAds().equals("true")) {
            if (PreferenceStore.getShowAd().equals("true")) {
                final InterstitialAd interstitial = AdHelper.getReadyInterstitial(activity);
                if (interstitial != null) {
                    // Replacing the listener makes the ad's dismissal call leaveCall, then let
                    // AdHelper re-enable ads and load the next one.
                    interstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.e("Interstitialssss", "onInterstitialDismissed");
                            leaveCall();
                            AdHelper.enableAdsAfterDelay();
                            AdHelper.loadInterstitial(activity);
                        }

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
                        public void onLoggingImpression(Ad ad) {
                            Log.d("Interstitialssss", "Interstitial ad impression logged!");
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Log.e("Interstitialssss", "Interstitial ad displayed.");

                        }
                    });
                }
                if (interstitial != null) {
                    try {
                        if (interstitial.isAdLoaded()) {
                            try {
                                SubscriptionManager.showProgressDialog(activity);
                                // The delay, in milliseconds, comes from the show_sce string
                                // resource parsed as a long.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SubscriptionManager.dismissProgressDialog();
                                        // showAd is set to "false" just before the ad shows, so
                                        // another leave attempt before the preference is set back
                                        // takes the direct leaveCall branch.
                                        PreferenceStore.setShowAd("false");
                                        interstitial.show();
                                    }
                                }, Long.parseLong(getString(R.string.show_sce)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            leaveCall();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    leaveCall();
                }
            } else {
                leaveCall();
            }
        } else {
            leaveCall();
        }
    }

    /**
     * Picks the join path from screenName after a network check and a balance check. On HomeScreen
     * and callingACtivity, any action other than "initUI" also clears the poll and leaves the
     * current channel before joining again; PlayVideoList does neither.
     */
    public void startCallFlow(String action){
        if (screenName != null) {
            Log.d("strLCScreen", "" + screenName);
            if (screenName.equals("HomeScreen")) {
                handler.removeCallbacksAndMessages(null);
                if (!action.equals("initUI")) {
                    leaveChannel();
                }
                if (SubscriptionManager.isNetworkAvailable(VideoLCChatViewScreen.this, true)) {
                    // The home path acts only when the selected gender is "1"; otherwise nothing
                    // is joined and no dialog appears.
                    if (PreferenceStore.getSelectGender().equals("1")) {
                        // The comparison is strict: a balance of 10 with a coin price of 10 goes
                        // to the low-balance dialog.
                        if (PreferenceStore.getBalance() > Integer.parseInt(PreferenceStore.getVideoCoin())) {
                            joinCallFromHome();
                        } else {
                            handleLowBalanceOnHome(VideoLCChatViewScreen.this);
                        }
                    }
                }
            } else if (screenName.equals("PlayVideoList")) {
                // The "id" extra is read again on every call, so a restart from onUserOffline
                // reuses the same video id.
                playVideoId = getIntent().getStringExtra("id");
                if (playVideoId != null) {
                    if (SubscriptionManager.isNetworkAvailable(VideoLCChatViewScreen.this, true)) {
                        if (PreferenceStore.getBalance() > Integer.parseInt(PreferenceStore.getVideoCoin())) {
                            joinPlayVideo(playVideoId);
                        } else {
                            handleLowBalanceOnCall(VideoLCChatViewScreen.this);
                        }
                    }
                }
            } else if (screenName.equals("callingACtivity")) {
                handler.removeCallbacksAndMessages(null);
                if (!action.equals("initUI")) {
                    leaveChannel();
                }
                if (SubscriptionManager.isNetworkAvailable(VideoLCChatViewScreen.this, true)) {
                    // Same balance rule as the home path, without the gender check; a shortfall
                    // uses the home variant of the low-balance handler.
                    if (PreferenceStore.getBalance() > Integer.parseInt(PreferenceStore.getVideoCoin())) {
                        joinCallDirect();
                    } else {
                        handleLowBalanceOnHome(VideoLCChatViewScreen.this);
                    }

                }
            }
        }
    }

    /**
     * Builds the full-screen, non-cancelable finding dialog and keeps its name, picture and status
     * views for later updates. The back arrow closes it, stops the call and returns home 500 ms
     * later.
     */
    public void showFindFriendDialog(final Activity activity) {
        try {
            if (!activity.isFinishing()) {
                // A dialog still showing is dismissed before the field is replaced, so only the
                // newest instance stays attached.
                if (findFriendDialog != null && findFriendDialog.isShowing()) {
                    findFriendDialog.dismiss();
                }
                findFriendDialog = new Dialog(activity);
                findFriendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                findFriendDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                findFriendDialog.setContentView(R.layout.loading_find_friend_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(findFriendDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                findFriendDialog.getWindow().setAttributes(lp);
                findFriendDialog.setCancelable(false);
                dialogUserName = (TextView) findFriendDialog.findViewById(R.id.txtUserName);
                dialogProfileImage = findFriendDialog.findViewById(R.id.profile_image);
                ImageView imgBack = (ImageView) findFriendDialog.findViewById(R.id.imgBack);
                connectStatusText = (TextView) findFriendDialog.findViewById(R.id.connect_status);
                connectStatusText.setText("Connecting...");

                connectStatusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps act only while the status reads exactly "Next". The restart passes
                        // "BothDialog", which is not "initUI", so the current channel is left
                        // first.
                        if (connectStatusText.getText().toString().equals("Next")) {
                            startCallFlow("BothDialog");
                            connectStatusText.setText("Connecting...");

                        }
                    }
                });
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing handler stops any running poll. Dismissing the dialog also
                        // makes onUserOffline's pending 3000 ms restart find it closed, so that
                        // restart does nothing.
                        handler.removeCallbacksAndMessages(null);
                        findFriendDialog.dismiss();
                        stopVideoCall();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(VideoLCChatViewScreen.this, HomeLCScreen.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_from_right);
                                finish();
                            }
                        },500);
                    }
                });
                findFriendDialog.show();
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds the dialog only while noUsersDialog is still null, so it appears at most once per
     * activity instance. It is cancelable, its cancel text is hidden, and continue ends the call
     * with endCall("Error"), which moves home.
     */
    public void showNoUsersDialog(Activity context) {
        try {
            if (noUsersDialog == null && !context.isFinishing()) {
                if (noUsersDialog != null && noUsersDialog.isShowing()) {
                    noUsersDialog.dismiss();
                }
                noUsersDialog = new Dialog(context);
                noUsersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                noUsersDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                noUsersDialog.setContentView(R.layout.video_connecting_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(noUsersDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                noUsersDialog.getWindow().setAttributes(lp);
                noUsersDialog.setCancelable(true);
                TextView tvCancel = (TextView) noUsersDialog.findViewById(R.id.cancel);
                TextView tvContent = (TextView) noUsersDialog.findViewById(R.id.content);
                TextView tvContinue = (TextView) noUsersDialog.findViewById(R.id.continue1);
                tvContent.setText("Looks like no users online in your location.\nPlease try again.");
                tvCancel.setVisibility(View.GONE);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noUsersDialog.dismiss();
                    }
                });

                tvContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endCall("Error");
                    }
                });
                noUsersDialog.show();
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Uses the same layout as the no-users dialog with its default text, sized to its content and
     * centred. A fresh dialog replaces any one still showing. Continue hands off to
     * showInterstitialThenLeave; cancel or back only closes it.
     */
    public void showLeaveConfirmDialog(Activity context) {
        try {
            if (!context.isFinishing()) {
                if (connectingDialog != null && connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
                connectingDialog = new Dialog(context);
                connectingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                connectingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                connectingDialog.setContentView(R.layout.video_connecting_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(connectingDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                connectingDialog.getWindow().setAttributes(lp);
                connectingDialog.setCancelable(true);
                TextView tvCancel = (TextView) connectingDialog.findViewById(R.id.cancel);
                TextView tvContinue = (TextView) connectingDialog.findViewById(R.id.continue1);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectingDialog.dismiss();
                    }
                });

                tvContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInterstitialThenLeave((VideoLCChatViewScreen.this));
                    }
                });
                connectingDialog.show();
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The PlayVideoList paths use this one, and handleLowBalanceOnHome serves HomeScreen and
     * callingACtivity. Both clear showNoUsersAlert and then open the purchase dialog. Their errors
     * are printed and swallowed.
     */
    public void handleLowBalanceOnCall(Activity activity) {
        try {
            showNoUsersAlert = false;
            showInsufficientBalance(activity);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void handleLowBalanceOnHome(Activity activity) {
        try {
            showNoUsersAlert = false;
            showInsufficientBalance(activity);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancelable notice that names the user from PreferenceStore.getName. Its cancel text is
     * hidden, and continue ends the call with endCall("Left"), which moves home after 500 ms.
     */
    public void showDisconnectedDialog(Activity context) {
        try {
            if (!context.isFinishing()) {
                if (disconnectedDialog != null && disconnectedDialog.isShowing()) {
                    disconnectedDialog.dismiss();
                }
                disconnectedDialog = new Dialog(context);
                disconnectedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                disconnectedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                disconnectedDialog.setContentView(R.layout.video_connecting_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(disconnectedDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                disconnectedDialog.getWindow().setAttributes(lp);
                disconnectedDialog.setCancelable(true);
                TextView tvCancel = (TextView) disconnectedDialog.findViewById(R.id.cancel);
                TextView tvContent = (TextView) disconnectedDialog.findViewById(R.id.content);
                TextView tvContinue = (TextView) disconnectedDialog.findViewById(R.id.continue1);
                // The stored name is placed in quotes on its own line after the fixed text.
                tvContent.setText("Call Disconnected from\n\""+PreferenceStore.getName()+"\".");
                tvCancel.setVisibility(View.GONE);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disconnectedDialog.dismiss();
                    }
                });
                tvContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endCall("Left");
                    }
                });
                disconnectedDialog.show();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

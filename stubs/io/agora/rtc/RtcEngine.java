// Stand-in for Agora RTC io.agora.rtc.RtcEngine: a native video engine; here joining a channel reports the other party joining.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.Random;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * No media flows. Callbacks reach the handler on the main looper: joinChannel reports
 * onJoinChannelSuccess, then the channel's other party (uid = own uid + 1) joining with
 * onUserJoined and onFirstRemoteVideoDecoded; leaveChannel reports onLeaveChannel. Callbacks
 * still pending are dropped by leaveChannel and destroy.
 */
public class RtcEngine {

    /** Agora's ERR_JOIN_CHANNEL_REJECTED: joinChannel while already in a channel. */
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean inChannel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (instance != null) {
            destroy();
        }
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.main.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (inChannel) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        inChannel = true;
        final int uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        final int remoteUid = uid == Integer.MAX_VALUE ? 1 : uid + 1;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, uid, 0);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onUserJoined(remoteUid, 0);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onFirstRemoteVideoDecoded(remoteUid, 640, 360, 0);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (inChannel) {
            inChannel = false;
            main.removeCallbacksAndMessages(null);
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
                }
            });
        }
        return 0;
    }
}

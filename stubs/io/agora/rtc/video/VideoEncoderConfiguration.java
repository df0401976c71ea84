// Stand-in for Agora RTC io.agora.rtc.video.VideoEncoderConfiguration: size, frame rate, bitrate, orientation of sent video (no video is sent here).
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static final VideoDimensions VD_640x360 = new VideoDimensions();

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
    }

    public static class VideoDimensions {
    }

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_PORTRAIT
    }
}

// Stand-in for WebRTC (org.webrtc:google-webrtc): a small replacement written for this project.
package org.webrtc;

public class MediaCodecVideoEncoder {
    /** True when the device lists a hardware H.264 encoder. */
    public static boolean isH264HwSupported() {
        return MediaCodecVideoDecoder.hasHardwareH264(true);
    }
}

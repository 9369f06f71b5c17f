// Stand-in for WebRTC (org.webrtc:google-webrtc): a small replacement written for this project.
package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

public class MediaCodecVideoDecoder {
    private static final String H264_MIME = "video/avc";

    /** True when the device lists a hardware H.264 decoder. */
    public static boolean isH264HwSupported() {
        return hasHardwareH264(false);
    }

    /** Software codecs are the ones Android ships itself (OMX.google.*, c2.android.*). */
    static boolean hasHardwareH264(boolean encoder) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() != encoder) continue;
            boolean hardware = Build.VERSION.SDK_INT >= 29 ? info.isHardwareAccelerated()
                    : !info.getName().startsWith("OMX.google.") && !info.getName().startsWith("c2.android.");
            if (!hardware) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(H264_MIME)) return true;
            }
        }
        return false;
    }
}

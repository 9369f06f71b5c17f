package com.teltetia.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The inline video player of the feed and chat rows: JieCao's standard player, with its
 * thumbnail, title, back button and full-screen mode, set up with setUp(url, screen, title).
 */
public class CustomVideoView extends JCVideoPlayerStandard {

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

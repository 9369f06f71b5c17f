/*
 * Shows a full-screen, transparent, focusable popup whose only child is a centered
 * ReactionViewGroup. That child is built on first use and added to a full-screen FrameLayout.
 * Registered as a touch listener on an anchor view, onTouch opens the popup, starts the reaction
 * view at the touch, then hands every touch event to that view. Closing works both ways: dismiss
 * closes the reaction view first, and the view's own dismiss callback closes the popup.
 */
package com.github.pgreze.reactions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import kotlin.LazyThreadSafetyMode

/**
 * The popup class that wraps a [ReactionViewGroup].
 */
class ReactionPopup @JvmOverloads constructor(
        context: Context,
        reactionsConfig: ReactionsConfig,
        var reactionSelectedListener: ((Int) -> Boolean)? = null
) : PopupWindow(context),
    View.OnTouchListener {

    /**
     * Built on first access and passed the value reactionSelectedListener holds at that moment, so
     * assigning a new listener afterwards does not reach the view.
     */
    private val view: ReactionViewGroup by lazy(LazyThreadSafetyMode.NONE) {
        ReactionViewGroup(context, reactionsConfig).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            setReactionSelectedListener(reactionSelectedListener)
            rootView.addView(this)
            setDismissListener { this@ReactionPopup.dismiss() }
        }
    }

    // Default view, full screen
    private val rootView: FrameLayout = FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    init {
        // Matching width and height with a transparent background lets the popup cover the whole
        // screen.
        contentView = rootView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only an event arriving while hidden opens the popup; later events of the same gesture
        // skip straight to the view.
        if (!isShowing) {
            showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
            view.show(event, v)
        }

        return view.onTouchEvent(event)
    }

    override fun dismiss() {
        view.dismiss()
        super.dismiss()
    }
}

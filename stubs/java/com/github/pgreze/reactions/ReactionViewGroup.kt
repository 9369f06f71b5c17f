// Stand-in for android-reactions (com.github.pgreze:android-reactions): a small replacement written for this project.
package com.github.pgreze.reactions

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow

/**
 * Fills its layer and draws the reaction bar next to the touched view. Positions are reported
 * from 0 in the configured order; a listener answering true (or no listener) closes the popup.
 *
 * ReactionPopup adds this view with `rootView.addView(this)` inside `apply`, where Kotlin picks
 * this view's getRootView() over the popup's own property. So, until it has a parent, the root
 * offered is [layer], a full-screen window of its own that show() puts up over the popup.
 */
class ReactionViewGroup(context: Context, private val config: ReactionsConfig) : ViewGroup(context) {
    private val layer = FrameLayout(context)
    private val layerWindow = PopupWindow(layer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    private val iconSize = (40 * resources.displayMetrics.density).toInt()
    private val gap = (8 * resources.displayMetrics.density).toInt()
    private val icons = config.reactions.map { d ->
        ImageView(context).apply { setImageDrawable(d) }.also { addView(it) }
    }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = config.popupColor }
    private val bar = RectF()
    private val anchor = IntArray(2)
    private var anchorHeight = 0
    private var selectedListener: ((Int) -> Boolean)? = null
    private var dismissListener: (() -> Unit)? = null
    /** True until the gesture that opened the popup ends; lifting it off the bar keeps it open. */
    private var opening = false

    init {
        setWillNotDraw(false)
    }

    fun setReactionSelectedListener(listener: ((Int) -> Boolean)?) {
        selectedListener = listener
    }

    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    override fun getRootView(): ViewGroup = if (parent == null) layer else super.getRootView() as ViewGroup

    fun show(event: MotionEvent, parent: View) {
        if (!layerWindow.isShowing) layerWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        parent.getLocationOnScreen(anchor)
        anchorHeight = parent.height
        opening = event.actionMasked != MotionEvent.ACTION_UP
        hover(-1)
        requestLayout()
    }

    fun dismiss() {
        hover(-1)
        opening = false
        layerWindow.dismiss()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val spec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY)
        icons.forEach { it.measure(spec, spec) }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val own = IntArray(2).also { getLocationOnScreen(it) }
        val barWidth = icons.size * (iconSize + gap) + gap
        val barHeight = iconSize + 2 * gap
        val left = when (config.popupGravity) {
            PopupGravity.PARENT_LEFT -> anchor[0] - own[0]
        }.coerceAtMost(width - config.popupMargin - barWidth).coerceAtLeast(config.popupMargin)
        var top = anchor[1] - own[1] - config.verticalMargin - barHeight
        if (top < config.popupMargin) top = anchor[1] - own[1] + anchorHeight + config.verticalMargin
        bar.set(left.toFloat(), top.toFloat(), (left + barWidth).toFloat(), (top + barHeight).toFloat())
        icons.forEachIndexed { i, icon ->
            val x = left + gap + i * (iconSize + gap)
            icon.layout(x, top + gap, x + iconSize, top + gap + iconSize)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val radius = bar.height() / 2
        canvas.drawRoundRect(bar, radius, radius, barPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val own = IntArray(2).also { getLocationOnScreen(it) }
        val index = reactionAt(event.rawX - own[0], event.rawY - own[1])
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> hover(index)
            MotionEvent.ACTION_CANCEL -> hover(-1)
            MotionEvent.ACTION_UP -> {
                hover(-1)
                if (index >= 0) {
                    if (selectedListener?.invoke(index) != false) dismissListener?.invoke()
                } else if (!opening) {
                    dismissListener?.invoke()
                }
                opening = false
            }
        }
        return true
    }

    private fun reactionAt(x: Float, y: Float): Int {
        if (!bar.contains(x, y)) return -1
        val i = ((x - bar.left - gap / 2f) / (iconSize + gap)).toInt()
        return if (i in icons.indices) i else -1
    }

    private fun hover(index: Int) {
        icons.forEachIndexed { i, icon ->
            val scale = if (i == index) 1.3f else 1f
            icon.scaleX = scale
            icon.scaleY = scale
        }
    }
}

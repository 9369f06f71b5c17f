// Stand-in for android-reactions (com.github.pgreze:android-reactions): a small replacement written for this project.
package com.github.pgreze.reactions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

enum class PopupGravity { PARENT_LEFT }

class ReactionsConfig(
    val reactions: List<Drawable>,
    val popupGravity: PopupGravity,
    val verticalMargin: Int,
    val popupMargin: Int,
    val popupColor: Int
)

class ReactionsConfigBuilder(private val context: Context) {
    private var reactions = IntArray(0)
    private var popupGravity = PopupGravity.PARENT_LEFT
    private var verticalMargin = 0
    private var popupMargin = 0
    private var popupColor = Color.WHITE

    fun withReactions(reactions: IntArray) = apply { this.reactions = reactions }

    fun withPopupGravity(gravity: PopupGravity) = apply { popupGravity = gravity }

    fun withVerticalMargin(margin: Int) = apply { verticalMargin = margin }

    fun withPopupMargin(margin: Int) = apply { popupMargin = margin }

    fun withPopupColor(color: Int) = apply { popupColor = color }

    fun build() = ReactionsConfig(
        reactions.map { ContextCompat.getDrawable(context, it)!! },
        popupGravity, verticalMargin, popupMargin, popupColor
    )
}

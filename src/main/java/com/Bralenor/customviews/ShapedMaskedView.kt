package com.Bralenor.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A message bubble: its children are drawn inside a rounded rectangle with a notch (a small
 * triangle) on its top edge, pointing at what the message is about.
 */
class ShapedMaskedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val path = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.LTGRAY }
    private var radius = 0f
    private var notch = 0f
    private var notchStart = 0f

    init {
        setWillNotDraw(false)
    }

    /**
     * The bubble's corner radius, notch size and the notch's distance from the start edge, in dp;
     * startDp/endDp pad the content sideways; borderWidthDp 0 draws no border.
     */
    fun setShape(radiusDp: Float, notchCutoutSizeDp: Float, startDp: Float, endDp: Float, borderWidthDp: Float) {
        val d = resources.displayMetrics.density
        radius = radiusDp * d
        notch = notchCutoutSizeDp * d / 2
        notchStart = startDp * d
        borderPaint.strokeWidth = borderWidthDp * d
        setPadding((startDp * d).toInt(), notch.toInt(), (endDp * d).toInt(), 0)
        buildPath(width, height)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        buildPath(w, h)
    }

    private fun buildPath(w: Int, h: Int) {
        path.reset()
        if (w == 0 || h == 0) return
        path.addRoundRect(RectF(0f, notch, w.toFloat(), h.toFloat()), radius, radius, Path.Direction.CW)
        path.moveTo(notchStart, notch)
        path.lineTo(notchStart + notch, 0f)
        path.lineTo(notchStart + 2 * notch, notch)
        path.close()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (path.isEmpty) {
            super.dispatchDraw(canvas)
            return
        }
        val save = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
        if (borderPaint.strokeWidth > 0f) canvas.drawPath(path, borderPaint)
    }
}

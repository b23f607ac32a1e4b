/*
 * Shortens a TextView's text to a line limit, ending it with an ellipsis and an optional tappable
 * view-more label, and lets that label expand the text. setResizableText measures with
 * StaticLayout at the view's width, defers itself through post and resizeWhenLaidOut while the
 * width is not known, and searches one character at a time for the longest prefix that fits
 * together with the suffix. buildClickableText then turns the chosen prefix into a Spannable,
 * covering bullet-separated segments with no-op click spans and the label with ViewMoreClickSpan
 * and ViewMoreStyleSpan. Tapping the label reports an action to the home or search listener and
 * renders the text again with five lines.
 */
package com.Bralenor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat

import com.Bralenor.activity.fragment.next_gen_home.utils.HomePageAction
import com.Bralenor.activity.homenextgen.search.SearchPageAction
import com.Bralenor.models.MenuItemModel
import com.dominos.bd.R
import kotlin.math.roundToInt

/**
 * Builds the final Spannable from the already-shortened text: bullet segments get inert click
 * spans, clickableText is appended, and the appended part gets click and style spans only when
 * viewMore is true.
 */
private fun TextView.buildClickableText(
    fullText: String,
    maxLines: Int,
    shortenedText: Spanned,
    clickableText: String?,
    viewMore: Boolean,
    product: MenuItemModel,
    clickListener: ((HomePageAction) -> Unit)?,
    searchClickListener: ((SearchPageAction) -> Unit)?,
    currentScreenName: String,
    sectionPosition: String,
    positionWithinSection: String,
    sectionName: String,
    actionWidgetType: String,
    applyExtraHighlights: ((Spannable) -> Spannable)?,
): Spannable {
    val textView = this
    val spannableBuilder = SpannableStringBuilder(shortenedText)

    // --- NoOpClickSpan for bullet points ---
    var currentIndex = 0
    // Splitting drops each bullet, so the index skips one extra character per segment; for "a•bc"
    // the spans cover 0..1 and 2..4.
    for (match in spannableBuilder.split("•")) {
        spannableBuilder.setSpan(
            NoOpClickSpan(match, textView.context),
            currentIndex,
            currentIndex + match.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        currentIndex += match.length + 1
    }

    // --- ViewMoreSpan logic ---
    if (clickableText != null && viewMore) {
        spannableBuilder.append(clickableText)
        // The span range starts 5 characters into the appended clickableText, located with
        // indexOf, and runs to its end; a 16-character clickableText appended at index 100 gives
        // 105..116.
        val clickableSpanStart = if (viewMore) 5 else 0

        spannableBuilder.setSpan(
            ViewMoreClickSpan(
                viewMore,
                currentScreenName,
                clickListener,
                product,
                sectionName,
                sectionPosition,
                positionWithinSection,
                actionWidgetType,
                searchClickListener,
                textView,
                fullText,
                applyExtraHighlights,
                maxLines,
                textView.context
            ),
            spannableBuilder.indexOf(clickableText) + clickableSpanStart,
            spannableBuilder.indexOf(clickableText) + clickableText.length,
            0
        )
        // The styling covers the same range as the click span and is built from the view's current
        // color, its text size and the R.string.txt_view_more text.
        spannableBuilder.setSpan(
            ViewMoreStyleSpan(
                textView.currentTextColor,
                textView.context.resources.getString(R.string.txt_view_more),
                textView.context,
                textView.textSize
            ),
            spannableBuilder.indexOf(clickableText) + clickableSpanStart,
            spannableBuilder.indexOf(clickableText) + clickableText.length,
            0
        )
    } else if (clickableText != null) {
        // Without viewMore the suffix is appended as plain text, so there is no tap target.
        spannableBuilder.append(clickableText)
    }

    // A highlighter may return a different Spannable, which then replaces the builder.
    return applyExtraHighlights?.invoke(spannableBuilder) ?: spannableBuilder
}

@SuppressLint("SetTextI18n")
fun TextView.setResizableText(
    fullText: String,
    maxLines: Int,
    viewMore: Boolean,
    product: MenuItemModel,
    clickListener: ((HomePageAction) -> Unit)? = null,
    searchClickListener: ((SearchPageAction) -> Unit)? = null,
    currentScreenName: String,
    sectionPosition: String,
    positionWithinSection: String,
    sectionName: String,
    actionWidgetType: String,
    applyExtraHighlights: ((Spannable) -> Spannable)? = null,
) {
    val textView = this
    val width = textView.width
    // A width of 0 means the view has not been laid out yet, so the whole call is retried from the
    // view's message queue, where measuring can use the real width.
    if (width <= 0) {
        textView.post {
            resizeWhenLaidOut(
                textView,
                fullText,
                maxLines,
                viewMore,
                product,
                clickListener,
                searchClickListener,
                currentScreenName,
                sectionPosition,
                positionWithinSection,
                sectionName,
                actionWidgetType,
                applyExtraHighlights
            )
        }
        return
    }

    // LinkMovementMethod lets the ClickableSpans set below receive taps.
    textView.movementMethod = LinkMovementMethod.getInstance()
    // Windows line endings are folded to \n so that offsets from the layout line up with the
    // substring calls on the same string.
    var normalizedText = fullText.replace("\r\n", "\n")
    // Measures the plain text at the width inside the padding, with the view's paint and spacing,
    // to learn where each line ends.
    val staticLayout = StaticLayout(
        normalizedText,
        textView.paint,
        width - textView.paddingLeft - textView.paddingRight,
        Layout.Alignment.ALIGN_NORMAL,
        textView.lineSpacingMultiplier,
        textView.lineSpacingExtra,
        textView.includeFontPadding
    )

    if (staticLayout.lineCount > maxLines && normalizedText.isNotEmpty()) {
        // Offset just past the last character that fits on line maxLines - 1, counted in
        // normalizedText.
        val lastCharShown = staticLayout.getLineEnd(maxLines - 1)
        val moreString = if (viewMore)
            textView.context.resources.getString(R.string.three_dots) + "  " +
                    textView.context.resources.getString(R.string.txt_view_more)
        else
            textView.context.resources.getString(R.string.three_dots)

        // The first guess at the cut point backs off by half the suffix length; lastCharShown 120
        // with a 16-character suffix gives 112.
        var newLineThreshold = lastCharShown - moreString.length / 2
        // When the guess is 0 or less, the text is shown whole, as HTML, with no suffix.
        if (newLineThreshold <= 0) {
            val shortenedText = HtmlCompat.fromHtml(
                normalizedText.replace("\n", "<br/>"),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            textView.text = textView.buildClickableText(
                fullText, maxLines, shortenedText, null,
                viewMore, product, clickListener, searchClickListener,
                currentScreenName, sectionPosition, positionWithinSection,
                sectionName, actionWidgetType, applyExtraHighlights
            )
            return
        }

        val textOfLastLine = normalizedText.substring(
            staticLayout.getLineStart(maxLines - 1),
            staticLayout.getLineEnd(maxLines - 1)
        )

        // Line breaks inside the last visible line are replaced by non-breaking spaces
        if (textOfLastLine.contains("\n")) {
            val firstLineWidth = staticLayout.getLineWidth(0)
            val charsToAdd = if (firstLineWidth > 0) (staticLayout.getLineEnd(0)
                    / (firstLineWidth / staticLayout.ellipsizedWidth)).roundToInt() else 1
            val spacesToAdd = "\u00A0".repeat(charsToAdd)
            // A newline replaced by n characters shifts later offsets by n - 1, so 40 spaces move
            // the threshold by 39.
            newLineThreshold += spacesToAdd.length - 1

            // Only the last visible line is rewritten; the text before and after it is kept as is.
            normalizedText = normalizedText.take(staticLayout.getLineStart(maxLines - 1)) +
                    normalizedText.substring(
                        staticLayout.getLineStart(maxLines - 1),
                        staticLayout.getLineEnd(maxLines - 1)
                    ).replace("\n", spacesToAdd) +
                    normalizedText.substring(
                        staticLayout.getLineEnd(maxLines - 1)
                    )
        }

        val baseText = normalizedText.take(newLineThreshold)
        val testLayout = StaticLayout(
            baseText + moreString,
            textView.paint,
            (width - textView.paddingLeft - textView.paddingRight),
            Layout.Alignment.ALIGN_NORMAL,
            textView.lineSpacingMultiplier,
            textView.lineSpacingExtra,
            textView.includeFontPadding
        )
        // Tries the guess with the suffix attached: if line maxLines - 1 ends at the end of the
        // combined string, everything fits and the search grows the prefix (1); otherwise it
        // shrinks it (-1).
        val direction = if (testLayout.getLineEnd(maxLines - 1) >= (baseText + moreString).length) 1 else -1

        var offset = 0
        // Each pass lays out the prefix plus suffix again and moves one character in the chosen
        // direction until the fit flips: growing stops at the first prefix that no longer fits,
        // and shrinking stops at the first prefix that does.
        while (true) {
            val current = StaticLayout(
                normalizedText.take(newLineThreshold + offset) + moreString,
                textView.paint,
                (width - textView.paddingLeft - textView.paddingRight),
                Layout.Alignment.ALIGN_NORMAL,
                textView.lineSpacingMultiplier,
                textView.lineSpacingExtra,
                textView.includeFontPadding
            )
            val end = current.getLineEnd(maxLines - 1)
            val expectedLength = (normalizedText.take(newLineThreshold + offset) + moreString).length
            val shouldContinue = when (direction) {
                -1 -> end < expectedLength
                1 -> end >= expectedLength
                else -> false
            }
            if (!shouldContinue) break
            offset += direction
        }

        // When growing, the loop stopped one character too long, hence the -1; when shrinking, the
        // stopping offset already fits. The prefix is parsed as HTML with newlines turned into
        // <br/> so they stay as line breaks.
        val finalSubstring = HtmlCompat.fromHtml(
            normalizedText.take(
                if (direction > 0) newLineThreshold + offset - 1 else newLineThreshold + offset
            ).replace("\n", "<br/>"),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )

        // The suffix is passed as clickableText so it is appended after the prefix and, when
        // viewMore is true, made tappable.
        val spannableText = textView.buildClickableText(
            fullText, maxLines, finalSubstring, moreString, viewMore, product,
            clickListener, searchClickListener, currentScreenName, sectionPosition,
            positionWithinSection, sectionName, actionWidgetType, applyExtraHighlights
        )
        textView.text = spannableText
        return
    }

    // Text that fits in maxLines is shown whole, with no suffix appended.
    val shortenedText = HtmlCompat.fromHtml(
        normalizedText.replace("\n", "<br/>"),
        HtmlCompat.FROM_HTML_MODE_COMPACT
    )
    val spannableText = textView.buildClickableText(
        fullText, maxLines, shortenedText, null, viewMore, product,
        clickListener, searchClickListener, currentScreenName, sectionPosition,
        positionWithinSection, sectionName, actionWidgetType, applyExtraHighlights
    )
    textView.text = spannableText
}

/**
 * Forwards every argument unchanged to setResizableText; the posted retry calls it once the view
 * may have a width.
 */
private fun resizeWhenLaidOut(
    textView: TextView,
    fullText: String,
    maxLines: Int,
    viewMore: Boolean,
    product: MenuItemModel,
    clickListener: ((HomePageAction) -> Unit)?,
    searchClickListener: ((SearchPageAction) -> Unit)?,
    currentScreenName: String,
    sectionPosition: String,
    positionWithinSection: String,
    sectionName: String,
    actionWidgetType: String,
    applyExtraHighlights: ((Spannable) -> Spannable)?,
) {
    textView.setResizableText(
        fullText = fullText,
        maxLines = maxLines,
        viewMore = viewMore,
        product = product,
        clickListener = clickListener,
        searchClickListener = searchClickListener,
        currentScreenName = currentScreenName,
        sectionPosition = sectionPosition,
        positionWithinSection = positionWithinSection,
        sectionName = sectionName,
        actionWidgetType = actionWidgetType,
        applyExtraHighlights = applyExtraHighlights,
    )
}

/**
 * Click target over the view-more label that keeps everything needed to report the tap and to
 * render the same text again on its TextView.
 */
class ViewMoreClickSpan(
    private val viewMore: Boolean,
    private val currentScreenName: String,
    private val clickListener: ((HomePageAction) -> Unit)?,
    private val product: MenuItemModel,
    private val sectionName: String,
    private val sectionPosition: String,
    private val positionWithinSection: String,
    private val actionWidgetType: String,
    private val searchClickListener: ((SearchPageAction) -> Unit)?,
    private val textView: TextView,
    private val fullText: String,
    private val applyExtraHighlights: ((Spannable) -> Spannable)?,
    private val maxLines: Int,
    context: Context
) : ContextClickableSpan(context) {
    override fun onClick(view: View) {
        if (viewMore) {
            // Only the listener that matches the screen name is told; any other name sends no
            // action but still expands the text.
            when (currentScreenName) {
                "nextgen menu screen",
                "nextgen home screen" -> {
                    clickListener?.invoke(
                        HomePageAction.ViewMoreClicked(
                            product,
                            sectionName,
                            sectionPosition,
                            positionWithinSection,
                            currentScreenName,
                            actionWidgetType
                        )
                    )
                }

                "nextgen search screen" ->{
                    searchClickListener?.invoke(
                        SearchPageAction.ViewMoreClicked(
                            product,
                            sectionName,
                            sectionPosition,
                            positionWithinSection,
                            currentScreenName,
                            actionWidgetType)
                    )
                }
            }
            // Expands to at most 5 lines with viewMore false, so longer text ends with the
            // ellipsis alone and gets no new click span.
            textView.setResizableText(
                fullText = fullText,
                maxLines = 5,
                viewMore = false,
                product = product,
                clickListener = clickListener,
                searchClickListener = searchClickListener,
                currentScreenName = currentScreenName,
                sectionPosition = sectionPosition,
                positionWithinSection = positionWithinSection,
                sectionName = sectionName,
                actionWidgetType = actionWidgetType,
                applyExtraHighlights = applyExtraHighlights
            )
        } else {
            // With this span's viewMore false, the text is rebuilt at the stored maxLines with the
            // label back.
            textView.setResizableText(
                fullText = fullText,
                maxLines = maxLines,
                viewMore = true,
                product = product,
                clickListener = clickListener,
                searchClickListener = searchClickListener,
                currentScreenName = currentScreenName,
                sectionPosition = sectionPosition,
                positionWithinSection = positionWithinSection,
                sectionName = sectionName,
                actionWidgetType = actionWidgetType,
                applyExtraHighlights = applyExtraHighlights
            )
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Each draw-state update creates the typeface from the asset path named by
        // R.string.font_roboto_medium.
        ds.typeface = Typeface.createFromAsset(context.assets, context.getString(R.string.font_roboto_medium))
    }
}

/**
 * Click span whose tap does nothing; buildClickableText lays one over each bullet-separated
 * segment.
 */
class NoOpClickSpan(
    private val text: String,
    context: Context
) : ContextClickableSpan(context) {
    override fun onClick(widget: View) {
        // No-op
    }
}

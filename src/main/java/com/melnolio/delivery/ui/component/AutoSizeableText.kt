/*
 * Finds the largest font size at which a text fits the space its parent offers, then draws the
 * text at that size. AutoSizeableText measures the text off-screen with a TextMeasurer at
 * candidate sizes. It remembers the chosen size against the inputs it lists as keys. The same size
 * is passed to the inline-content factory, so icons scale with the glyphs. The private helpers
 * turn the text's inline-content annotations into placeholder ranges for those measurements, and a
 * preview shows a changing currency amount led by a coin icon.
 */
package com.melnolio.delivery.ui.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.AnnotatedString.Range
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.format.rememberCurrencyFormat
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.surfaceGray04
import java.math.BigDecimal
import kotlin.random.Random

@Composable
@Suppress("NAME_SHADOWING")
fun AutoSizeableText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minFontSize: TextUnit = 12.sp,
    inlineContent: ((TextUnit) -> Map<String, InlineTextContent>)? = null,
    color: ColorProducer? = null,
) {
    // Both bounds must be in sp because the search converts them to pixels with the local density;
    // an em size fails here instead.
    require(minFontSize.isSp)
    require(style.fontSize.isSp || style.fontSize.isUnspecified)

    BoxWithConstraints(modifier = modifier) {
        val density = LocalDensity.current

        val textMeasurer = rememberTextMeasurer()

        // An unspecified style size starts the search from 112.sp.
        val maxFontSize = if (style.fontSize.isUnspecified) 112.sp else style.fontSize

        // Recomputed whenever one of these keys changes, including the incoming constraints.
        val fontSize = remember(
            textMeasurer,
            density,
            text,
            style,
            softWrap,
            maxLines,
            minFontSize,
            maxFontSize,
            constraints
        ) {
            // Placeholders are built from inline content created at the same candidate size, so
            // icons take part in the fit.
            fun measure(fontSize: TextUnit): TextLayoutResult = textMeasurer.measure(
                text, style.merge(fontSize = fontSize), overflow, softWrap, maxLines,
                resolvePlaceholders(text, inlineContent?.invoke(fontSize)), constraints
            )

            when {
                // When the largest size fits it is used directly; when even the smallest
                // overflows, the smallest is used and the overflow setting decides how the excess
                // shows.
                !measure(maxFontSize).hasVisualOverflow -> maxFontSize
                measure(minFontSize).hasVisualOverflow -> minFontSize
                // Binary search for the largest size in pixels that still fits
                else -> with(density) {
                    var (min, max) = minFontSize.toPx() to maxFontSize.toPx()

                    var approxFontSize = minFontSize
                    // Bisects in pixels until the gap is under 1px. For example, 12sp to 72sp at
                    // density 2 is 24px to 144px, so the first try is 84px (42sp), and about seven
                    // measurements follow.
                    while (max - min >= 1f) {
                        val fontSize = (min + max) / 2
                        // An overflowing size lowers the upper bound; a fitting one is recorded
                        // and raises the lower bound, so the result is the last size that fitted,
                        // or minFontSize, which is known to fit in this branch.
                        if (measure(fontSize.toSp()).hasVisualOverflow) max = fontSize
                        else {
                            approxFontSize = fontSize.toSp()
                            min = fontSize
                        }
                    }

                    approxFontSize
                }
            }
        }

        // The inline-content factory is invoked again with the chosen size, so the drawn
        // placeholders match the measured ones.
        BasicText(
            text,
            style = style.merge(fontSize = fontSize),
            overflow = overflow,
            softWrap = softWrap,
            maxLines = maxLines,
            inlineContent = inlineContent?.invoke(fontSize) ?: emptyMap(),
            color = color
        )
    }
}

@Composable
@Preview
private fun AutoSizeableTextPreview() {
    // The amount is held in hundredths; BigDecimal.valueOf with scale 2 turns 12345 into 123.45
    // before formatting.
    val value = remember { mutableLongStateOf(0L) }
    val formattedText = rememberCurrencyFormat().format(BigDecimal.valueOf(value.longValue, 2))
    val text = buildAnnotatedString {
        // This id must match the "coins" key of the inline-content map below.
        appendInlineContent("coins")
        append(formattedText)
    }

    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start) {

        // The tint animates from gray at zero to the primary color once the amount is positive;
        // the text color and the icon tint both read it.
        val tint = animateColorAsState(targetValue =
            if (value.longValue > 0) Color.primary03 else surfaceGray04)

        val color = remember(tint) { ColorProducer { tint.value } }

        val inlineContent = remember(tint) {
            { fontSize: TextUnit ->
                val height = fontSize * 0.73f
                val width = height * 1.333
                mapOf(
                    "coins" to InlineTextContent(
                        placeholder = Placeholder(width, height, PlaceholderVerticalAlign.AboveBaseline)
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_coins),
                            contentDescription = null,
                            modifier = Modifier.fillMaxHeight(),
                            contentScale = ContentScale.FillHeight,
                            colorFilter = ColorFilter.tint(tint.value)
                        )
                    }
                )
            }
        }

        AutoSizeableText(
            text = text,
            style = TextStyle(fontSize = 72.sp),
            maxLines = 1,
            inlineContent = inlineContent,
            color = color,
            modifier = Modifier.fillMaxWidth()
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Integer division drops the last digit, reaching zero eventually.
            PrimaryTextButton(
                text = "-",
                enabled = value.longValue > 0,
                onClick = { value.longValue /= 10 },
                modifier = Modifier.weight(1f)
            )

            // Appends a random digit, never 0 when the amount is zero; the bound keeps 10 * value
            // + 9 within Long range.
            PrimaryTextButton(
                text = "+",
                enabled = value.longValue < Long.MAX_VALUE / 10,
                onClick = { value.longValue = 10 * value.longValue + Random.nextLong(if (value.longValue > 0) 0L else 1L, 10L) },
                modifier = Modifier.weight(1f)
            )
        }
    }
}

// Tag that appendInlineContent puts on its annotations
private val inlineContentTag by lazy(LazyThreadSafetyMode.NONE) {
    // Builds a throwaway text with one inline entry and reads the tag of its only annotation; it
    // is computed once on first use, without synchronization.
    val text = buildAnnotatedString { appendInlineContent("inlineContent") }
    text.getStringAnnotations(0, text.length)
        .single()
        .tag
}

/**
 * Each returned range's item is the id given to appendInlineContent.
 */
private fun getInlineContentAnnotations(text: AnnotatedString): List<Range<String>> {
    return text.getStringAnnotations(inlineContentTag, 0, text.length)
}

/**
 * A null or empty map yields no placeholders; annotations whose id has no entry are dropped, and
 * the rest keep their span.
 */
private fun resolvePlaceholders(text: AnnotatedString, inlineContent: Map<String, InlineTextContent>?): List<Range<Placeholder>> {
    if (inlineContent.isNullOrEmpty()) return emptyList()
    return getInlineContentAnnotations(text).mapNotNull { range -> inlineContent[range.item]?.placeholder?.let { Range(it, range.start, range.end) } }
}

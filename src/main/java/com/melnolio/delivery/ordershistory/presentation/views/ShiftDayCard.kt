/*
 * Renders one day of a courier's order history as a Compose screen section. ShiftDayCard picks an
 * empty-day layout or a scrollable list of shift cards, and in both cases a DayStatistics footer
 * sits below. Each ShiftCard shows the shift's date range, address, income and counters, followed
 * by one DeliveryRow per delivery. Money amounts go through rememberFormattedValue using the
 * NumberFormat read from LocalCurrencyFormat, which ShiftDayCard configures only on the non-empty
 * path. Inline icons are tied to the text through the coinsId, spaceId and arrowId keys, so a key
 * passed to appendInlineContent must match a key in the inlineContent map.
 */
package com.melnolio.delivery.ordershistory.presentation.views

import androidx.annotation.PluralsRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melnolio.delivery.data.CountryCodeProvider
import com.melnolio.delivery.model.Money
import com.melnolio.delivery.ordershistory.models.DayInfo
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.R as UiR
import com.melnolio.delivery.ui.animation.LottieAnimation
import com.melnolio.delivery.ui.animation.LottieAnimationType
import com.melnolio.delivery.ui.component.AutoSizeableText
import com.melnolio.delivery.ui.component.Separator
import com.melnolio.delivery.ui.format.LocalCurrencyFormat
import com.melnolio.delivery.ui.format.LocalCurrencyFormatProvider
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.toLocalizedString
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.notificationError02
import com.melnolio.delivery.ui.theme.notificationSuccess02
import com.melnolio.delivery.ui.theme.primary01
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.surfaceDark
import com.melnolio.delivery.ui.theme.surfaceGray03
import com.melnolio.delivery.ui.theme.surfaceGray04
import com.melnolio.delivery.ui.theme.surfaceGray06
import com.melnolio.delivery.ui.theme.surfaceGray07

import java.text.NumberFormat
import java.util.UUID

import net.danlew.android.joda.DateUtils

import org.joda.time.DateTime
import org.koin.compose.koinInject

@Composable
fun ShiftDayCard(
    dayInfo: DayInfo,
    modifier: Modifier = Modifier
) {
    // The provider comes from Koin, and the country code is read once and then kept by remember
    // across recompositions of this card.
    val countryCodeProvider: CountryCodeProvider = koinInject()
    val countryCode = remember { countryCodeProvider.getCountryCode() }
    // With no shifts the currency setup is skipped, because the empty layout shows only zero
    // counters and never formats money.
    if (dayInfo.shifts.isEmpty()) {
        EmptyShiftDay(modifier = modifier)
    } else {
        // A missing country code becomes an empty region string. Decimals may be dropped only when
        // the day has no fractional income, so every amount in the list follows the same decimal
        // rule.
        LocalCurrencyFormatProvider(
            region = countryCode.orEmpty(),
            canOmitDecimalPart = !dayInfo.hasFractionIncome,
        ) {
            NonEmptyShiftDay(
                dayInfo = dayInfo,
                modifier = modifier
            )
        }
    }
}

@Composable
private fun EmptyShiftDay(
    modifier: Modifier = Modifier,
) {
    // SpaceBetween with a zero-height leading Spacer spreads the four children so that the
    // animation floats between the top edge and the text and statistics, which sit at the bottom.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(top = 8.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(0.dp))
        // fillMaxWidth followed by wrapContentWidth centres the animation horizontally. weight
        // with fill = false lets it shrink into the space that is left, but it is never stretched
        // beyond its own size.
        LottieAnimation(
            animation = LottieAnimationType.NO_INCOME,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth()
                .weight(1f, fill = false),
        )
        Text(
            text = stringResource(R.string.history_no_completed_orders),
            modifier = Modifier.padding(vertical = 16.dp),
            color = Color.surfaceGray06,
            style = Typography.subtitle1,
        )
        DayStatistics(
            deliveredCount = 0,
            cancelledCount = 0,
        )
    }
}

@Composable
private fun NonEmptyShiftDay(
    dayInfo: DayInfo,
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the list all the height left above the statistics footer, so the footer
        // stays pinned at the bottom while the list scrolls.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .graphicsLayer(
                    compositingStrategy = CompositingStrategy.Offscreen
                )
                // Fades out the top edge of the list once it is scrolled
                .drawWithContent {
                    drawContent()
                    val fadeHeight = 24.dp.toPx()
                    // While the first item is still visible, the fade grows with its scroll offset
                    // up to fadeHeight. For example, at density 1 an offset of 10px gives progress
                    // 10, so the gradient covers the top 10px at alpha 10/24. Once the list is
                    // past the first item, the full 24dp fade applies.
                    val progress = if (listState.firstVisibleItemIndex == 0) {
                        listState.firstVisibleItemScrollOffset.toFloat()
                            .coerceAtMost(fadeHeight)
                    } else {
                        fadeHeight
                    }
                    // At rest (offset 0) nothing is drawn, so an unscrolled list has no faded
                    // edge.
                    if (progress > 0f) {
                        // DstOut removes the destination where the brush is opaque. The
                        // black-to-transparent gradient therefore makes the topmost rows
                        // transparent, and they recover full opacity at the bottom of the fade.
                        drawRect(
                            brush = Brush.verticalGradient(
                                colors = listOf(Color.Black, Color.Transparent),
                                startY = 0f,
                                endY = progress,
                            ),
                            alpha = progress / fadeHeight,
                            blendMode = BlendMode.DstOut,
                        )
                    }
                },
            state = listState,
            contentPadding = PaddingValues(
                start = 18.dp,
                end = 18.dp,
                bottom = 12.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(dayInfo.shifts.size) { index ->
                ShiftCard(shift = dayInfo.shifts[index])
            }
        }
        DayStatistics(
            deliveredCount = dayInfo.deliveredCount,
            cancelledCount = dayInfo.cancelledCount,
            income = dayInfo.income,
        )
    }
}

/**
 * Draws a single delivery's amount with a leading coin icon on one line. A null amount draws
 * nothing at all.
 */
@Composable
private fun DeliveryIncome(
    money: Money?,
    modifier: Modifier = Modifier,
) {
    if (money != null) {
        val format = LocalCurrencyFormat.current
        val incomeText = rememberFormattedValue(money = money, format = format)
        val annotated = buildAnnotatedString {
            appendInlineContent(coinsId)
            append(incomeText)
        }
        // Positive amounts use the accent colour, and zero or negative amounts are greyed. The
        // same colour tints the coin icon, so the icon and the text always match.
        val textColor = if (money.isPositive) {
            Color.primary03
        } else {
            surfaceGray04
        }
        val textStyle = TextStyle(
            fontSize = 16.sp,
        )
        // The inline content lambda receives a row height. The coin placeholder is 0.75 of that
        // height and 1.333 times as wide as it is tall, so a 20sp row gives a 15sp by about 20sp
        // coin.
        AutoSizeableText(
            text = annotated,
            modifier = modifier,
            maxLines = 1,
            inlineContent = { rowHeight ->
                val coinsHeight = rowHeight * 0.75
                mapOf(
                    coinsId to InlineTextContent(
                        placeholder = Placeholder(
                            coinsHeight * 1.333,
                            coinsHeight,
                            PlaceholderVerticalAlign.AboveBaseline
                        )
                    ) {
                        CoinsImage(tint = textColor)
                    }
                )
            },
            color = ColorProducer { textColor },
            style = textStyle
        )
    }
}

/**
 * One bordered card per shift. The top section holds the date, the address and either income with
 * counters side by side or the counters alone. The section below lists the deliveries, separated
 * by a divider.
 */
@Composable
internal fun ShiftCard(
    shift: DayInfo.HistoryShift,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = Color.surfaceGray03,
                shape = RoundedCornerShape(13.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = modifier.padding(horizontal = 16.dp, vertical = 20.dp)
        ) {
            ShiftDate(shift)
            ShiftAddress(shift)
            Spacer(
                modifier = Modifier.height(16.dp),
            )
            val income = shift.income
            // With income, the row is split 3:2 between amount and counters, and the counters are
            // stacked on two lines. Without income, the counters run on one line, joined by a
            // comma.
            if (income != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    ShiftIncome(
                        income,
                        modifier = Modifier.weight(3f),
                    )
                    ShiftCounters(
                        deliveredCount = shift.deliveredCount,
                        cancelledCount = shift.cancelledCount,
                        sameLine = false,
                        modifier = Modifier
                            .weight(2f)
                            .drawBehind {
                                drawLine(
                                    color = Color.surfaceGray03,
                                    start = Offset.Zero,
                                    end = Offset(0f, size.height),
                                    strokeWidth = 1.dp.toPx(),
                                )
                            }
                            .padding(start = 10.dp),
                    )
                }
            } else {
                ShiftCounters(
                    deliveredCount = shift.deliveredCount,
                    cancelledCount = shift.cancelledCount,
                    sameLine = true,
                )
            }
        }
        // The divider and the delivery list are omitted when the shift has no deliveries. The rows
        // sit in a plain Column, not a lazy list, because the whole card is already one item of
        // the outer LazyColumn.
        if (shift.deliveries.isNotEmpty()) {
            Separator(modifier = Modifier.padding(horizontal = 16.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                for (delivery in shift.deliveries) {
                    DeliveryRow(delivery = delivery, modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}

@Composable
private fun ShiftDate(shift: DayInfo.HistoryShift, modifier: Modifier = Modifier) {
    val context = LocalContext.current

    // Formatted as a date and time range without the year, with FORMAT_NO_NOON and
    // FORMAT_NO_MIDNIGHT passed as flags. Replacing the en dash with a no-break-space-padded en
    // dash keeps the range separator from starting or ending a wrapped line. The result is
    // recomputed only when the start or end changes.
    val dateStr = remember(shift.startAt, shift.endAt) {
        DateUtils.formatDateRange(
            context,
            shift.startAt.toLocalDateTime(),
            shift.endAt.toLocalDateTime(),
            DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_DATE or
                DateUtils.FORMAT_NO_NOON or DateUtils.FORMAT_NO_MIDNIGHT,
        ).replace("–", "\u00A0–\u00A0")
    }
    Text(
        text = dateStr,
        modifier = modifier,
        color = Color.surfaceGray07,
        fontWeight = FontWeight.Medium,
        style = Typography.button,
    )
}

/**
 * Preview of a shift running from the start of today until one minute before the next midnight,
 * with empty city and zone.
 */
@Composable
@Preview
private fun ShiftDatePreview() = ShiftDate(
    shift = DayInfo.HistoryShift(
        startAt = DateTime.now().withTimeAtStartOfDay(),
        endAt = DateTime.now().plusDays(1).withTimeAtStartOfDay().minusMinutes(1),
        city = "",
        zone = "",
        isMain = true,
        deliveries = emptyList(),
    ),
    modifier = Modifier.background(Color.White),
)

@Composable
private fun ShiftAddress(shift: DayInfo.HistoryShift) {
    // Joins city and zone with ", " only when both are present. One empty part yields the other
    // alone, and both empty yield an empty string.
    val address = remember(shift.city, shift.zone) {
        buildString {
            if (shift.city.isNotEmpty()) {
                append(shift.city)
            }
            if (shift.zone.isNotEmpty()) {
                if (isNotEmpty()) {
                    append(", ")
                }
                append(shift.zone)
            }
        }
    }
    Text(
        text = address,
        color = surfaceGray07,
        fontWeight = FontWeight.Medium,
        style = Typography.button,
    )
}

/**
 * The amount is drawn at 24sp bold on the first line, and a 16sp subscript-shifted label sits on a
 * second line. maxLines = 2 relies on the single '\n' inserted after the amount.
 */
@Composable
private fun ShiftIncome(
    income: Money,
    modifier: Modifier = Modifier,
) {
    val format = LocalCurrencyFormat.current
    val incomeText = rememberFormattedValue(money = income, format = format)
    val annotated = buildAnnotatedString(
        builder = {
            appendInlineContent(coinsId)
            append(incomeText)
            append('\n')
            withStyle(SpanStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                baselineShift = BaselineShift.Subscript,
            )) {
                append(stringResource(R.string.history_shift_income))
            }
        }
    )
    val textStyle = TextStyle(
        color = Color.Black,
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
    )
    AutoSizeableText(
        text = annotated,
        modifier = modifier,
        maxLines = 2,
        inlineContent = { rowHeight ->
            val coinsHeight = rowHeight * 0.75
            mapOf(
                coinsId to InlineTextContent(
                    placeholder = Placeholder(
                        coinsHeight * 1.333,
                        coinsHeight,
                        PlaceholderVerticalAlign.AboveBaseline
                    )
                ) {
                    Image(
                        painter = painterResource(UiR.drawable.ic_coins),
                        contentDescription = null
                    )
                }
            )
        },
        style = textStyle
    )
}

@Composable
private fun ShiftCounters(
    deliveredCount: Int,
    cancelledCount: Int,
    sameLine: Boolean,
    modifier: Modifier = Modifier
) {
    // Both counter texts have their number styled with h3 inside otherwise plain pluralised text.
    val deliveredText = buildCounterText(
        count = deliveredCount,
        textStyle = Typography.h3,
        pluralRes = R.plurals.history_delivered,
    )
    val cancelledText = buildCounterText(
        count = cancelledCount,
        textStyle = Typography.h3,
        pluralRes = R.plurals.history_cancelled,
    )
    // The counters are joined either with ", " on one line or with a newline, depending on
    // sameLine.
    val counterText = remember(deliveredText, cancelledText) {
        buildAnnotatedString {
            append(deliveredText)
            if (sameLine) {
                append(", ")
            } else {
                append('\n')
            }
            append(cancelledText)
        }
    }
    Text(
        text = counterText,
        modifier = modifier,
        color = surfaceGray06
    )
}

@Composable
private fun DeliveryRow(
    delivery: DayInfo.HistoryDelivery,
    modifier: Modifier = Modifier
) {
    // Each delivery is shown as its short code, then a badge and an income row, then the route
    // from place to customer address.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = delivery.shortCode,
            modifier = Modifier.padding(horizontal = 2.dp),
            style = Typography.subtitle1,
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            DeliveryBadge(delivery = delivery)
            DeliveryIncome(money = delivery.income)
        }
        DeliveryAddress(
            delivery = delivery,
            modifier = Modifier.padding(horizontal = 2.dp),
        )
    }
}

@Composable
private fun DeliveryAddress(delivery: DayInfo.HistoryDelivery, modifier: Modifier = Modifier) {
    // A missing place name is treated as empty. The arrow is inserted only when both ends are
    // present, so a single known end appears without a dangling arrow, and both ends empty produce
    // empty text.
    val from = delivery.placeName ?: ""
    val to = delivery.customerAddress.resolveToString()
    val annotated = remember(from, to) {
        buildAnnotatedString {
            if (from.isNotEmpty()) {
                append(from)
            }
            if (to.isNotEmpty()) {
                if (from.isNotEmpty()) {
                    appendInlineContent(arrowId)
                }
                append(to)
            }
        }
    }
    val textStyle = Typography.caption
    Text(
        text = annotated,
        modifier = modifier,
        color = surfaceGray06,
        style = textStyle,
        inlineContent = mapOf(
            arrowId to InlineTextContent(
                placeholder = Placeholder(
                    20.sp,
                    9.sp,
                    PlaceholderVerticalAlign.TextCenter
                )
            ) {
                Icon(imageVector = Icons.AutoMirrored.Default.ArrowForward, contentDescription = null)
            }
        )
    )
}

/**
 * Preview with very long place and address strings, for checking how the route text wraps.
 */
@Composable
@Preview
private fun DeliveryAddressPreview() = DeliveryAddress(
    delivery = DayInfo.HistoryDelivery(
        shortCode = UUID.randomUUID().toString(),
        placeName = "THIS IS THE COMPANY WITH THE LONGEST NAME SO FAR " +
            "INCORPORATED AT THE REGISTRY OF COMPANIES IN ENGLAND AND WALES AND " +
            "ENCOMPASSING THE REGISTRIES BASED IN SCOTLAN",
        customerAddress = "Krungthepmahanakhon Amonrattanakosin Mahintharayutthaya Mahadilokphop Noppharatratchathaniburirom Udomratchaniwetmahasathan Amonphimanawatansathit Sakkathattiyawitsanukamprasit".toLocalizedString(),
        terminalDate = DateTime.now(),
        isDelivered = true,
        income = Money(999999),
    ),
    modifier = Modifier.background(Color.White),
)

@Composable
private fun DeliveryBadge(
    delivery: DayInfo.HistoryDelivery,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val textStyle = Typography.caption
    // Only the time of day is shown. The value is recomputed when the context or the terminal date
    // changes.
    val terminalTime = remember(context, delivery.terminalDate) {
        DateUtils.formatDateTime(
            context,
            delivery.terminalDate.toLocalTime(),
            DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_NO_NOON or DateUtils.FORMAT_NO_MIDNIGHT
        )
    }
    // The wording and the background colour both follow isDelivered, so a cancelled delivery shows
    // the cancellation time on the error colour.
    val text = if (delivery.isDelivered) {
        stringResource(R.string.history_delivered_at, terminalTime)
    } else {
        stringResource(R.string.history_cancelled_at, terminalTime)
    }
    val backgroundColor = if (delivery.isDelivered) {
        Color.notificationSuccess02
    } else {
        Color.notificationError02
    }
    Text(
        text = text,
        modifier = modifier
            .background(backgroundColor, RoundedCornerShape(6.dp))
            .padding(horizontal = 12.dp, vertical = 6.dp),
        color = surfaceGray06,
        style = textStyle,
    )
}

/**
 * Preview of a delivered badge, with the terminal time taken from the current moment.
 */
@Composable
@Preview
private fun DeliveryBadgePreview() = DeliveryBadge(
    delivery = DayInfo.HistoryDelivery(
        shortCode = "",
        placeName = "",
        customerAddress = LocalizedString.empty(),
        terminalDate = DateTime.now(),
        isDelivered = true,
        income = Money(999999),
    )
)

/**
 * Footer for the day, also used by the empty layout. navigationBarsPadding is applied after the
 * inner padding so the content clears the system navigation bar while the background still extends
 * beneath it.
 */
@Composable
private fun DayStatistics(
    deliveredCount: Int,
    cancelledCount: Int,
    modifier: Modifier = Modifier,
    income: Money? = null,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.primary01)
            .padding(horizontal = 22.dp, vertical = 16.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.history_daily_statistics),
            modifier = Modifier.padding(horizontal = 3.dp),
            style = Typography.h4,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // With income, the amount takes weight 3 and the two counters are stacked in a column
            // of weight 2.5. Without income, such as on an empty day, the two counters split the
            // row evenly.
            if (income != null) {
                DayIncome(
                    income = income,
                    modifier = Modifier
                        .weight(3f)
                        .padding(horizontal = 3.dp),
                )
                Column(
                    modifier = Modifier.weight(2.5f),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    DeliveredCount(count = deliveredCount)
                    CancelledCount(count = cancelledCount)
                }
            } else {
                DeliveredCount(
                    count = deliveredCount,
                    modifier = Modifier.weight(1f),
                )
                CancelledCount(
                    count = cancelledCount,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Shows the day total at 20sp with a coin icon, and below it the day-income label.
 */
@Composable
private fun DayIncome(income: Money, modifier: Modifier) {
    val format = LocalCurrencyFormat.current
    val incomeText = rememberFormattedValue(money = income, format = format)
    val annotated = buildAnnotatedString {
        appendInlineContent(coinsId)
        append(incomeText)
        append('\n')
        // An invisible placeholder the same size as the coin indents the label so it lines up
        // under the amount instead of under the icon.
        appendInlineContent(spaceId)
        withStyle(SpanStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
        )) {
            append(stringResource(R.string.history_day_income))
        }
    }
    val textStyle = TextStyle(
        color = Color.Black,
        fontSize = 20.sp,
        fontWeight = FontWeight.W600,
    )
    AutoSizeableText(
        text = annotated,
        modifier = modifier,
        maxLines = 2,
        inlineContent = { rowHeight ->
            val coinsSize = rowHeight * 1.17
            val width = coinsSize * 1.333
            mapOf(
                coinsId to InlineTextContent(
                    placeholder = Placeholder(
                        width,
                        coinsSize,
                        PlaceholderVerticalAlign.Center
                    )
                ) {
                    CoinsImage(tint = Color.primary03)
                },
                spaceId to InlineTextContent(
                    placeholder = Placeholder(
                        width,
                        coinsSize,
                        PlaceholderVerticalAlign.Center
                    ),
                    children = { Spacer(modifier = Modifier.size(28.dp)) }
                )
            )
        },
        style = textStyle
    )
}

/**
 * Fills the placeholder's height, keeps its own aspect ratio and is tinted with the given colour.
 */
@Composable
internal fun CoinsImage(tint: Color) {
    Image(
        painter = painterResource(id = UiR.drawable.ic_coins),
        contentDescription = null,
        modifier = Modifier
            .fillMaxHeight()
            .offset {
                // The icon is nudged down by 0.5sp, rounded to whole pixels, on the y axis only.
                val shift = 0.5.sp.roundToPx()
                IntOffset(x = 0, shift)
            },
        contentScale = ContentScale.FillHeight,
        colorFilter = ColorFilter.tint(tint)
    )
}

@Composable
private fun DeliveredCount(count: Int, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            painterResource(UiR.drawable.ic_done_outline),
            contentDescription = null
        )
        LocalizedCounter(count = count, pluralRes = R.plurals.history_delivered)
    }
}

@Composable
private fun CancelledCount(count: Int, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Image(
            painterResource(UiR.drawable.ic_clear_outline),
            contentDescription = null
        )
        LocalizedCounter(count = count, pluralRes = R.plurals.history_cancelled)
    }
}

/**
 * Preview of the footer without income, which shows the evenly split two-counter layout.
 */
@Preview
@Composable
private fun DayStatisticsPreview() = DayStatistics(
    deliveredCount = 999,
    cancelledCount = 9,
)

/**
 * Looks up the plural string for count, passing count as the format argument, then styles the
 * first occurrence of the number's digits. If the digits do not appear, as with a translation that
 * spells the number out, the text is returned unstyled. For example, for count 12 in "12
 * delivered", characters 0 to 2 get the style.
 */
@Composable
private fun buildCounterText(
    count: Int,
    textStyle: TextStyle,
    @PluralsRes pluralRes: Int
): AnnotatedString {
    val text = pluralStringResource(pluralRes, count, count)
    // The styling is cached on the resolved text and style, so it is rebuilt when the locale
    // changes the string.
    return remember(text, textStyle) {
        val start = text.indexOf(count.toString())
        val end = start + count.toString().length
        AnnotatedString.Builder(text).apply {
            if (start != -1) {
                addStyle(textStyle.toSpanStyle(), start, end)
            }
        }.toAnnotatedString()
    }
}

@Composable
private fun LocalizedCounter(
    count: Int,
    @PluralsRes pluralRes: Int
) {
    // The number is styled with h4, and the surrounding text is drawn in caption style.
    val text = buildCounterText(
        count = count,
        textStyle = Typography.h4,
        pluralRes = pluralRes
    )
    Text(text = text, color = surfaceDark, style = Typography.caption)
}

@Composable
private fun rememberFormattedValue(money: Money, format: NumberFormat): String = remember(money, format) {
    format.format(money.units)
}

/**
 * Each key must be the same string in appendInlineContent and in the inlineContent map. Otherwise
 * the placeholder is laid out without its icon.
 */
private const val coinsId = "coins"
private const val spaceId = "space"
private const val arrowId = "arrow.forward"

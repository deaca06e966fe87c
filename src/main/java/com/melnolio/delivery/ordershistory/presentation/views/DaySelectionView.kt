/*
 * Draws one day of a week strip as a tappable rounded cell. The cell shows the zero-padded day of
 * month above the abbreviated weekday name, with colors picked from the selection and highlight
 * flags. DaySelectionView formats both texts, chooses the border and fill, and layers the private
 * Badge over the cell's top-right corner. Badge only shows, hides or recolors a small circle
 * according to the BadgeType passed down. Taps go straight to the caller's onClick, so the caller
 * owns the selection state.
 */
package com.melnolio.delivery.ordershistory.presentation.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.ui.theme.primary01
import com.melnolio.delivery.ui.theme.primary03
import com.melnolio.delivery.ui.theme.surfaceDark
import com.melnolio.delivery.ui.theme.surfaceGray01
import com.kizitonwose.calendar.core.WeekDay
import java.time.format.DateTimeFormatter

@Composable
internal fun DaySelectionView(
    weekDay: WeekDay,
    isSelected: Boolean,
    isHighlighted: Boolean,
    badgeType: BadgeType,
    onClick: () -> Unit
) {
    val locale = Locale.current

    // Pads single-digit days, so the 5th shows as "05" and the 23rd stays "23".
    val dayNumber = remember(weekDay.date.dayOfMonth) {
        weekDay.date.dayOfMonth.toString().padStart(2, '0')
    }
    val dayName = remember(weekDay.date.dayOfWeek, locale) {
        // "EE" gives the abbreviated weekday text in the formatter's default locale, and
        // capitalize then uppercases its first letter using the Compose locale.
        weekDay.date.format(DateTimeFormatter.ofPattern("EE")).capitalize(locale)
    }
    val shape = RoundedCornerShape(10.dp)
    // Selection wins over highlight: a cell that is both gets primary01, not primary03.
    val borderColor = when {
        isSelected -> primary01
        isHighlighted -> primary03
        else -> surfaceGray01
    }
    // Only the selected cell is filled, and the others let the background behind them show
    // through.
    val background = when {
        isSelected -> primary01
        else -> Color.Transparent
    }

    Box(
        modifier = Modifier
            .padding(4.dp)
            .height(60.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The border is drawn before the clip, and clickable comes after it, so the press ripple
        // stays inside the rounded corners.
        Column(
            modifier = Modifier
                .matchParentSize()
                .border(1.dp, borderColor, shape)
                .clip(shape)
                .background(background)
                .clickable(onClick = onClick),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The three equal-weight spacers split the leftover height evenly, which centers both
            // texts vertically.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = dayNumber,
                color = surfaceDark,
                maxLines = 1,
                style = Typography.button,
            )
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = dayName,
                color = surfaceDark,
                maxLines = 1,
                style = Typography.overline,
            )
            Spacer(modifier = Modifier.weight(1f))
        }
        // Declared after the Column so it draws on top, and the offset moves it 2.5dp right and
        // 2.5dp up, partly past the cell's corner.
        Badge(
            badgeType = badgeType,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(2.5.dp, (-2.5).dp)
        )
    }
}

// Small circular marker in the corner of the day cell, hidden for BadgeType.NONE
@Composable
private fun Badge(
    badgeType: BadgeType,
    modifier: Modifier = Modifier
) {
    AnimatedVisibility(
        visible = badgeType != BadgeType.NONE,
        modifier = modifier,
        enter = fadeIn() + scaleIn(),
        exit = fadeOut() + scaleOut()
    ) {
        Box(
            modifier = Modifier
                .requiredSize(10.dp)
                .background(
                    color = when (badgeType) {
                        // MAIN is a solid primary03 dot, while ACCEPTED is white inside the
                        // primary03 ring. During the exit animation the type is NONE, so the dot
                        // is also white then.
                        BadgeType.MAIN -> primary03
                        else -> Color.White
                    },
                    shape = CircleShape
                )
                .border(
                    width = 2.dp,
                    color = primary03,
                    shape = CircleShape
                )
        )
    }
}

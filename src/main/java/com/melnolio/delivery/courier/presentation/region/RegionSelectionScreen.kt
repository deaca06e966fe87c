/*
 * Builds the region picker: a centered title, then one tappable row per Region entry showing a
 * flag, a localized name and a trailing arrow. Tapping a row passes the region to the
 * Koin-provided view model, then sets a remembered boolean that starts false. That boolean is
 * given to NavLink along with LoginScreen as its content. Two exhaustive mappings on Region supply
 * each row's name and flag resources.
 */
package com.melnolio.delivery.courier.presentation.region

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel

import com.melnolio.delivery.courier.presentation.login.LoginScreen
import com.melnolio.delivery.data.Region
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.R as UiR
import com.melnolio.delivery.ui.component.HorizontalSpacer
import com.melnolio.delivery.ui.component.NavLink
import com.melnolio.delivery.ui.component.Separator
import com.melnolio.delivery.ui.theme.Typography

@Composable
fun RegionSelectionScreen(modifier: Modifier = Modifier) {
    // Resolved through Koin, so RegionSelectionVM and its PreferencesProvider need a Koin
    // definition.
    val vm = koinViewModel<RegionSelectionVM>()
    // Uses remember, not rememberSaveable, so it survives recomposition but is not saved across
    // configuration changes. Only the row click handler sets it.
    val isRegionSet = remember { mutableStateOf(false) }
    NavLink(isRegionSet) { LoginScreen() }
    Column(
        modifier = modifier.safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.select_country_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            color = Color.Black,
            style = Typography.h2,
            textAlign = TextAlign.Center,
        )
        // One separator above the list plus one after each row, so the three regions give four
        // dividers.
        Separator()
        Region.entries.forEach { region ->
            RegionButton(
                region = region,
                modifier = Modifier.fillMaxWidth(),
                onClick = remember(vm, region) {
                    {
                        // The region goes to the view model before the flag changes, so the
                        // preference write is issued ahead of the state update NavLink receives.
                        vm.onRegionSelected(region)
                        isRegionSet.value = true
                    }
                }
            )
            Separator()
        }
    }
}

@Composable
private fun RegionButton(
    region: Region,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 40dp square uses a 40dp corner radius, larger than half the side (20dp), so the flag
        // is clipped to a circle. The null description leaves the image out of accessibility
        // announcements.
        Image(
            painter = painterResource(getIconResId(region)),
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(40.dp))
        )
        HorizontalSpacer(8)
        Text(
            text = stringResource(getNameResId(region)),
            color = Color.Black,
            maxLines = 1,
            style = Typography.body1
        )
        // Takes all leftover row width, pushing the arrow to the end whatever the name's length.
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = painterResource(UiR.drawable.ic_item_arrow),
            contentDescription = null,
            modifier = Modifier.height(20.dp)
        )
    }
}

/**
 * Exhaustive when with no else branch, so adding a Region entry stops compilation here until it
 * gets a string.
 */
private fun getNameResId(region: Region): Int = when(region) {
    Region.Kazakhstan -> R.string.kazakhstan
    Region.Brazil -> R.string.brazil
    Region.Peru -> R.string.peru
}

/**
 * Same exhaustive mapping as the names, giving each region its flag drawable.
 */
private fun getIconResId(region: Region): Int = when(region) {
    Region.Kazakhstan -> UiR.drawable.flag_kz
    Region.Brazil -> UiR.drawable.flag_br
    Region.Peru -> UiR.drawable.flag_pe
}

@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun RegionSelectionScreenPreview() {
    RegionSelectionScreen()
}

/*
 * Lets the user pick a delivery region from a fixed list before login. The fragment hosts a
 * Compose tree whose click callback writes the chosen Region into the injected PreferencesProvider
 * and only then navigates to the login destination, so the login step can read the region from
 * preferences. RegionListContent draws one row per Region enum entry, in declaration order.
 * Private extension functions map each entry to a flag drawable and a name string.
 */
package com.melnolio.delivery.ui.wizard.region

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import com.melnolio.delivery.R
import com.melnolio.delivery.ui.fragment.ComposeFragment
import com.melnolio.delivery.data.PreferencesProvider
import org.koin.compose.koinInject
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.data.Region

class RegionFragment : ComposeFragment() {

    /**
     * Runs with the ComposeView supplied by ComposeFragment; the provider is resolved through Koin
     * inside composition rather than held as a field.
     */
    override fun onComposeViewCreated(view: ComposeView) {
        view.setContent {
            val provider = koinInject<PreferencesProvider>()
            // The region is saved before navigating, so the next screen reads the new value from
            // preferences.
            RegionListContent(
                modifier = Modifier.fillMaxSize(),
                chooseRegion = { region ->

                    provider.region = region
                    findNavController().navigate(R.id.loginFragment)
                }
            )
        }
    }
}

@Composable
fun RegionListContent(
    modifier: Modifier = Modifier,
    chooseRegion: (Region) -> Unit,
) {
    // The toolbar is pinned to the top and the list column is linked beneath it; the white
    // background covers the whole area given by the modifier.
    ConstraintLayout(modifier = modifier.background(Color.White)) {
        val (toolbar, list) = createRefs()

        TopAppBar(
            modifier = Modifier.constrainAs(toolbar) { top.linkTo(parent.top) },
            backgroundColor = Color.White,
            contentPadding = PaddingValues(vertical = 16.dp),
            content = regionTopBarTitle,
        )

        Column(
            modifier = Modifier.constrainAs(list) { top.linkTo(toolbar.bottom) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Region.entries iterates in enum declaration order, so adding an entry adds a row; a
            // divider follows every row, including the last.
            Region.entries.forEach { country ->
                CountryItem(
                    modifier = Modifier.fillMaxWidth(),
                    region = country,
                    onClick = chooseRegion,
                )
                Divider()
            }
        }
    }
}

@Composable
private fun CountryItem(
    modifier: Modifier = Modifier,
    region: Region,
    onClick: (Region) -> Unit
) {
    // The whole row is the click target and reports its own region to the callback.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick(region) }
    ) {
        val (icon, label, arrow) = createRefs()

        Image(
            painter = painterResource(region.getIconResId()),
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(40.dp))
                .constrainAs(icon) {
                    // Margins of 16dp above and below the 40dp flag give each row a height of
                    // about 72dp (16 + 40 + 16).
                    start.linkTo(parent.start, 16.dp)
                    top.linkTo(parent.top, 16.dp)
                    bottom.linkTo(parent.bottom, 16.dp)
                }
        )

        Text(
            text = stringResource(region.getNameResId()),
            modifier = Modifier.constrainAs(label) {
                // The label is centred vertically on the flag and placed 8dp after it.
                top.linkTo(icon.top)
                bottom.linkTo(icon.bottom)
                start.linkTo(icon.end, 8.dp)
            },
            color = Color.Black,
            style = Typography.body1,
        )

        Image(
            painter = painterResource(id = R.drawable.ic_item_arrow),
            contentDescription = "",
            modifier = Modifier
                .constrainAs(arrow) {
                    // The arrow is centred against the row itself and kept 16dp from its end.
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end, 16.dp)
                }
                .height(20.dp)
        )
    }
}

/**
 * Exhaustive when over the enum, so a new Region does not compile until it gets a name string
 * here; the strings come from the resources module's R.
 */
private fun Region.getNameResId() = when (this) {
    Region.Kazakhstan -> com.melnolio.delivery.resources.R.string.kazakhstan
    Region.Brazil -> com.melnolio.delivery.resources.R.string.brazil
    Region.Peru -> com.melnolio.delivery.resources.R.string.peru
}

/**
 * Flag drawables come from the app's own R, unlike the names; this when is also exhaustive.
 */
private fun Region.getIconResId() = when (this) {
    Region.Kazakhstan -> R.drawable.flag_kz
    Region.Brazil -> R.drawable.flag_br
    Region.Peru -> R.drawable.flag_pe
}

@Preview
@Composable
private fun RegionSelectionPreview() {
    RegionListContent(chooseRegion = {})
}

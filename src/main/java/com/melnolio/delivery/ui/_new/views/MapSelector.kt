/*
 * Draws a square map button for an order location and hands its tap to MapSelectorVM.openMap,
 * passing the feature and screen values read from two composition locals. Callers wrap a subtree
 * in a MapSelectorContext overload to set those values. MapSelector takes whatever the nearest
 * provider supplied, falling back to OpenMapFeatureContext.inOrder and a null screen type. In
 * previews the button gets a no-op click, so no activity or view model is needed.
 */
package com.melnolio.delivery.ui._new.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.R
import com.melnolio.delivery.model.Location
import com.melnolio.delivery.services.analyticsService.googleAnalytics.events.orderEvents.ClickViewRouteEvent.OpenMapScreenType
import com.melnolio.delivery.ui.order.OpenMapFeatureContext
import com.melnolio.delivery.ui.theme.shapes
import com.melnolio.delivery.ui.theme.surfaceDark
import com.melnolio.delivery.ui.theme.surfaceGray01
import com.melnolio.delivery.ui.theme.surfaceGray02
import com.melnolio.delivery.ui.theme.surfaceGray07
import com.melnolio.delivery.ui.theme.surfaceLight
import com.melnolio.delivery.util.platform.getActivity
import com.melnolio.repo.models.OrderDetails
import org.koin.androidx.compose.koinViewModel

/**
 * This default applies to any MapSelector with no enclosing MapSelectorContext that sets a
 * feature.
 */
private val LocalOpenMapFeature = compositionLocalOf { OpenMapFeatureContext.inOrder }
// Тип экрана переопределяется в MapSelectorContext
private val LocalOpenMapScreen = compositionLocalOf<OpenMapScreenType?> { null }

@Composable
fun MapSelector(location: Location, details: OrderDetails? = null) {
    // Both locals are read here in composition because the click lambda is not composable and
    // cannot read .current itself.
    val mapFeature = LocalOpenMapFeature.current
    val openMapScreenType = LocalOpenMapScreen.current
    if (LocalInspectionMode.current) {
        MapSelectorButton({})
    } else {
        // If the context does not resolve to an activity, the composable returns and no button is
        // drawn, because openMap is given the activity.
        val activity = LocalContext.current.getActivity() ?: return
        val vm = koinViewModel<MapSelectorVM>()
        val onClick = { vm.openMap(activity, location, details, mapFeature, openMapScreenType) }
        MapSelectorButton(onClick)
    }
}

@Composable
fun MapSelectorContext(feature: OpenMapFeatureContext, screen: OpenMapScreenType, content: @Composable () -> Unit) {
    // Nests the two single-value overloads so both locals are provided; they set different locals,
    // so the nesting order does not change the result.
    MapSelectorContext(feature) {
        MapSelectorContext(screen, content)
    }
}

@Composable
fun MapSelectorContext(feature: OpenMapFeatureContext, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalOpenMapFeature provides feature, content = content)
}

@Composable
fun MapSelectorContext(screen: OpenMapScreenType, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalOpenMapScreen provides screen, content = content)
}

@Composable
private fun MapSelectorButton(onClick: () -> Unit) {
    // The fixed 48dp size with zero content padding keeps the icon centred, and null elevation
    // removes the shadow.
    Button(
        onClick,
        Modifier.requiredSize(48.dp),
        shape = shapes.medium,
        colors = ButtonColors(
            containerColor = surfaceLight,
            contentColor = surfaceDark,
            disabledContainerColor = surfaceGray02,
            disabledContentColor = surfaceGray07,
        ),
        elevation = null,
        border = BorderStroke(1.dp, Color.surfaceGray01),
        contentPadding = PaddingValues(0.dp),
    ) {
        Icon(painterResource(R.drawable.ic_view_route), "Открыть карту")
    }
}

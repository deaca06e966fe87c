/*
 * Implements a nested, animated screen stack in Compose. NavigationStack creates a root
 * NavigationNode, and each NavDestinationWrapper draws one node's content and watches that node's
 * child flow. When a child node appears, DestinationObserver and Destination slide and fade it in
 * over the parent, while the parent animates toward a small leftward shift. When the child is
 * cleared, by back press or the dismiss callback, the exit animation runs on a cached copy before
 * it is disposed. NavLink overloads turn a caller's state into a child of the nearest node
 * provided through LocalNavigationNode.
 */
package com.melnolio.delivery.ui.component

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.ui.modifier.noRippleClickable
import java.util.UUID
import kotlin.random.Random
import kotlin.random.nextInt
import kotlinx.coroutines.launch

/**
 * Horizontal distance, in dp, that an entering or leaving child slides from the right; for
 * example, at density 2 it becomes 200 px in Destination.
 */
private const val destinationShift = 100f
/**
 * Magnitude of the parent's animated shift target: parentShift animates toward -25 while a child
 * is present and back to 0 otherwise.
 */
private const val sourceShift = 25f

@Composable
fun NavigationStack(root: @Composable () -> Unit) {
    // The node is remembered once, so its content reads this updated state to always draw the
    // latest root lambda rather than the first one.
    val currentRoot = rememberUpdatedState(root)
    // Saveable, so the root node keeps the same id across configuration changes and process
    // recreation.
    val id = rememberSaveable { UUID.randomUUID().toString() }
    val node = remember { NavigationNode(id, { currentRoot.value() }) { } }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        NavDestinationWrapper(node)
    }
}

@Composable
private fun NavDestinationWrapper(destination: NavigationNode, onDismiss: () -> Unit = {}) {
    // Keeps the newest dismiss lambda reachable without rebuilding the content when the caller
    // passes a new one.
    val currentDismiss = rememberUpdatedState(onDismiss)
    val child by destination.child.collectAsState()

    // Both specs are remembered so AnimatedVisibility and animateFloatAsState receive the same
    // instances on every recomposition; fadeSpec also times the parent shift.
    val offsetSpec = remember { tween<IntOffset>(300) }
    val fadeSpec = remember { tween<Float>(300) }

    // Shifts the current screen slightly to the left while a child is shown
    val parentShift = animateFloatAsState(
        targetValue = if (child != null) -sourceShift else 0f,
        animationSpec = fadeSpec,
        label = ""
    )

    Surface(color = Color.White) {
        Box(modifier = Modifier.fillMaxSize().noRippleClickable {  }, contentAlignment = Alignment.TopCenter) {
            // NavLinks composed inside this content read the destination from LocalNavigationNode,
            // so their children attach to this node.
            CompositionLocalProvider(LocalNavigationNode provides destination) {
                NavDestinationWrapperContent(parentShift, destination, currentDismiss)()
            }

            // Composed after the content in the same Box, so the child screen is drawn on top of
            // its parent.
            DestinationObserver(child, offsetSpec, fadeSpec, destination)
        }
    }
}

@Composable
private fun DestinationObserver(
    child: NavigationNode?,
    offsetSpec: FiniteAnimationSpec<IntOffset>,
    fadeSpec: FiniteAnimationSpec<Float>,
    node: NavigationNode,
) {
    // Keeps the last child so it can still be drawn while animating out
    val childNodeCache = remember { mutableStateOf<NavigationNode?>(null) }
    // Drives AnimatedVisibility; it starts false so a newly shown child always animates in.
    val show = remember { mutableStateOf(false) }

    LaunchedEffect(child) {
        child?.let {
            // Copies the child's id and content with an empty dismissal callback, so the copy can
            // be drawn during the exit animation after the real child is gone.
            childNodeCache.value = NavigationNode(child.id, child.content) { }
        }
    }

    LaunchedEffect(child) {
        // Flipping show to false starts the exit animation; during it, child is null and
        // Destination falls back to the cached copy.
        if (child == null && show.value) {
            show.value = false
        }
    }

    Destination(offsetSpec, fadeSpec, child, childNodeCache, show, node)
}

@Composable
private fun Destination(
    offsetSpec: FiniteAnimationSpec<IntOffset>,
    fadeSpec: FiniteAnimationSpec<Float>,
    child: NavigationNode?,
    childNodeCache: MutableState<NavigationNode?>,
    show: MutableState<Boolean>,
    destination: NavigationNode,
) {
    // With neither a live child nor a cached one, nothing is composed; this also removes the
    // LaunchedEffect below, so it relaunches each time a node appears again.
    val destinationNode = child ?: childNodeCache.value ?: return
    val shift = with(LocalDensity.current) { destinationShift.dp.toPx() }.toInt()

    AnimatedVisibility(
        visible = show.value,
        enter = slideInHorizontally(offsetSpec) { shift } + fadeIn(fadeSpec),
        exit = fadeOut(fadeSpec) + slideOutHorizontally(offsetSpec) { shift }
    ) {
        // Each visible child registers its own handler, and the most recently composed, deepest
        // one receives the back press and pops only its own level.
        BackHandler { destination.setChild(null) }

        // Recursion: the child gets its own wrapper, so it can host a grandchild in the same way.
        NavDestinationWrapper(destinationNode) { destination.setChild(null) }

        DisposableEffect(Unit) {
            // Runs once AnimatedVisibility drops the content after the exit finishes, resetting
            // state so the next child starts hidden with no stale cache.
            onDispose {
                show.value = false
                childNodeCache.value = null
            }
        }
    }

    LaunchedEffect(Unit) {
        // Runs after the first frame composed with show false, so AnimatedVisibility sees the
        // false-to-true change and plays the enter transition.
        show.value = true
    }
}

@Composable
fun NavLink(
    isActive: MutableState<Boolean>,
    destination: @Composable NavNode.() -> Unit
) {
    // Maps true to Unit and false to null, so the boolean link is the generic link with a
    // payload-free item.
    NavLink(
        item = { if (isActive.value) Unit else null },
        onDismiss = { isActive.value = false },
        destination = { destination() }
    )
}

@Composable
fun <T> NavLink(
    item: MutableState<T?>,
    destination: @Composable NavNode.(T) -> Unit
) {
    NavLink(
        item = { item.value },
        onDismiss = { item.value = null },
        destination = destination
    )
}

@Composable
private fun <T> NavLink(
    item: () -> T?,
    onDismiss: () -> Unit,
    destination: @Composable NavNode.(T) -> Unit
) {
    val currentContent = rememberUpdatedState(destination)
    val currentRequestDismiss = rememberUpdatedState(onDismiss)
    val node = LocalNavigationNode.current
    // Saveable id, so the pushed node keeps the same identity across recreation.
    val id = rememberSaveable { UUID.randomUUID().toString() }

    val itemState = remember { mutableStateOf<T?>(null) }
    // Reading the item during composition subscribes this call to the caller's state, so it
    // recomposes when that state changes.
    val value = item()

    LaunchedEffect(value) {
        // itemState trails the caller's value by one effect pass; the node's content reads
        // itemState, so a payload change updates the shown screen in place.
        itemState.value = value
    }

    val disappear = remember { mutableStateOf(false) }

    // Keyed only on null versus non-null: going from null to "12" pushes a node, changing "12" to
    // "34" keeps the same node, and "12" to null clears it.
    LaunchedEffect(itemState.value != null) {
        if (itemState.value != null) {
            val nodeEntry = NavigationNode(
                id = id,
                // Called through its own class: as a composable function type the node has no
                // compiled invoke, so the stack could not draw it.
                content = NavLinkNode(currentRequestDismiss, disappear, itemState, currentContent).let { content -> { content(it) } },
                onDismissed = {
                    if (!disappear.value) currentRequestDismiss.value.invoke()
                }
            )
            // With no enclosing NavigationStack the local is null, and both pushing and clearing
            // do nothing.
            node?.setChild(nodeEntry)
        } else {
            node?.setChild(null)
        }
    }

    DisposableEffect(Unit) {
        // Reset each time the link enters composition; the cleanup object below receives the same
        // flag and parent node.
        disappear.value = false
        NavLinkDisposable(disappear, node)
    }
}

@Composable
internal fun <T> NavLinkContent(
    node: NavNode,
    state: MutableState<T?>,
    currentContent: State<@Composable NavNode.(T) -> Unit>,
) {
    // Holds the last non-null payload so the screen can keep drawing its old value once the state
    // is cleared, for example while animating out.
    val lastValue = remember { mutableStateOf<T?>(null) }

    LaunchedEffect(state.value) {
        val value = state.value ?: return@LaunchedEffect
        lastValue.value = value
    }

    // Prefers the live value, then the remembered one; on the very first frame lastValue is still
    // null, so the live value is what gets drawn. If both are null, nothing is drawn.
    currentContent.value(node, state.value ?: lastValue.value ?: return)
}

@Composable
private fun NavigationLinkSample() {
    val scope = rememberCoroutineScope()
    val idState = rememberSaveable { mutableStateOf<String?>(null) }
    val hasNavigation = rememberSaveable { mutableStateOf(true) }
    // Plain remember, so unlike the saveable id and navigation flag, the sheet's open state is
    // lost on recreation.
    val bottomSheet = remember { mutableStateOf(false) }

    NavigationStack {
        Column(
            modifier = Modifier.fillMaxSize().padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Button(
                onClick = { hasNavigation.value = !hasNavigation.value }
            ) { Text("Has navigation") }

            Button(
                onClick = { idState.value = Random.nextInt(10 until 100).toString() },
                enabled = hasNavigation.value
            ) { Text("Navigate with ID to screen") }

            Button(
                onClick = { bottomSheet.value = true },
                enabled = hasNavigation.value
            ) { Text("Show bottom sheet") }

            Button(
                onClick = { scope.launch { openSampleSheetAfterDelay(bottomSheet, idState) } },
                enabled = hasNavigation.value
            ) { Text("Show and show on double dismiss") }

            Button(
                onClick = { scope.launch { setSampleIdAfterDelay(bottomSheet, idState) } },
                enabled = hasNavigation.value
            ) { Text("Show ID after hide navigation") }

            Button(
                onClick = { idState.value = null },
                enabled = hasNavigation.value
            ) { Text("Navigate back to root") }

            Text(idState.value ?: "null")
        }

        // Toggling this removes the NavLink from composition entirely, which disposes it while an
        // id may still be set.
        if (hasNavigation.value) {
            NavLink(item = idState) { id ->
                Column(
                    modifier = Modifier.fillMaxSize().padding(20.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Button(
                        onClick = { dismiss() }
                    ) { Text("Exit") }

                    Text(id)
                }
            }
        }

        BottomSheet(bottomSheet) {
            Column(
                modifier = Modifier.fillMaxSize().padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Button(
                    onClick = { bottomSheet.value = false }
                ) { Text("Exit") }

                Text("Yeah!")
            }
        }
    }
}

internal fun setNavigationLinkSampleId(id: MutableState<String?>, value: String) {
    id.value = value
}

/**
 * Defaults to null, which is what NavLink sees outside any NavigationStack.
 */
private val LocalNavigationNode = compositionLocalOf<NavigationNode?> { null }

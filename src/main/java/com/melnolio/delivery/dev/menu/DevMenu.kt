/*
 * Builds a developer menu in Jetpack Compose: a column of full-width buttons fed by
 * DevMenuViewModel, whose appInfo, pushToken and userId flows are collected as Compose state. The
 * environment button opens a dialog whose list comes from a string-set preference, observed as a
 * flow so the list redraws when the set changes. Choosing a stage goes back to the view model, and
 * the dialog body is handed to DevMenuEnvironmentContent. The other buttons open the location tool
 * when DevApp is installed, show a snapshot of NetworkLogger.tail() in a bottom sheet, restart the
 * app, or copy identifiers to the clipboard. Each dialog or sheet keeps its own remembered
 * visibility flag, which is cleared on dismiss.
 */
package com.melnolio.delivery.dev.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnolio.delivery.appconfig.Stage
import com.melnolio.delivery.dev.app.DevApp
import com.melnolio.delivery.dev.networklogger.NetworkLogger
import com.melnolio.delivery.dev.restart.RestartAppActivity
import com.melnolio.delivery.preferences.Preferences
import com.melnolio.delivery.ui.R
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.ui.theme.surfaceGray05
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@Composable
fun DevMenu(
	modifier: Modifier = Modifier,
	model: DevMenuViewModel = koinViewModel()
) {
	val appInfo by model.appInfo.collectAsState()
	val pushToken by model.pushToken.collectAsState()
	val userId by model.userId.collectAsState()
	// Remembered with no key, so the installed check runs once while DevMenu stays in composition;
	// installing the tool meanwhile does not add the button until the menu is recomposed from
	// scratch.
	val isDevAppInstalled = remember { DevApp.isInstalled }

	Column(
		modifier = modifier
			.navigationBarsPadding()
			.padding(16.dp),
		verticalArrangement = Arrangement.spacedBy(8.dp)
	) {
		AppInfo(appInfo)
		// A method reference sends stage selection to the view model, so Environment only manages
		// the dialog.
		Environment(model::onStageClick)
		CopyUserId(userId)
		CopyPushToken(pushToken)
		if (isDevAppInstalled) LocationSpoofing()
		NetworkLog()
		RestartApp()
	}
}

@Composable
private fun AppInfo(text: String) {
	Text(
		text = text,
		color = Color.LightGray
	)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Environment(
	onStageClick: (Stage) -> Unit
) {
	// Kept as a MutableState object rather than a delegated var so the same object can be passed
	// to DevMenuEnvironmentContent.
	val showDialog = remember { mutableStateOf(false) }
	OutlineTextButton(
		text = "Environment",
		modifier = Modifier.fillMaxWidth(),
		onClick = { showDialog.value = true }
	)
	val preferences = koinInject<Preferences>()
	// Keyed remembers keep the same preference and the same flow across recompositions, so
	// collectAsState does not resubscribe each time; the set reads as empty until the flow first
	// emits.
	val dynamicEnvironmentsPreference = remember(preferences) {
		preferences.getStringSet("__dynamic_environments")
	}
	val dynamicEnvironments = remember(dynamicEnvironmentsPreference) {
		dynamicEnvironmentsPreference.asFlow()
	}.collectAsState(emptySet())
	if (showDialog.value) {
		BasicAlertDialog(
			onDismissRequest = { showDialog.value = false }
		) {
			Surface(
				shape = AlertDialogDefaults.shape,
				color = Color.White
			) {
				// Receives both the collected set for display and the preference object itself.
				DevMenuEnvironmentContent(onStageClick, dynamicEnvironments, dynamicEnvironmentsPreference, showDialog)
			}
		}
	}
}

@Composable
internal fun StaticEnvironment(
	stage: Stage.Static,
	modifier: Modifier = Modifier,
	onClick: () -> Unit
) {
	EnvironmentName(
		text = stage.rawValue,
		modifier = modifier,
		onClick = onClick
	)
}

@Composable
internal fun DynamicEnvironment(
	stage: Stage.Dynamic,
	modifier: Modifier = Modifier,
	onClick: () -> Unit,
	onRemove: () -> Unit
) {
	// Prefer the task name over the raw stage value when present
	val name = remember(stage.rawValue) { stage.task ?: stage.rawValue }
	// The name takes weight 1f, so it gets the row's width minus the fixed 48dp icon; a 360dp row
	// leaves 312dp for the name.
	Row(modifier = modifier) {
		EnvironmentName(
			text = name,
			modifier = Modifier.weight(1f),
			onClick = onClick
		)
		Image(
			painter = painterResource(R.drawable.ic_clear_outline),
			contentDescription = null,
			modifier = Modifier
				.size(48.dp)
				.clickable(onClick = onRemove),
			contentScale = ContentScale.Inside,
			colorFilter = ColorFilter.tint(Color.surfaceGray05)
		)
	}
}

@Composable
internal fun EnvironmentName(
	text: String,
	modifier: Modifier = Modifier,
	onClick: () -> Unit
) {
	// clickable comes before padding, so the padded area is also tappable; heightIn keeps each row
	// at least 48dp tall, and wrapContentSize places the text at the vertical center on the start
	// side.
	Text(
		text = text,
		modifier = modifier
			.fillMaxWidth()
			.clickable(onClick = onClick)
			.padding(horizontal = 16.dp)
			.heightIn(min = 48.dp)
			.wrapContentSize(Alignment.CenterStart),
		fontSize = 16.sp
	)
}

@Composable
private fun LocationSpoofing() {
	val context = LocalContext.current
	OutlineTextButton(
		text = "Location spoofing",
		modifier = Modifier.fillMaxWidth(),
		onClick = { DevApp.open(context) }
	)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun NetworkLog() {
	var showLog by remember { mutableStateOf(false) }
	if (showLog) {
		// Remembered inside the if block, so the tail is captured when the sheet opens and lines
		// logged while it is open do not appear; closing removes this block from composition, so
		// reopening takes a fresh snapshot.
		val tail = remember { NetworkLogger.tail() }
		val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
		ModalBottomSheet(
			onDismissRequest = { showLog = false },
			sheetState = sheetState,
			containerColor = Color.White
		) {
			// Starts the list at the newest, last line; with 50 lines it opens at index 49.
			val listState = rememberLazyListState(
				initialFirstVisibleItemIndex = tail.lastIndex
			)
			LazyColumn(
				modifier = Modifier.fillMaxSize(),
				state = listState,
				contentPadding = PaddingValues(4.dp)
			) {
				items(tail) { line ->
					Text(line)
				}
			}
		}
	}
	OutlineTextButton(
		text = "Network log",
		modifier = Modifier.fillMaxWidth(),
		onClick = { showLog = true }
	)
}

@Composable
private fun RestartApp() {
	val context = LocalContext.current
	OutlineTextButton(
		text = "Restart app",
		modifier = Modifier.fillMaxWidth(),
		onClick = { RestartAppActivity.launch(context) }
	)
}

@Composable
private fun CopyUserId(userId: String?) {
	val clipboardManager = LocalClipboardManager.current
	// Enabled only when a user id exists; the lambda still needs the elvis fallback because it
	// captures the nullable value.
	OutlineTextButton(
		text = "Copy user id",
		modifier = Modifier.fillMaxWidth(),
		enabled = userId != null,
		onClick = { clipboardManager.setText(AnnotatedString(userId ?: "")) }
	)
}

@Composable
private fun CopyPushToken(pushToken: String) {
	val clipboardManager = LocalClipboardManager.current
	// Enabled only once the token is non-empty.
	OutlineTextButton(
		text = "Copy Push Token",
		modifier = Modifier.fillMaxWidth(),
		enabled = pushToken.isNotEmpty(),
		onClick = { clipboardManager.setText(AnnotatedString(pushToken)) }
	)
}

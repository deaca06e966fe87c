/*
 * Renders the environment picker of the dev menu: fixed stages, saved dynamic hosts, and a field
 * for adding a new host. Picking any stage hides the dialog through showDialog and then forwards
 * the stage to onStageClick. Saved hosts are read from the dynamicEnvironments state, and every
 * add or remove is written to dynamicEnvironmentsPreference as a whole new set. The add field
 * appears only after its toggle is tapped, gets focus once composed, and turns short task input
 * into a full host before saving it.
 */
package com.melnolio.delivery.dev.menu

import android.text.TextUtils

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.melnolio.delivery.appconfig.Stage
import com.melnolio.delivery.preferences.Preference

@Composable
internal fun DevMenuEnvironmentContent(
    onStageClick: (Stage) -> Unit,
    dynamicEnvironments: State<Set<String>>,
    dynamicEnvironmentsPreference: Preference<Set<String>>,
    showDialog: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .animateContentSize()
            .padding(vertical = 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Static stages always come first, in the order of Stage.STATIC; saved hosts follow.
        Stage.STATIC.forEach { stage ->
            StaticEnvironment(
                stage = stage,
                onClick = {
                    showDialog.value = false
                    onStageClick(stage)
                },
            )
        }

        // Each saved host becomes a Dynamic stage; removing one writes the set minus that host,
        // and the row goes away only once dynamicEnvironments reflects the change.
        dynamicEnvironments.value.forEach { host ->
            val stage = Stage.Dynamic(host)
            DynamicEnvironment(
                stage = stage,
                onClick = {
                    showDialog.value = false
                    onStageClick(stage)
                },
                onRemove = {
                    dynamicEnvironmentsPreference.set(dynamicEnvironments.value - host)
                },
            )
        }

        // Kept outside the Box so the choice between the field and the "new dynamic" row survives
        // recomposition.
        val inputShown: MutableState<Boolean> = remember { mutableStateOf(false) }
        Box(contentAlignment = Alignment.TopStart) {
            val focusRequester: FocusRequester = remember { FocusRequester() }
            // Keyed on the toggle so the effect reruns each time it flips; it runs after
            // composition, so the field is attached to focusRequester before focus is requested.
            LaunchedEffect(key1 = inputShown.value) {
                if (inputShown.value) {
                    focusRequester.requestFocus()
                }
            }
            if (inputShown.value) {
                // Used as the starting text, and as a value that counts as empty input: the field
                // shows an error for it and Done saves nothing.
                val defaultHost = "backend-idd-.internal.dev.example"
                // Remembered inside the shown branch, so it is forgotten when the field hides;
                // reopening starts again from defaultHost.
                val text = remember {
                    // Cursor right after "backend-idd-", where the task number goes
                    mutableStateOf(
                        TextFieldValue(defaultHost, TextRange(12)),
                    )
                }
                // Built once per display of the field; the bold part marks what the user is
                // expected to type.
                val hostExample = remember {
                    AnnotatedString.Builder().apply {
                        append("backend-")
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append("idd-1234")
                        }
                        append(".internal.dev.example")
                    }.toAnnotatedString()
                }
                val hint = remember {
                    AnnotatedString.Builder().apply {
                        append("Domain or task (")
                        withStyle(SpanStyle(fontWeight = FontWeight.Medium)) {
                            append("idd-1234")
                        }
                        append(" or just ")
                        withStyle(SpanStyle(fontWeight = FontWeight.Medium)) {
                            append("1234")
                        }
                        append(")")
                    }.toAnnotatedString()
                }
                OutlinedTextField(
                    value = text.value,
                    placeholder = { Text(hostExample) },
                    supportingText = { Text(hint) },
                    modifier = Modifier
                        .focusRequester(focusRequester)
                        .padding(horizontal = 8.dp)
                        .fillMaxWidth(),
                    isError = text.value.text.isBlank() || text.value.text == defaultHost,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrectEnabled = false,
                        keyboardType = KeyboardType.Uri,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions {
                        // Hiding first means Done always closes the field, even when the input is
                        // rejected and nothing is saved.
                        inputShown.value = false
                        var host = text.value.text
                        if (host != defaultHost && host.isNotBlank()) {
                            // Expand a task id or a bare task number into a full host
                            if (host.lowercase().matches(Stage.TASK_REGEX)) {
                                host = "backend-${host.lowercase()}.internal.dev.example"
                            } else if (TextUtils.isDigitsOnly(host) && host.length in 3..5) {
                                host = "backend-idd-$host.internal.dev.example"
                            }
                            // Newest first, at most 10 entries kept
                            if (host !in dynamicEnvironments.value) {
                                dynamicEnvironmentsPreference.set(
                                    buildSet(capacity = 10) {
                                        add(host)
                                        addAll(dynamicEnvironments.value.take(9))
                                    },
                                )
                            }
                        }
                    },
                    singleLine = true,
                    onValueChange = { text.value = it },
                )
            } else {
                // Tapping this row swaps it for the input field.
                EnvironmentName(
                    text = "new dynamic",
                    onClick = { inputShown.value = true },
                )
            }
        }
    }
}

/*
 * Shows a button that opens a bottom sheet of the step's reportable problems, sends the chosen one
 * through ReportProblemButtonVM and then shows a follow-up dialog. ReportProblemButton holds two
 * nullable states, the sheet's problem list and the dialog description, and a null value means
 * that part is hidden. Control goes from the button to the sheet, then to a coroutine that awaits
 * vm.reportProblem and asks vm.confirmDialog for a PostProblemDesc, and from there to
 * ProblemConfirmAlert. Two extension properties at the end map a Problem's string code onto enum
 * entries by integer value.
 */
package com.melnolio.delivery.orders.presentation.common.buttons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.orders.models.ProblemCode
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.orders.models.steps.Problem
import com.melnolio.delivery.orders.presentation.common.buttons.ReportProblemButtonVM.PostProblemDesc
import com.melnolio.delivery.orders.types.ReportProblem
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.RadioList
import com.melnolio.delivery.ui.component.TitleView
import com.melnolio.delivery.ui.component.buttons.textbuttons.BlackTextButton
import com.melnolio.delivery.ui.component.buttons.textbuttons.OutlineTextButton
import com.melnolio.delivery.ui.component.buttons.textbuttons.PrimaryTextButton
import com.melnolio.delivery.ui.text.LocalizedString
import com.melnolio.delivery.ui.text.toLocalizedString
import com.melnolio.delivery.ui.theme.Typography
import com.melnolio.delivery.util.platform.getActivity
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Deprecated(level = DeprecationLevel.WARNING, message = "Legacy functionality")
@Composable
public fun ReportProblemButton(step: DomainStep) {
    val scope = rememberCoroutineScope()
    val vm = koinViewModel<ReportProblemButtonVM>()
    // The button fills this with step.base.problems(), and setting it back to null after a
    // successful report is how the sheet closes.
    val sheetState = remember { mutableStateOf<List<Problem>?>(null) }
    val loading by vm.loading.collectAsState()
    // Holds what the follow-up dialog shows, and ProblemConfirmAlert draws nothing while it is
    // null.
    val postProblemDesc = remember { mutableStateOf<PostProblemDesc?>(null) }

    BlackTextButton(
        text = stringResource(R.string.report_problem),
        onClick = { sheetState.value = step.base.problems() }
    )
    BottomSheet(item = sheetState) {
            ProblemsSheet(list = it) { problem ->
                // The alert description is stored before the sheet is cleared, so the dialog
                // follows the sheet's closing. If reportProblem fails, neither line runs and the
                // sheet stays open. The scope is tied to this composable, so leaving the screen
                // cancels the wait.
                scope.launch {
                    if (!vm.reportProblem(step, problem)) return@launch
                    // If the problem's code maps to no ReportProblem entry, this stores null, so
                    // the sheet still closes but no dialog appears.
                    postProblemDesc.value = problem.reportProblem?.let { vm.confirmDialog(step, it) }
                    sheetState.value = null
                }
            }
    }
    ProblemConfirmAlert(
        desc = postProblemDesc.value,
        close = {
            postProblemDesc.value = null
        }
    )
    // Tied to vm.loading, so the progress overlay covers the screen while the view model reports
    // it busy.
    InProgress(enabled = loading)
}

@Composable
private fun ProblemsSheet(list: List<Problem>, onSelect: (Problem) -> Unit) {
    // Keyed on list, so a new problem list resets the selection to -1, which means nothing is
    // picked.
    val selectedItem = remember(list) {
        mutableIntStateOf(-1)
    }
    Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        TitleView(title = stringResource(R.string.order_problem_title))
        val mappedList = list.map { it.text.resolveToString() }
        RadioList(items = mappedList, selection = selectedItem)
        // Reading intValue here makes the button follow the selection, and -1 keeps it disabled,
        // so list[selectedItem.intValue] in onClick always has an index of 0 or more. For example,
        // with three problems and the second one picked, the selection is 1 and onSelect gets
        // list[1].
        val selected = selectedItem.intValue
        BlackTextButton(
            text = stringResource(R.string.report_problem),
            enabled = selected >= 0,
            onClick = {
                onSelect(list[selectedItem.intValue])
            }
        )
    }
}

@Composable
private fun ProblemConfirmAlert(desc: PostProblemDesc?, close: () -> Unit) {
    desc ?: return
    // The confirm and additional actions take an Activity, so the dialog is not shown when the
    // context does not resolve to one.
    val activity = LocalContext.current.getActivity() ?: return
    AlertDialog(
        onDismissRequest = { close() },
        text = {
            Text(text = desc.title.resolveToString(), style = Typography.body1)
        },
        buttons = {
            desc.confirm?.let { (text, action) ->
                PrimaryTextButton(text.resolveToString()) {
                    action(activity)
                }
            }
            desc.additional?.let { (text, action) ->
                BlackTextButton(text = text.resolveToString()) {
                    action(activity)
                }
            }
            OutlineTextButton(stringResource(R.string.common_close), onClick = close)
        }
    )
}

/**
 * Wraps BasicAlertDialog in a white surface with extra-large shape corners. The text goes above a
 * centered column of buttons spaced 4dp apart, with 16dp between the text and the buttons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AlertDialog(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    text: @Composable () -> Unit,
    buttons: @Composable () -> Unit,
) {
    BasicAlertDialog(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
    ) {
        Surface(
            shape = MaterialTheme.shapes.extraLarge,
            color = Color.White
        ) {
            Column(
                modifier = Modifier
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                text()
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    buttons()
                }
            }
        }
    }
}


@Composable
@Preview
private fun ProblemConfirmAlertPreview() {
    // Uses raw strings and no-op actions so that both optional buttons render in the preview.
    val desc = PostProblemDesc(
        title = "We have recorded your request. Please call the supervisor".toLocalizedString(),
        confirm = LocalizedString.raw("Call supervisor") to { },
        additional = LocalizedString.raw("Call customer") to { }
    )
    ProblemConfirmAlert(desc) {}
}

/**
 * Gives null when code is not numeric. Otherwise the first ProblemCode whose value equals the
 * parsed number wins, so "12" matches an entry with value 12.
 */
public val Problem.problemCode: ProblemCode? get() {
    val integer = code.toIntOrNull() ?: return null
    return ProblemCode.entries.firstOrNull { it.value == integer }
}

/**
 * Works the same way against ReportProblem.code, and its result decides whether
 * ReportProblemButton builds a dialog after reporting.
 */
public val Problem.reportProblem: ReportProblem? get() {
    val integer = code.toIntOrNull() ?: return null
    return ReportProblem.entries.firstOrNull { it.code == integer }
}

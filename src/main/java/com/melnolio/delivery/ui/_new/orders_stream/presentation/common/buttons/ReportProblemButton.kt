/*
 * Shows a report-problem button for an order step. A tap puts the step's problems into a nullable
 * list state that is passed to BottomSheet, whose content shows them as a radio list. Confirming a
 * choice launches a coroutine that asks ReportProblemButtonVM to report it; only on success is the
 * list cleared and, when the problem's code maps to a ReportProblem entry, a description from the
 * view model is stored and shown as an alert. The view model's loading flow drives a progress
 * overlay, and two extension properties map a problem's string code to enum entries.
 */
package com.melnolio.delivery.ui._new.orders_stream.presentation.common.buttons

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melnolio.delivery.resources.R
import com.melnolio.delivery.ui._new.extensions.camelCased
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui._new.orders_stream.models.steps.Problem
import com.melnolio.delivery.ui.analytics.AnalyticsScreen
import com.melnolio.delivery.ui.component.BottomSheet
import com.melnolio.delivery.ui.component.InProgress
import com.melnolio.delivery.ui.component.RadioList
import com.melnolio.delivery.ui.component.TitleView
import com.melnolio.delivery.ui.component.buttons.textbuttons.BlackTextButton
import com.melnolio.delivery.ui.order.ReportProblem
import com.melnolio.delivery.util.platform.getActivity
import com.melnolio.repo.models.ProblemCode
import kotlin.DeprecationLevel
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

@Deprecated(message = "Legacy functionality", level = DeprecationLevel.WARNING)
@Composable
fun ReportProblemButton(step: DomainStep) {
    val coroutineScope = rememberCoroutineScope()
    val vm: ReportProblemButtonVM = koinViewModel()

    // Kept as a MutableState holder rather than a delegate so the same object can be handed to
    // BottomSheet; null means no list is pending.
    val problems = remember {
        mutableStateOf<List<Problem>?>(null)
    }

    val loading by vm.loading.collectAsState()

    // Null means no alert, since ProblemConfirmAlert returns early on null.
    var problemConfirm by remember {
        mutableStateOf<ReportProblemButtonVM.PostProblemDesc?>(null)
    }

    BlackTextButton(
        text = stringResource(R.string.report_problem),
        onClick = { problems.value = step.base.problems() },
    )

    BottomSheet(problems) {
        ProblemsSheet(it) { problem ->
            coroutineScope.launch {
                val result = vm.reportProblem(step, problem)
                // On failure the list stays set and no alert is prepared.
                if (result) {
                    problems.value = null
                    // A code that does not parse to an Int or matches no ReportProblem entry gives
                    // null here, so no confirmation is shown.
                    problem.reportProblem?.let {
                        problemConfirm = vm.confirmDialog(step, it)
                    }
                }
            }
        }

        // The name is the step screen's camelCased name followed by "ProblemSheet"; nothing is
        // logged when screenForStep returns null.
        vm.screenForStep(step)?.let {
            AnalyticsScreen("${it.screenName.camelCased()}ProblemSheet")
        }
    }

    ProblemConfirmAlert(problemConfirm) {
        problemConfirm = null
    }

    InProgress(loading)
}

@Composable
private fun ProblemsSheet(list: List<Problem>, reportProblem: (Problem) -> Unit) {
    // -1 means that no problem is selected yet
    val problemIndex = remember(list) {
        // Keyed on list, so each new list resets the selection to -1 and an old index cannot point
        // past a shorter list.
        mutableIntStateOf(-1)
    }
    val problemIndexVal by problemIndex

    Column(
        modifier = Modifier
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        TitleView(
            title = stringResource(R.string.order_problem_title)
        )

        RadioList(list = list.map { it.text.resolveToString() }, selectionIndex = problemIndex)

        // Enabled only once the index is 0 or more, so the click never reads list[-1].
        BlackTextButton(
            text = stringResource(R.string.report_problem),
            enabled = problemIndexVal >= 0,
            onClick = { reportProblem(list[problemIndexVal]) }
        )
    }
}

@Composable
private fun ProblemConfirmAlert(desc: ReportProblemButtonVM.PostProblemDesc?, close: () -> Unit) {
    desc ?: return
    // Button actions need an Activity; if none is found, nothing is shown.
    val activity = LocalContext.current.getActivity() ?: return

    @Composable
    fun AlertButton(pair: Pair<String, (Activity) -> Unit>) {
        val (text, action) = pair
        TextButton(onClick = {
            action(activity)
            close()
        }) {
            Text(text)
        }
    }

    with(desc) {
        AlertDialog(onDismissRequest = { close() },
            confirmButton = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // The optional confirm and additional buttons come before the close button,
                    // which is always present.
                    confirm?.let {
                        AlertButton(it)
                    }
                    additional?.let {
                        AlertButton(it)
                    }
                    AlertButton(stringResource(R.string.common_close) to { close() })
                }
            },
            title = { Text(title) })
    }
}

/**
 * Parses code as an Int and returns the first ProblemCode whose value equals it; for example,
 * "abc" or an unmatched number gives null.
 */
val Problem.problemCode: ProblemCode?
    get() = code.toIntOrNull()?.let { value ->
        ProblemCode.entries.find { it.value == value }
    }

/**
 * The same lookup against ReportProblem.code; its result decides whether a confirmation alert
 * follows a report.
 */
val Problem.reportProblem: ReportProblem?
    get() = code.toIntOrNull()?.let { value ->
        ReportProblem.entries.find { it.code == value }
    }

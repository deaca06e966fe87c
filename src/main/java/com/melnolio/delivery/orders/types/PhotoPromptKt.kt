/*
 * Remembers a UI process parameterized by a PhotoPrompt of step type T and Unit.
 */
@file:JvmName("PhotoPromptKt")

package com.melnolio.delivery.orders.types

import androidx.compose.runtime.Composable
import com.melnolio.delivery.orders.models.steps.DomainStep
import com.melnolio.delivery.ui.component.rememberUIProcess
import kotlin.Unit

@Composable
fun <T: DomainStep> rememberPhotoPromptProcess() = rememberUIProcess<PhotoPrompt<T>, Unit>()

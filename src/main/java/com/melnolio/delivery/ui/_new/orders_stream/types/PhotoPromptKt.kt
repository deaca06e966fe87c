/*
 * Remembers a UI process state whose input is a photo prompt for a step of type T and whose result
 * is Unit, so composables can start and observe the request.
 */
package com.melnolio.delivery.ui._new.orders_stream.types

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melnolio.delivery.ui._new.orders_stream.models.steps.DomainStep
import com.melnolio.delivery.ui.component.ProcessWrapper
import com.melnolio.delivery.ui.component.rememberUIProcess

@Composable
fun <T: DomainStep> rememberPhotoPromptProcess(): MutableState<ProcessWrapper<PhotoPrompt<T>, Unit>> =
  rememberUIProcess()

/*
 * Base type for settings variants such as StepConfirmations and Unknown.
 */
package com.melnolio.repo.models

open class Settings()

/*
 * Negates the suspending isEmpty check; JvmName fixes the Java class name that holds this
 * top-level function.
 */
@file:JvmName("OfflineOrdersRepositoryKt")

package com.melnolio.repo

suspend fun OfflineOrdersRepository.isNotEmpty(): Boolean = !isEmpty()

/*
 * Refers to a linked order by its id alone.
 */
package com.melnolio.repo.models

data class ConnectedOrder(val id: String)

/*
 * Generic contract for sending a report about a value of type T.
 */
package com.melnolio.delivery.services.report

interface ReporterService<T> {
  fun report(about: T)
}

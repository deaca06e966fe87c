/*
 * Holds a list of shifts that can be read and replaced.
 */
package com.melnolio.delivery.shifts.services

import com.melnolio.delivery.shifts.models.Shift

interface ShiftsDataStore {
  var data: List<Shift>
}

/*
 * A singleton Settings variant with no data, the same instance wherever it is referenced.
 */
package com.melnolio.repo.models

object Unknown : Settings()

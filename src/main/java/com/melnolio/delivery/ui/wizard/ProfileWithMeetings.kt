/*
 * Pairs one profile with its list of meeting details in a single value.
 */
package com.melnolio.delivery.ui.wizard

import com.melnolio.delivery.data.MeetingInfo
import com.melnolio.delivery.data.Profile

internal data class ProfileWithMeetings(val profile: Profile, val meetings: List<MeetingInfo>)

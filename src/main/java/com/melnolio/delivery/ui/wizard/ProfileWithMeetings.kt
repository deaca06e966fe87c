package com.melnolio.delivery.ui.wizard

import com.melnolio.repo.models.MeetingInfo
import com.melnolio.repo.models.Profile

/**
 * Pairs a profile with its meetings so both travel as one value.
 */
internal data class ProfileWithMeetings(val profile: Profile, val meetings: List<MeetingInfo>)

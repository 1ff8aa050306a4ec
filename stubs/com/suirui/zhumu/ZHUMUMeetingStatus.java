// Stand-in for the Zhumu SDK's meeting status names: the Zhumu SDK is not served by Maven Central and needs its meeting servers.
package com.suirui.zhumu;

import us.zoom.sdk.MeetingStatus;

public class ZHUMUMeetingStatus {
    public static final MeetingStatus MEETING_STATUS_IDLE = MeetingStatus.MEETING_STATUS_IDLE;
    public static final MeetingStatus MEETING_STATUS_INMEETING = MeetingStatus.MEETING_STATUS_INMEETING;
}

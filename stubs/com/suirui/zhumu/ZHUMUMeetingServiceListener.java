// Stand-in for the Zhumu SDK's meeting listener: the Zhumu SDK is not served by Maven Central and needs its meeting servers.
package com.suirui.zhumu;

import us.zoom.sdk.MeetingStatus;

public interface ZHUMUMeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus status, int errorCode, int internalErrorCode);
}

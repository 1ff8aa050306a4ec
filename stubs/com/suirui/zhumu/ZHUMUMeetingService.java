// Stand-in for the Zhumu SDK's meeting service: the Zhumu SDK is not served by Maven Central and needs its meeting servers.
package com.suirui.zhumu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.MeetingStatus;

/** Keeps the meeting status and number; start and leave change them and tell every listener. */
public class ZHUMUMeetingService {
    private static final int MEETING_ERROR_SUCCESS = 0;
    private static final int MEETING_ERROR_INVALID_ARGUMENTS = 99;

    private final List<ZHUMUMeetingServiceListener> listeners = new ArrayList<>();
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private long meetingNumber;
    private String displayName;

    ZHUMUMeetingService() {
    }

    public void addListener(ZHUMUMeetingServiceListener listener) {
        listeners.add(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public long getCurrentRtcMeetingNumber() {
        return meetingNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** There is no meeting screen here to bring back: a running meeting stays as it is. */
    public void returnToMeeting(Context context) {
    }

    public void leaveCurrentMeeting(boolean endMeeting) {
        meetingNumber = 0;
        displayName = null;
        setStatus(MeetingStatus.MEETING_STATUS_IDLE);
    }

    public int startMeeting(Context context, String userId, String zoomToken, int userType, String meetingNo,
                            String displayName, ZHUMUStartMeetingOptions options) {
        long number;
        try {
            number = Long.parseLong(meetingNo);
        } catch (RuntimeException e) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        meetingNumber = number;
        this.displayName = displayName;
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        setStatus(MeetingStatus.MEETING_STATUS_INMEETING);
        return MEETING_ERROR_SUCCESS;
    }

    public int startMeetingWithParams(Context context, ZHUMUStartMeetingParamsWithoutLogin params,
                                      ZHUMUStartMeetingOptions options) {
        return startMeeting(context, params.userId, params.zoomToken, params.userType, params.meetingNo,
                params.displayName, options);
    }

    private void setStatus(MeetingStatus newStatus) {
        status = newStatus;
        for (ZHUMUMeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingStatusChanged(newStatus, 0, 0);
        }
    }
}

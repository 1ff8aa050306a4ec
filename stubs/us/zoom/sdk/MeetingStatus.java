// Stand-in for the Zoom meeting status inside the Zhumu SDK: the Zhumu SDK is not served by Maven Central and needs its meeting servers.
package us.zoom.sdk;

public enum MeetingStatus {
    MEETING_STATUS_IDLE, MEETING_STATUS_CONNECTING, MEETING_STATUS_INMEETING, MEETING_STATUS_DISCONNECTING
}

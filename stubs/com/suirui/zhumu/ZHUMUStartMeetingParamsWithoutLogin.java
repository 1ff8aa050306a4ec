// Stand-in for the Zhumu SDK's start parameters: the Zhumu SDK is not served by Maven Central and needs its meeting servers.
package com.suirui.zhumu;

public class ZHUMUStartMeetingParamsWithoutLogin {
    public String userId;
    public String zoomToken;
    public int userType;
    public String displayName;
    public String meetingNo;
}

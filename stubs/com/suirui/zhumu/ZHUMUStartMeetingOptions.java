// Stand-in for the Zhumu SDK's start options: the Zhumu SDK is not served by Maven Central and needs its meeting servers.
package com.suirui.zhumu;

public class ZHUMUStartMeetingOptions {
    public boolean no_invite;
    public boolean no_disconnect_audio;
    public int invite_options;
    public boolean no_audio;
    public boolean no_video;
}

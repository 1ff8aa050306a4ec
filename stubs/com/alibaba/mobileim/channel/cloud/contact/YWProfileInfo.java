// Stand-in for the OpenIM SDK (not served by any registry): a user's profile as the IM cloud keeps it.
package com.alibaba.mobileim.channel.cloud.contact;

public class YWProfileInfo {
    public String icon;
    public String nick;
    public String userId;
}

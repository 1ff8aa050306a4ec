// Stand-in for the OpenIM SDK (not served by any registry): a contact as the kit shows it.
package com.alibaba.mobileim.contact;

public interface IYWContact {

    String getAppKey();

    String getAvatarPath();

    String getShowName();

    String getUserId();
}

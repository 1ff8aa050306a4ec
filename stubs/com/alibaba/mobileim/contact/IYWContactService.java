// Stand-in for the OpenIM SDK (not served by any registry): a logged-in account's contact service.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface IYWContactService {

    /** The app's profile callback answers first; else the profile the IM cloud keeps (nick defaults to the id). */
    IYWContact getContactProfileInfo(String userId, String appKey);

    void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback);

    /** Calls back onSuccess(List&lt;YWProfileInfo&gt;) in the order of userIds. */
    void fetchUserProfile(List<String> userIds, String appKey, IWxCallback callback);

    /** Redraws what shows this contact (the open chat screens). */
    void notifyContactProfileUpdate(String userId, String appKey);

    void setContactHeadClickListener(IYWContactHeadClickListener listener);
}

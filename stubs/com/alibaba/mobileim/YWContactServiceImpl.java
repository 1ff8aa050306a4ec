// Stand-in for the OpenIM SDK (not served by any registry): a kit's contact service: the app's profile callback first, else the cloud's profiles.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.YWAppContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YWContactServiceImpl implements IYWContactService {

    private final String userId;
    private volatile IYWCrossContactProfileCallback profileCallback;
    private volatile IYWContactHeadClickListener headClickListener;
    /** How often the app told of a contact's newer profile. */
    private final Map<String, Integer> updates = new ConcurrentHashMap<>();

    YWContactServiceImpl(String userId) {
        this.userId = userId;
    }

    @Override
    public IYWContact getContactProfileInfo(String contactId, String appKey) {
        if (profileCallback != null) {
            int known = updates.getOrDefault(contactId, 0);
            IYWContact contact = profileCallback.onFetchContactInfo(contactId, appKey);
            if (updates.getOrDefault(contactId, 0) != known) {
                // The app told of a newer profile while answering: asked again, as the kit redraws on that notice.
                contact = profileCallback.onFetchContactInfo(contactId, appKey);
            }
            if (contact != null) {
                return contact;
            }
        }
        YWProfileInfo profile = YWChannel.profile(contactId);
        return new YWAppContact(contactId, appKey, profile.nick, profile.icon);
    }

    @Override
    public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
        profileCallback = callback;
    }

    @Override
    public void fetchUserProfile(List<String> userIds, String appKey, IWxCallback callback) {
        List<YWProfileInfo> profiles = new ArrayList<>();
        for (String contactId : userIds) {
            profiles.add(YWChannel.profile(contactId));
        }
        callback.onSuccess(profiles);
    }

    @Override
    public void notifyContactProfileUpdate(String contactId, String appKey) {
        updates.merge(contactId, 1, Integer::sum);
        YWChannel.changed(userId);
    }

    @Override
    public void setContactHeadClickListener(IYWContactHeadClickListener listener) {
        headClickListener = listener;
    }

    /** Null until the app sets one. */
    public IYWContactHeadClickListener getContactHeadClickListener() {
        return headClickListener;
    }
}

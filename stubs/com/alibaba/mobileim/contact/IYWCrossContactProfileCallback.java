// Stand-in for the OpenIM SDK (not served by any registry): the app's provider of contact names and avatars.
package com.alibaba.mobileim.contact;

import android.content.Intent;

import com.alibaba.mobileim.lib.model.contact.Contact;

public interface IYWCrossContactProfileCallback {

    IYWContact onFetchContactInfo(String userId, String appKey);

    void updateContactInfo(Contact contact);

    Intent onShowProfileActivity(String userId, String appKey);
}

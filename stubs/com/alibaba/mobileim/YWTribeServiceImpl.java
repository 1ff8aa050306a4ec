// Stand-in for the OpenIM SDK (not served by any registry): a kit's tribe service over the in-memory cloud (YWChannel). Callbacks run before the call returns.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YWTribeServiceImpl implements IYWTribeService {

    private final String userId;

    YWTribeServiceImpl(String userId) {
        this.userId = userId;
    }

    @Override
    public void getAllTribesFromServer(IWxCallback callback) {
        callback.onSuccess(YWChannel.tribesOf(userId));
    }

    @Override
    public void getMembersFromServer(IWxCallback callback, long tribeId) {
        callback.onSuccess(YWChannel.membersOf(tribeId));
    }

    @Override
    public void joinTribe(IWxCallback callback, long tribeId) {
        YWChannel.addMembers(tribeId, Collections.singletonList(userId));
        callback.onSuccess(0);
    }

    /** onError code: the account is not a member of the tribe. */
    public static final int ERROR_NOT_MEMBER = 2;

    @Override
    public void inviteMembers(long tribeId, List<IYWContact> contacts, IWxCallback callback) {
        if (!YWChannel.isMember(tribeId, userId)) {
            callback.onError(ERROR_NOT_MEMBER, "not a member of tribe " + tribeId);
            return;
        }
        List<String> userIds = new ArrayList<>();
        for (IYWContact contact : contacts) {
            userIds.add(contact.getUserId());
        }
        YWChannel.addMembers(tribeId, userIds);
        callback.onSuccess(0);
    }

    @Override
    public void createTribe(IWxCallback callback, YWTribeCreationParam param) {
        callback.onSuccess(YWChannel.createTribe(userId, param));
    }

    @Override
    public void getTribeFromServer(IWxCallback callback, long tribeId) {
        callback.onSuccess(YWChannel.tribe(tribeId));
    }

    @Override
    public void exitFromTribe(IWxCallback callback, long tribeId) {
        YWChannel.removeMember(tribeId, userId);
        callback.onSuccess();
    }

    @Override
    public void modifyTribeInfo(IWxCallback callback, long tribeId, String tribeName, String notice) {
        YWChannel.modifyTribe(tribeId, tribeName, notice);
        callback.onSuccess();
    }

    @Override
    public void expelMember(long tribeId, YWTribeMember member, IWxCallback callback) {
        YWChannel.removeMember(tribeId, member.getUserId());
        callback.onSuccess();
    }
}

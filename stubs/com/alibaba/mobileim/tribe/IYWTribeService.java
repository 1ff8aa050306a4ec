// Stand-in for the OpenIM SDK (not served by any registry): a logged-in account's tribe service. Callbacks run on the calling thread before the call returns.
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;

import java.util.List;

public interface IYWTribeService {

    /** onSuccess(List&lt;YWTribe&gt;): the tribes this account is a member of. */
    void getAllTribesFromServer(IWxCallback callback);

    /** onSuccess(List&lt;YWTribeMember&gt;), the order they joined in (the creator first). */
    void getMembersFromServer(IWxCallback callback, long tribeId);

    /** onSuccess(Integer 0); a tribe id not known yet is opened (no owner, no name) on first use. */
    void joinTribe(IWxCallback callback, long tribeId);

    /** onSuccess(Integer 0). */
    void inviteMembers(long tribeId, List<IYWContact> contacts, IWxCallback callback);

    /** onSuccess(YWTribe); this account is its owner and first member, then param.getUsers(). */
    void createTribe(IWxCallback callback, YWTribeCreationParam param);

    /** onSuccess(YWTribe); opened on first use like joinTribe. */
    void getTribeFromServer(IWxCallback callback, long tribeId);

    void exitFromTribe(IWxCallback callback, long tribeId);

    /** A null name or notice is left as it is. */
    void modifyTribeInfo(IWxCallback callback, long tribeId, String tribeName, String notice);

    void expelMember(long tribeId, YWTribeMember member, IWxCallback callback);
}

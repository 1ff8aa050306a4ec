// Stand-in for the OpenIM SDK (not served by any registry): kinds of tribe.
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeType {
    CHATTING_GROUP
}

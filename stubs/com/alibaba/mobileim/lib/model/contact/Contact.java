// Stand-in for the OpenIM SDK (not served by any registry): the kit's stored contact (the app only names the type).
package com.alibaba.mobileim.lib.model.contact;

public class Contact {
}

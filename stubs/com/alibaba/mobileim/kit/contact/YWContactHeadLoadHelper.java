// Stand-in for the OpenIM SDK (not served by any registry): head loader handed to custom message views (the app only names the type).
package com.alibaba.mobileim.kit.contact;

public class YWContactHeadLoadHelper {
}

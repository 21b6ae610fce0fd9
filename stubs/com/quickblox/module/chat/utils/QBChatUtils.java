// Stand-in for the chat utilities of the QuickBlox chat SDK: chat login names and the address
// of the chat server (a local prosody, see stubs/prosody).
package com.quickblox.module.chat.utils;

import com.quickblox.core.QBSettings;

public class QBChatUtils {

    public static String host = "127.0.0.1";
    public static int port = 5222;
    public static String domain = "localhost";
    public static String mucDomain = "muc.localhost";

    /** "id-appId", e.g. "42-7". */
    public static String getChatLoginShort(int userId) {
        return userId + "-" + QBSettings.getInstance().getApplicationId();
    }

    /** The short login at the chat server's domain, e.g. "42-7@localhost". */
    public static String getChatLoginFull(int userId) {
        return getChatLoginShort(userId) + "@" + domain;
    }

    /** The user id out of a roster address: "42-7@localhost/res" gives "42". */
    public static String parseQBUser(String address) {
        int dash = address.indexOf('-');
        return dash < 0 ? address : address.substring(0, dash);
    }
}

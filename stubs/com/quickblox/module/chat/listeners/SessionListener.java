// Stand-in for a listener of the QuickBlox chat SDK.
package com.quickblox.module.chat.listeners;

public interface SessionListener {
    void onLoginSuccess();

    void onLoginError();

    void onDisconnect();

    void onDisconnectOnError(Exception e);
}

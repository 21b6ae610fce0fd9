// Stand-in for a listener of the QuickBlox chat SDK.
package com.quickblox.module.chat.listeners;

public interface RoomListener {
    void onError(String error);
}

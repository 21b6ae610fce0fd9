// Stand-in for a listener of the QuickBlox chat SDK.
package com.quickblox.module.chat.listeners;

import com.quickblox.module.chat.QBChatRoom;

import java.util.List;

public interface RoomReceivingListener {
    void onReceiveRooms(List<QBChatRoom> rooms);
}

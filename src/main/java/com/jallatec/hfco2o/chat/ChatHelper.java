package com.jallatec.hfco2o.chat;

import com.hyphenate.EMCallBack;

/**
 * Entry point of the app's chat functions. There is no chat server, so no one is ever signed in
 * to chat and logging out always succeeds at once.
 */
public class ChatHelper {
    private static ChatHelper instance = null;

    private ChatHelper() {
    }

    public synchronized static ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    /**
     * Logs out of chat and reports the result to callback.
     *
     * @param unbindDeviceToken whether to unbind the push token (nothing is bound)
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        callback.onSuccess();
    }
}

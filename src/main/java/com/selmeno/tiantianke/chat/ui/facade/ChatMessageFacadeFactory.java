/*
 * Holds one facade instance per message kind, built eagerly when the class loads, and hands them
 * out by enum key. Each instance serves every row of its kind, so facades keep no per-row state;
 * everything row-specific lives in views, tags and listeners.
 */
package com.selmeno.tiantianke.chat.ui.facade;

import java.util.HashMap;
import java.util.Map;

public class ChatMessageFacadeFactory
{
    public enum FACADE_TYPE
    {
        MSG_TEXT_FACADE,
        MSG_VOICE_FACADE,
        MSG_PHOTO_FACADE,
        MSG_SYS_FACADE
    }

    Map<FACADE_TYPE, ChatMessageFacade> sFacadeTable = new HashMap<FACADE_TYPE, ChatMessageFacade>();

    private static ChatMessageFacadeFactory sInstance = new ChatMessageFacadeFactory();


    private ChatMessageFacadeFactory()
    {
        initFacades();
    }

    private void initFacades()
    {
        sFacadeTable.put(FACADE_TYPE.MSG_TEXT_FACADE, new TextMessageFacade());
        sFacadeTable.put(FACADE_TYPE.MSG_VOICE_FACADE, new VoiceMessageFacade());
        sFacadeTable.put(FACADE_TYPE.MSG_PHOTO_FACADE, new PhotoMessageFacade());
        sFacadeTable.put(FACADE_TYPE.MSG_SYS_FACADE, new SysMessageFacade());

    }

    // 单例模式
    public static ChatMessageFacadeFactory getInstance()
    {
        return sInstance;
    }

    public ChatMessageFacade getFacade(FACADE_TYPE type)
    {
        // Returns null for a key with no entry, such as a null type.
        return sFacadeTable.get(type);
    }
}

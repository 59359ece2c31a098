/*
 * Wraps the default greenrobot EventBus behind one lazily created instance held in a nested holder
 * class. It posts plain and sticky events and registers or unregisters subscribers, checking
 * isRegistered first so repeated calls do nothing.
 */
package com.zenreren.libcommon.utils;

import org.greenrobot.eventbus.EventBus;

public class JkEventBus {

    /**
     * 获取 JkEventBus 实例
     */
    public static JkEventBus get() {
        return JkEventBusHolder.HOLDER;
    }

    public static class JkEventBusHolder {
        public static JkEventBus HOLDER = new JkEventBus();
    }

    /**
     * 发送事件
     */
    public <T> void postEvent(T o) {
        EventBus.getDefault().post(o);
    }

    /**
     * 发送粘性事件
     */
    public <T> void postStickyEvent(T o) {
        EventBus.getDefault().postSticky(o);
    }

    /**
     * 添加订阅者
     */
    public void registerEvent(Object subscribe) {
        try {
            if (!EventBus.getDefault().isRegistered(subscribe)) {
                // EventBus throws when a subscriber has no @Subscribe methods; here that error is
                // only printed.
                EventBus.getDefault().register(subscribe);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除订阅者
     */
    public void unRegisterEvent(Object subscribe) {
        try {
            if (EventBus.getDefault().isRegistered(subscribe)) {
                EventBus.getDefault().unregister(subscribe);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JkEventBus() {

    }
}

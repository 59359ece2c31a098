package com.zenreren.libcommon.utils;

import j.a.a.c_2;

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
        c_2.d().b(o);
    }

    /**
     * 发送粘性事件
     */
    public <T> void postStickyEvent(T o) {
        c_2.d().c(o);
    }

    /**
     * 添加订阅者
     */
    public void registerEvent(Object subscribe) {
        try {
            if (!c_2.d().a(subscribe)) {
                c_2.d().d(subscribe);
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
            if (c_2.d().a(subscribe)) {
                c_2.d().e(subscribe);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JkEventBus() {

    }
}

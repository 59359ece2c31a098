/*
 * Supplies the process's Application without needing a Context, caching it in the static
 * sApplication. The first lookup calls ActivityThread.currentApplication by reflection and stores
 * the result; later calls return the cached value. The static getApplication only delegates to the
 * shared Companion instance.
 */
package com.zenreren.libcommon;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.Method;

public final class AppGlobals {
    public static Application sApplication;

    public final static class Companion {
        @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
        public final Application getApplication() {
            if (sApplication == null) {
                Class<?> clazz = null;
                try {
                    clazz = Class.forName("android.app.ActivityThread");
                    Method currentApplication = clazz.getDeclaredMethod("currentApplication");
                    sApplication = (Application) currentApplication.invoke(null);
                } catch (Throwable e) {
                    // Rethrows the original throwable unwrapped, whether it is checked or not.
                    throw sneakyThrow(e);
                }
            }
            if (sApplication == null) {
                throw new NullPointerException();
            }
            return sApplication;
        }

        public Companion() {
        }

        // 不经声明直接向上抛出受检异常
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so a checked exception escapes with no throws clause; the
            // RuntimeException return type lets callers write throw sneakyThrow(e).
            throw (T) thrown;
        }

    }

    /*这里使用伴生对象的写法，是因为如果想通过AppGlobals获取Application，则不需要AppGlobals对象，这种写法就如同Java的static写法
     * 让这个获取Application的方法"变成"静态方法，只需要用类名就可以直接访问*/
    public static final Companion Companion = new Companion();

    // 供Kotlin等调用方直接以静态方法获取
    public static Application getApplication() {
        return Companion.getApplication();
    }

}

/*
 * Holds one JkMainModule, created at class load and shared by every caller.
 */
package com.zenreren.jklib;

/**
 * 公共模块入口
 */
public class JkCore {
    private static final JkMainModule MAIN_MODULE = new JkMainModule();

    public static JkMainModule getJkMainModule() {
        return MAIN_MODULE;
    }
}

/*
 * Hooks that let a guide layer follow a Fragment's lifecycle events.
 */
package com.app.hubert.guide.lifecycle;

/**
 * 引导层跟随的Fragment生命周期(NewbieGuide 的接口)
 */
public interface FragmentLifecycle {
    void onStart();

    void onStop();

    void onDestroyView();

    void onDestroy();
}

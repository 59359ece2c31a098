/*
 * The same lifecycle forwarder as the framework version, but built on the androidx Fragment so it
 * can be added through an androidx FragmentManager. Each override calls super, then notifies the
 * FragmentLifecycle listener if one is set; onStart and onDestroy also log.
 */
package com.app.hubert.guide.lifecycle;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.util.LogUtil;

public class V4ListenerFragment extends Fragment {
    //生命周期监听器
    public FragmentLifecycle mFragmentLifecycle;

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy: ");
        if(mFragmentLifecycle != null) mFragmentLifecycle.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mFragmentLifecycle != null) mFragmentLifecycle.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("onStart: ");
        if(mFragmentLifecycle != null) mFragmentLifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mFragmentLifecycle != null) mFragmentLifecycle.onStop();
    }

    /**
     * Overwrites the public field; null turns forwarding off.
     */
    public void setFragmentLifecycle(FragmentLifecycle lifecycle) {
        this.mFragmentLifecycle = lifecycle;
    }
}

package com.app.hubert.guide.lifecycle;

import android.app.Fragment;

import com.app.hubert.guide.util.LogUtil;

public class ListenerFragment extends Fragment {
    //生命周期监听器
    public FragmentLifecycle a_4;

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy: ");
        if(a_4 != null) a_4.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(a_4 != null) a_4.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("onStart: ");
        if(a_4 != null) a_4.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(a_4 != null) a_4.onStop();
    }

    public void a(FragmentLifecycle a_4) {
        this.a_4 = a_4;
    }
}

package com.app.hubert.guide.lifecycle;

import androidx.fragment.app.Fragment;

import f.a.a.a.c.a;

public class V4ListenerFragment extends Fragment {
    //生命周期监听器
    public a a_4;

    @Override
    public void onDestroy() {
        super.onDestroy();
        f.a.a.a.f.a.a("onDestroy: ");
        if(a_4 != null) a_4.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(a_4 != null) a_4.a();
    }

    @Override
    public void onStart() {
        super.onStart();
        f.a.a.a.f.a.a("onStart: ");
        if(a_4 != null) a_4.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(a_4 != null) a_4.onStop();
    }

    public void a(a a_4) {
        this.a_4 = a_4;
    }
}

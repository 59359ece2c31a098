/*
 * Base fragment whose view lookup searches the current view on every call; nothing is cached.
 */
package cn.mivavio.fcb.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    public void clearFindViewByIdCache() {
    }

    public View findCachedViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }
}

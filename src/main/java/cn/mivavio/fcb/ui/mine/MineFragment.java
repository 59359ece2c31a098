/*
 * Inflates the screen layout and shows the text held by a MineViewModel in one TextView, logging
 * each update it receives. The view model is scoped to this fragment, and the observer is tied to
 * the view's lifecycle, so a rebuilt view gets a fresh subscription. Alongside that it keeps a
 * lazily filled id-to-View cache, which is emptied whenever the view is destroyed.
 */
package cn.mivavio.fcb.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.base.BaseFragment;

import com.zenreren.libcommon.utils.JkLogUtils;

import java.util.HashMap;

public final class MineFragment extends BaseFragment {
    
    public MineViewModel mineViewModel;
    public HashMap findViewCache;

    @Override
    public View onCreateView(@NotNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // ViewModelProvider(this) scopes the model to this fragment, so the same instance and its
        // current text survive a configuration change.
        mineViewModel = new ViewModelProvider(this).get(MineViewModel.class);
        final View root = inflater.inflate(R.layout.fragment_mine, container, false);
        final TextView homeText = root.findViewById(R.id.text_mine);

        // Observing with the view lifecycle owner drops this observer when the view is destroyed.
        // A recreated view therefore never leaves a listener pointing at an old TextView.
        mineViewModel.getTextData().observe(this.getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String it) {
                JkLogUtils.log(MineFragment.this, "TAG", "MineFragment--->Observer");
                homeText.setText(it);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void clearFindViewByIdCache() {
        if (this.findViewCache != null) {
            this.findViewCache.clear();
        }

    }

    /**
     * Looks up the map first and falls back to a findViewById on the current root, storing the
     * result. It returns null without caching when no view exists yet. A missing id is stored as
     * null, so it is searched again on the next call.
     */
    @Override
    public View findCachedViewById(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }

        View view = (View)this.findViewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is torn down keeps the cache from handing back Views of the
        // destroyed hierarchy once a new one is created.
        this.clearFindViewByIdCache();
    }
}

/*
 * Base fragment for an article list. Subclasses supply the request path, the request body and the
 * adapter, and this class posts the request and fills the RecyclerView. The list loads when the
 * view is created and when the fragment is shown again after being hidden. It also loads when an
 * EventRefreshBottomBar naming ZFFragment arrives while this list is on screen. Event-bus
 * registration spans onCreate to onDestroy, while recyclerView and adapter exist only between
 * onViewCreated and onDestroyView.
 */
package cn.mivavio.fcb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenreren.libcommon.utils.JkEventBus;
import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libnetwork.callback.JkHttpCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.base.BaseFragment;
import cn.mivavio.fcb.model.ArticleModel;
import cn.mivavio.fcb.model.event.EventRefreshBottomBar;
import cn.mivavio.fcb.net.NetActionHelper;
import cn.mivavio.fcb.net.request.BaseRequestData;
import cn.mivavio.fcb.net.response.ArticleListResponse;

/**
 * 文章列表基类: 从服务器加载列表, 再次点击转发Tab或重新显示时刷新
 */
public abstract class ArticleListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public BaseQuickAdapter<ArticleModel, BaseViewHolder> adapter;

    /** 列表接口路径 */
    protected abstract String listPath();

    /** 列表适配器 */
    protected abstract BaseQuickAdapter<ArticleModel, BaseViewHolder> createAdapter();

    /** 列表请求参数 */
    protected BaseRequestData listRequest() {
        return new BaseRequestData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because registration outlives the view, events can arrive while there is no view.
        // loadList then returns early, since adapter is null.
        JkEventBus.get().registerEvent(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.article_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is created for every view creation, so a recreated view starts empty and
        // sends a new request.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        loadList();
    }

    /**
     * 请求列表
     */
    public void loadList() {
        // Before onViewCreated or after onDestroyView, adapter is null and no request is sent.
        if (adapter == null) return;
        NetActionHelper.getInstance().post(listPath(), listRequest(), new JkHttpCallback<ArticleListResponse>() {
            @Override
            public void onReqSuc(ArticleListResponse response) {
                // The reply is dropped if the fragment was detached or its view destroyed
                // meanwhile, since onDestroyView sets adapter to null.
                if (!isAdded() || adapter == null || response == null) return;
                if ("1".equals(response.getRet_code())) {
                    // setList replaces the whole list with the reply's items rather than appending
                    // to it.
                    adapter.setList(response.getList());
                } else {
                    NetActionHelper.getInstance().action(getActivity(), response);
                }
            }

            @Override
            public void onReqFail(String reqErrMsg) {
                JkLogUtils.i("TAG", "文章列表请求失败:" + reqErrMsg);
            }
        });
    }

    /**
     * 是否是用户当前看到的列表(自身及上层Fragment都在显示)
     */
    public boolean isShownToUser() {
        // Both isVisible and the user-visible hint must hold. The hint catches ViewPager pages
        // that are attached but off screen.
        if (!isVisible() || !getUserVisibleHint()) return false;
        // Walks up every parent fragment. A single hidden parent, or a parent whose hint is false,
        // makes the list count as not shown, for example a list inside a hidden tab's fragment.
        for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent.isHidden() || !parent.getUserVisibleHint()) return false;
        }
        return true;
    }

    //再次点击转发Tab: 刷新当前看到的列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBottomBar(EventRefreshBottomBar event) {
        // Only events naming ZFFragment count, and only the list on screen reloads, so the other
        // lists keep their data.
        if (event != null && ZFFragment.class.getName().equals(event.getFragmentName()) && isShownToUser()) {
            loadList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //重新显示时刷新(上传、分享后切换回来能看到)
        if (!hidden) loadList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references lets the old view and adapter be collected while the fragment
        // instance lives on.
        recyclerView = null;
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JkEventBus.get().unRegisterEvent(this);
    }
}

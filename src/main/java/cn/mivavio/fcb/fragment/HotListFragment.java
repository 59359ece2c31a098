/*
 * Hot-posts list screen: a thin ArticleListFragment subclass that only picks the hot-list endpoint
 * and the hot row adapter.
 */
package cn.mivavio.fcb.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.adapter.ArtListHotAdapter;
import cn.mivavio.fcb.model.ArticleModel;
import cn.mivavio.fcb.net.AppUrl;

/**
 * 热帖列表
 */
public class HotListFragment extends ArticleListFragment {

    @Override
    protected String listPath() {
        return AppUrl.HOT_LIST;
    }

    @Override
    protected BaseQuickAdapter<ArticleModel, BaseViewHolder> createAdapter() {
        // Starts empty on the shared item_article layout; requireActivity() throws if the fragment
        // is not attached.
        return new ArtListHotAdapter(requireActivity(), R.layout.item_article, new ArrayList<>());
    }
}

/*
 * Collected-articles list screen: it reuses ArticleListFragment and only swaps in the collect-list
 * endpoint and a store-style row adapter.
 */
package cn.mivavio.fcb.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.adapter.ArtListStoreAdapter;
import cn.mivavio.fcb.model.ArticleModel;
import cn.mivavio.fcb.net.AppUrl;

/**
 * 收藏列表
 */
public class CollectListFragment extends ArticleListFragment {

    @Override
    protected String listPath() {
        return AppUrl.COLLECT_LIST;
    }

    @Override
    protected BaseQuickAdapter<ArticleModel, BaseViewHolder> createAdapter() {
        // Each call builds a new adapter over an empty list with the shared item_article row
        // layout.
        return new ArtListStoreAdapter(requireActivity(), R.layout.item_article, new ArrayList<>());
    }
}

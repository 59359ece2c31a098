/*
 * Shared-articles list screen: ArticleListFragment with the share-list endpoint and the share row
 * adapter, nothing else changed.
 */
package cn.mivavio.fcb.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.adapter.ArtListShareAdapter;
import cn.mivavio.fcb.model.ArticleModel;
import cn.mivavio.fcb.net.AppUrl;

/**
 * 分享列表
 */
public class ShareListFragment extends ArticleListFragment {

    @Override
    protected String listPath() {
        return AppUrl.SHARE_LIST;
    }

    @Override
    protected BaseQuickAdapter<ArticleModel, BaseViewHolder> createAdapter() {
        // A fresh empty-list adapter per call, bound to the item_article row layout; needs an
        // attached activity.
        return new ArtListShareAdapter(requireActivity(), R.layout.item_article, new ArrayList<>());
    }
}

/*
 * Lists the user's own uploaded links that are pending or were rejected, as an ArticleListFragment
 * pointed at the my-upload endpoint.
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
 * 我的上传列表(审核中/审核失败)
 */
public class MyUploadFragment extends ArticleListFragment {

    @Override
    protected String listPath() {
        return AppUrl.MY_UPLOAD_LIST;
    }

    @Override
    protected BaseQuickAdapter<ArticleModel, BaseViewHolder> createAdapter() {
        // Reuses the hot-list adapter class and the item_article layout, starting from an empty
        // list.
        return new ArtListHotAdapter(requireActivity(), R.layout.item_article, new ArrayList<>());
    }
}

/*
 * Binds ActiveBean entries into rows that show a name, an HTML-formatted description and a "new"
 * icon whose visibility depends on openType.
 */
package cn.mivavio.fcb.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.net.response.MineInfoResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MineRecyclerAdapter extends BaseQuickAdapter<MineInfoResponse.ActiveBean, BaseViewHolder> {

    /**
     * No data list is passed here; the rows are supplied later through BaseQuickAdapter's data
     * methods.
     */
    public MineRecyclerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, MineInfoResponse.ActiveBean item) {
        ImageView mineNewIcon = helper.getView(R.id.mine_info_new_icon);
        TextView mineName = helper.getView(R.id.mine_info_name);
        TextView mineDes = helper.getView(R.id.mine_info_des);

        // Any non-empty openType shows the icon; its actual value is not checked.
        if (!TextUtils.isEmpty(item.getOpenType())) {
            mineNewIcon.setVisibility(View.VISIBLE);
        } else {
            mineNewIcon.setVisibility(View.GONE);
        }
        mineName.setText(item.getActiveName() + "");
        // Html.fromHtml renders the tags in the description. A null name or description shows as
        // the text "null" because of the appended "".
        mineDes.setText(Html.fromHtml(item.getActiveDes() + ""));

    }
}

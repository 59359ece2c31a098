/*
 * Binds ArticleModel items into rows of the shared-articles list. Besides the usual title, images
 * and share fields, each row shows two profit figures and an optional share-date row. A tap opens
 * the share flow through ShareHelper only when canClick is "1"; otherwise it shows the article's
 * share text as a centred toast.
 */
package cn.mivavio.fcb.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.model.ArticleModel;
import cn.mivavio.fcb.widget.JkImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.support.core.share.ShareHelper;

import com.zenreren.libcommon.utils.JkToastUtils;

import java.util.List;

public class ArtListShareAdapter extends BaseQuickAdapter<ArticleModel, BaseViewHolder> {
    /**
     * The host activity passed to ShareHelper.open when a row is tapped.
     */
    public final FragmentActivity activity;

    public ArtListShareAdapter(FragmentActivity activity, int layoutResId, @Nullable List<ArticleModel> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    /**
     * Runs for each bound row. The date row and the classify badge are set both ways so recycled
     * holders show the current item's state.
     */
    @Override
    public void convert(BaseViewHolder helper, ArticleModel item) {
        JkImageView artImg = helper.getView(R.id.art_img);
        JkImageView shareImg = helper.getView(R.id.share_img);
        ImageView artClassifyImg = helper.getView(R.id.art_classify_img);

        TextView artTitleText = helper.getView(R.id.art_title);
        TextView shareText = helper.getView(R.id.share_text);
        TextView shareProfitText = helper.getView(R.id.share_profit);
        TextView shareProfitNumText = helper.getView(R.id.share_profit_num);
        TextView profitText = helper.getView(R.id.profit_text);
        LinearLayout ll = helper.getView(R.id.click_ll);
        LinearLayout shareDateLl = helper.getView(R.id.share_date_ll);
        TextView shareDateText = helper.getView(R.id.share_date);
        // showShareDate controls the date row; when it is false the row is hidden and the date
        // text is left unchanged.
        if (item.isShowShareDate()) {
            shareDateLl.setVisibility(View.VISIBLE);
            shareDateText.setText(item.getShareDate());
        } else {
            shareDateLl.setVisibility(View.GONE);
        }

        // Tapping opens sharing only when canClick is exactly "1". An empty, null or any other
        // value falls through to the toast.
        ll.setOnClickListener(new View.OnClickListener() {       //跳转文章内容
            @Override
            public void onClick(View v) {

                //判断是否能够点击
                if (!TextUtils.isEmpty(item.getCanClick()) && "1".equals(item.getCanClick())) {
                    //01 判断target 是否有渠道号链接
                    //02  有，直接跳转到特定的渠道号请求

                    if (!TextUtils.isEmpty(item.getShareTarget())) {

                        // When shareTarget is non-empty, the channel target is opened with the
                        // article's ctx data and id.
                        ShareHelper.Companion.open(activity, ShareHelper.Companion.getShareType(), ShareHelper.Companion.getChannelTarget(), null, item.getCtxData(), item.getArtId());
                    } else {
                        if (ShareHelper.Companion.getChannelTarget().equals(item.getShareTarget())) {
                            //跳转到具体渠道号

                            ShareHelper.Companion.open(activity, ShareHelper.Companion.getShareType(), ShareHelper.Companion.getChannelTarget(), null, item.getCtxData(), item.getArtId());
                        } else {
                            //跳转到分享界面
                            ShareHelper.Companion.open(activity, ShareHelper.Companion.getShareType(), ShareHelper.Companion.getSharePageTarget(), null, item.getCtxData(), item.getArtId());
                        }
                    }
                } else {
                    // Appending "" means a null share text shows as "null" in the toast.
                    JkToastUtils.showCenterToast(item.getShareText() + "");
                }
            }
        });

        // A classify value of 2 shows the badge image; every other value hides it.
        if (item.getArtClassify() == 2) {
            artClassifyImg.setVisibility(View.VISIBLE);
        } else {
            artClassifyImg.setVisibility(View.GONE);
        }
        // Only the first image URL is used, so an empty image list throws
        // IndexOutOfBoundsException here.
        artImg.setImageUrl(item.getImageUrl().get(0));
        shareImg.setImageUrl(item.getShareImage());
        artTitleText.setText(item.getArtTitle());
        shareText.setText(item.getShareText());
        shareProfitText.setText(item.getShareProfit());
        // profitNum and profit fill two separate text views, apart from the share profit shown
        // above.
        shareProfitNumText.setText(item.getProfitNum());
        profitText.setText(item.getProfit());
    }
}

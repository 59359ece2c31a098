/*
 * Lets the user move article channels between a "mine" list and a "more" list and returns both to
 * the caller. On creation it loads the saved lists through ZhuanFaViewModel. When no saved "mine"
 * channels exist, it renders what it has and asks the server for channel types, which replace
 * "mine". Each tap moves one channel, marks the edit as changed and rebuilds both lists. Leaving
 * finishes with RESULT_OK and the extras "edit", "result" and "add".
 */
package cn.mivavio.fcb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.JkHttpCallback;

import java.util.ArrayList;
import java.util.List;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.base.BaseActivity;
import cn.mivavio.fcb.net.AppUrl;
import cn.mivavio.fcb.net.NetActionHelper;
import cn.mivavio.fcb.net.request.BaseRequestData;
import cn.mivavio.fcb.net.response.ArticleTypeResponse;
import cn.mivavio.fcb.ui.zhuanfa.ZhuanFaViewModel;

/**
 * 频道编辑: 我的频道 / 更多频道, 点击频道在两者间移动, 返回时把结果交给转发页
 */
public class ChannelEditActivity extends BaseActivity {
    //我的频道
    public final ArrayList<ArticleTypeResponse.TypesBean> mine = new ArrayList<>();
    //更多频道
    public final ArrayList<ArticleTypeResponse.TypesBean> more = new ArrayList<>();
    //是否编辑过
    public boolean changed = false;

    public LinearLayout mineList;
    public LinearLayout moreList;

    @Override
    public int onLayoutView() {
        return R.layout.activity_channel_edit;
    }

    @Override
    public void onCreateAfter(@Nullable Bundle savedInstanceState) {
        mineList = findViewById(R.id.channel_mine_list);
        moreList = findViewById(R.id.channel_more_list);
        findViewById(R.id.channel_edit_back).setOnClickListener(v -> finishWithResult());

        ArticleTypeResponse saved = ZhuanFaViewModel.savedTabConfig(this);
        ArticleTypeResponse add = ZhuanFaViewModel.savedAddTypes(this);
        if (add != null && add.getTypes() != null) more.addAll(add.getTypes());
        // An empty saved list counts as none and triggers the request. render runs first, so the
        // "more" list is visible while the request is pending.
        if (saved != null && saved.getTypes() != null && saved.getTypes().size() > 0) {
            mine.addAll(saved.getTypes());
            render();
        } else {
            render();
            requestTypes();
        }
    }

    //没有保存的频道时, 读取服务器的频道
    public final void requestTypes() {
        NetActionHelper.getInstance().post(AppUrl.ARTICLE_TYPES, new BaseRequestData(), new JkHttpCallback<ArticleTypeResponse>() {
            @Override
            public void onReqSuc(ArticleTypeResponse response) {
                // A reply that arrives while the activity is finishing, or a null reply, changes
                // nothing.
                if (isFinishing() || response == null) return;
                if ("1".equals(response.getRet_code())) {
                    if (response.getTypes() != null) {
                        // The server list replaces "mine" rather than extending it. A null types
                        // list leaves "mine" as it was, but the lists are still re-rendered.
                        mine.clear();
                        mine.addAll(response.getTypes());
                    }
                    render();
                } else {
                    NetActionHelper.getInstance().action(ChannelEditActivity.this, response);
                }
            }

            @Override
            public void onReqFail(String reqErrMsg) {
                JkLogUtils.i("TAG", "频道请求失败:" + reqErrMsg);
            }
        });
    }

    //显示两组频道
    public final void render() {
        fillList(mineList, mine, true);
        fillList(moreList, more, false);
    }

    private void fillList(LinearLayout layout, List<ArticleTypeResponse.TypesBean> list, boolean isMine) {
        // The views are rebuilt from the list on every call, so after any move each layout matches
        // its list exactly.
        layout.removeAllViews();
        for (ArticleTypeResponse.TypesBean bean : list) {
            TextView textView = new TextView(this);
            textView.setText(bean.getTypename());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(0xFF333333);
            // 12dp is converted to pixels for the current density, so a density of 3.0 gives 36
            // px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            // Each view captures its own bean and the list it was drawn from, so a tap moves that
            // bean out of that list.
            textView.setOnClickListener(v -> moveChannel(bean, isMine));
            layout.addView(textView);
        }
    }

    /**
     * 移动频道: 我的频道 -> 更多频道, 或反之
     */
    public final void moveChannel(ArticleTypeResponse.TypesBean bean, boolean fromMine) {
        if (fromMine) {
            // The last "mine" channel cannot be moved out. With one left, a tap only shows a toast
            // and leaves both lists and changed untouched.
            if (mine.size() <= 1) {
                JkToastUtils.showCenterToast("至少保留一个频道");
                return;
            }
            mine.remove(bean);
            more.add(bean);
        } else {
            more.remove(bean);
            mine.add(bean);
        }
        // changed turns true after any completed move, even if later moves restore the original
        // lists.
        changed = true;
        render();
    }

    //返回结果: edit 是否编辑过, result 我的频道, add 更多频道
    public final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("edit", changed);
        // The ArrayLists go in as Serializable extras, so every TypesBean in them must be
        // serializable for the intent to carry it.
        intent.putExtra("result", mine);
        intent.putExtra("add", more);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back goes through finishWithResult without calling super, so it also returns
        // RESULT_OK with both lists rather than a cancel.
        finishWithResult();
    }
}

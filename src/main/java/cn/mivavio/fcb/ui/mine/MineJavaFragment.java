/*
 * Runs the account screen: a RecyclerView whose header holds the user's figures, a banner, two
 * activity cards and top icons, with a list of activity rows below it. Profile data is fetched on
 * resume, whenever the fragment is shown again, and when an EventRefreshBottomBar names this
 * class. A response with code "1" is stored in `info`, and applyInfo pushes it into every view.
 * Click handlers later read navigation targets from the same `info`. The fragment stays on the
 * event bus from onCreate to onDestroy, and it adds a guide dialog whenever
 * MyApplication.showArticleListGuide equals 1.
 */
package cn.mivavio.fcb.ui.mine;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.mivavio.fcb.R;
import cn.mivavio.fcb.adapter.MineRecyclerAdapter;
import cn.mivavio.fcb.base.BaseFragment;
import cn.mivavio.fcb.base.MyApplication;
import cn.mivavio.fcb.dialog.MineGuideDialog;
import cn.mivavio.fcb.model.event.EventRefreshBottomBar;
import cn.mivavio.fcb.net.AppUrl;
import cn.mivavio.fcb.net.NetActionHelper;
import cn.mivavio.fcb.net.request.BaseRequestData;
import cn.mivavio.fcb.net.response.MineInfoResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.zenreren.libcommon.image.JkImageLoader;
import com.zenreren.libcommon.utils.JkEventBus;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.support.core.utils.AppConfig;
import app.support.core.utils.Navigator;
import app.support.core.utils.RequestSigner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class MineJavaFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Last parsed server response; it stays null until the first request succeeds. The row and
     * view click handlers all read from it, so those that check it do nothing before data arrives.
     */
    public MineInfoResponse info;

    public RecyclerView recyclerView;
    public MineRecyclerAdapter adapter;
    public ImageView topIcon;
    public ImageView rightIconTop;//右上角图标
    public ImageView leftIconTop;
    public View headerView;

    public BGABanner banner;
    public CardView bannerCard;


    public ImageView userIcon;
    public TextView phoneText;
    public LinearLayout signLayout;
    public ImageView welfareIcon;//福袋图标
    public TextView userIdText;
    public TextView teacherCodeText;
    public TextView todayRewardDesText;
    public TextView todayRewardText;
    public TextView withdrawText;
    public TextView balanceDesText;
    public TextView balanceText;
    public TextView withdrawTotalDesText;
    public TextView withdrawTotalText;
    public TextView studentsAllDesText;
    public TextView studentsAllText;
    public TextView studentsCountDesText;
    public TextView studentsCountText;
    public TextView secondStudentsCountDesText;
    public TextView secondStudentsCountText;
    public LinearLayout studentsLayout;
    public LinearLayout rewardLayout;

    public TextView leftActDesText;
    public TextView leftActRewardText;
    public TextView leftActUnitText;
    public TextView rightActDesText;
    public TextView rightActRewardText;
    public TextView rightActUnitText;
    public LinearLayout leftActLayout;
    public LinearLayout rightActLayout;
    /**
     * Keeps the running bounce animation so that a later start can cancel it first. Without this,
     * loops would pile up on the same icon.
     */
    public AnimatorSet welfareAnimatorSet;//福袋抖动


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so events are delivered
        // for the whole life of the fragment object rather than just its view.
        JkEventBus.get().registerEvent(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mine_java_fragment, container, false);
        initViews(rootView);

        return rootView;
    }


    @Override
    public void   onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            requestMineInfo();
            if(MyApplication.showArticleListGuide == 1){
                showGuideDialog();
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(MyApplication.showArticleListGuide == 1){
            showGuideDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestMineInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JkEventBus.get().unRegisterEvent(this);
    }

    /**
     * 再次点击"我的"Tab时刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBottomBar(EventRefreshBottomBar event) {
        // The event carries a class name. Only an event naming this fragment triggers a reload, so
        // a re-tap on another tab is ignored.
        if (MineJavaFragment.class.getName().equals(event.getFragmentName())) {
            requestMineInfo();
        }
    }


    /**
     * 向服务器请求个人中心信息
     */
    public final void requestMineInfo() {
        // An empty BaseRequestData is serialised to JSON for the body and signed by RequestSigner.
        // The signature travels in the "sppid" header.
        BaseRequestData data = new BaseRequestData();
        String jsonBody = new Gson().toJson(data);
        String jsonHead = RequestSigner.sign(data);

        WeakHashMap<String, String> headers = new WeakHashMap<>();
        headers.put("sppid", jsonHead);
        WeakHashMap<String, String> bodys = new WeakHashMap<>();
        bodys.put("", jsonBody);
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + AppUrl.APP_MINE_INFO, headers,
                bodys,
                new IJkHttpCallback() {

                    @Override
                    public void onReqSuccess(String s) {
                        // Gson returns null for an empty body, and that case is dropped. Any other
                        // response overwrites `info` even when its code is not "1". Only "1" fills
                        // the views; other codes are handed to NetActionHelper along with the
                        // current activity.
                        info = new Gson().fromJson(s, MineInfoResponse.class);
                        if (info != null) {
                            if ("1".equals(info.getRet_code())) {
                                applyInfo();
                            } else {
                                NetActionHelper.getInstance().action(getActivity(), info);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Failures are only logged, so the views keep whatever the previous
                        // successful response put there.
                        Log.e("Constraints", "个人中心onError: ==========================" + errorMsg);
                    }
                });
    }


    public final void applyInfo() {
        // The phone number, teacher code and withdraw-history URL are written to AppConfig before
        // any view is touched.
        AppConfig.getInstance().setUserPhone(info.getUserPhone());
        AppConfig.getInstance().setTeacherCode(info.getTeacherCode());
        AppConfig.setWithdrawHistoryUrl(info.getWithDrawHistoryPageUrl());

        // The gift icon is shown and bounced only when the flag is exactly 1; any other value
        // hides it.
        if(1 == info.getNewUserWelfare()){
            welfareIcon.setVisibility(View.VISIBLE);
            startWelfareAnimation();
        }else{
            welfareIcon.setVisibility(View.GONE);
        }

        JkImageLoader.getInstance().loadCircleImageNet(userIcon,info.getUserIcon());
        phoneText.setText("手机号：" + info.getUserPhone());
        userIdText.setText("我的ID：" + info.getUserCode());
        // An empty teacher code or "0" means no inviter is bound, so the prompt text is shown.
        // onClick uses the same test to decide whether the invite-code page opens.
        if (TextUtils.isEmpty(info.getTeacherCode()) || "0".equals(info.getTeacherCode())) {
            teacherCodeText.setText("填写邀请码>>");
        } else {
            teacherCodeText.setText("师傅ID：" + info.getTeacherCode());
        }
        // Concatenating with "" forces the CharSequence overload of setText whatever type the
        // getter returns. A null value is displayed as the text "null".
        todayRewardDesText.setText(info.getTodayRewardDes() + "");
        todayRewardText.setText(info.getTodayReward() + "");
        balanceDesText.setText(info.getBalanceDes() + "");
        balanceText.setText(info.getBalance() + "");
        withdrawTotalDesText.setText(info.getWithdrawTotalDes() + "");
        withdrawTotalText.setText(info.getWithdrawTotal() + "");
        studentsAllDesText.setText(info.getStudentsAllDes() + "");
        studentsAllText.setText(info.getStudentsAll() + "");
        studentsCountDesText.setText(info.getStudentsCountDes() + "");
        studentsCountText.setText(info.getStudentsCount() + "");
        secondStudentsCountDesText.setText(info.getSecondStudentsCountDes() + "");
        secondStudentsCountText.setText(info.getSecondStudentsCount() + "");


        // The banner card appears only for a non-empty list and is hidden otherwise. Visibility is
        // set only when it actually changes.
        if(info != null && info.getBanner() != null && info.getBanner().size()>0 ){
            if(bannerCard.getVisibility() != View.VISIBLE)
                bannerCard.setVisibility(View.VISIBLE);
            setupBanner(info.getBanner());
        }else{
            bannerCard.setVisibility(View.GONE);
        }

        // Each activity card is filled only when its object is present; an absent card keeps its
        // earlier text. The reward line joins the reward and type values, with no separator.
        if (info != null && info.getLeftAct() != null ) {
            leftActDesText.setText(info.getLeftAct().getDes());
            leftActRewardText.setText(info.getLeftAct().getReward() + info.getLeftAct().getType());
            leftActUnitText.setText(info.getLeftAct().getUnit());
        }
        if (info != null && info.getRightAct() != null) {
            rightActDesText.setText(info.getRightAct().getDes());
            rightActRewardText.setText(info.getRightAct().getReward() + info.getRightAct().getType());
            rightActUnitText.setText(info.getRightAct().getUnit());
        }
        // setList swaps only the data rows. The header added in initViews stays at the top.
        adapter.setList(info.getActive());
    }

    /**弹出引导*/
    public final void showGuideDialog() {
        // The dialog is added through the child fragment manager. commitAllowingStateLoss keeps
        // the commit from throwing after the state has been saved, and any Throwable raised here
        // is printed and swallowed.
        try {
            MineGuideDialog mineGuideDialog=new MineGuideDialog();
            if(getChildFragmentManager()==null)return;
            FragmentTransaction ft=getChildFragmentManager().beginTransaction();
            ft.add(mineGuideDialog,"mineGuideDialog");
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds four lists in step, one entry per banner item, so a page position indexes each of
     * them. Tips are all empty, which keeps their count equal to the images. For example, two
     * items turn autoplay on, and tapping page 1 opens urls.get(1); a single item turns autoplay
     * off.
     */
    public final void setupBanner(List<MineInfoResponse.BannerBean> bannerBeans) {
        final List<String> images = new ArrayList<>();
        List<String> tips = new ArrayList<>();
        final List<String> types = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
        for (MineInfoResponse.BannerBean bean : bannerBeans) {
            images.add("" + bean.getImage());
            tips.add("");
            types.add(bean.getType());
            urls.add("" + bean.getOpenurl());
        }
        if(bannerBeans.size() == 1){
            banner.setAutoPlayAble(false);
        }else{
            banner.setAutoPlayAble(true);
        }
        banner.setData(images, tips);
        banner.setDelegate((BGABanner.Delegate<ImageView, String>) (banner, itemView, model, position) -> {
            // Skips a tap whose position falls outside the lists built above.
            if(types == null || types.size()<=position || urls == null || urls.size() <=position) return;
            switch (types.get(position)){
                default:
                    break;
            }
            // The page opens only while the hosting activity exists and is not finishing.
            if (getActivity() != null && !getActivity().isFinishing())
                Navigator.getInstance().openWebPage(getActivity(), "" + urls.get(position));
        });
        banner.setAdapter((BGABanner.Adapter<ImageView, String>) (banner, itemView, model, position) -> {
            // Each banner page loads its image URL, the model, into its ImageView.
            JkImageLoader.getInstance().loadImageNet(itemView, model);

        });
    }

    /**
     * 刷新福袋抖动
     */
    public final void startWelfareAnimation() {
        // Moves the icon 0 → -20 → 0 pixels on translationY. A repeat count of -1 equals
        // ObjectAnimator.INFINITE, and together with the 1500 ms linear duration this gives an
        // endless even bob.
        ObjectAnimator animator = ObjectAnimator.ofFloat(welfareIcon,"translationY",0, -20,0);
        animator.setRepeatCount(-1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator);
        animatorSet.setDuration(1500);
        animatorSet.setInterpolator(new LinearInterpolator());
        if(welfareAnimatorSet != null){
            // The old set is cancelled before being replaced, so repeated applyInfo calls leave
            // exactly one loop running on the icon.
            welfareAnimatorSet.cancel();//上一次的抖动先停掉
        }
        welfareAnimatorSet = animatorSet;
        animatorSet.start();
    }


    /**
     * Must run before any data arrives, since applyInfo and setupBanner use the views and adapter
     * assigned here. Everything except the list and the top icons is looked up in headerView, not
     * rootView, because the header is inflated separately.
     */
    public final void initViews(View rootView) {

        recyclerView =  rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        adapter = new MineRecyclerAdapter(R.layout.mine_new_act_item);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is checked against the size of info's active list before it is
                // read. Only rows whose open type is "inWeb" navigate, opening that row's URL;
                // other types do nothing.
                if(info != null && info.getActive() != null && info.getActive().size()>position){
                    String type = info.getActive().get(position).getOpenType();
                    switch (type){
                        case"inWeb":
                            Navigator.getInstance().openWebPage(getActivity(),info.getActive().get(position).getUrl());
                            break;
                        default:
                            break;
                    }

                }
            }
        });
        recyclerView.setAdapter(adapter);


        topIcon =  rootView.findViewById(R.id.food_ico);
        topIcon.setOnClickListener(this);
        rightIconTop = rootView.findViewById(R.id.right_icon_top);
        rightIconTop.setOnClickListener(this);
        leftIconTop = rootView.findViewById(R.id.left_icon_top);
        leftIconTop.setOnClickListener(this);
        // Inflated with no parent, so this view is displayed only once addHeaderView attaches it
        // to the adapter.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.mine_new_header_item, null, false);

        bannerCard = headerView.findViewById(R.id.banner_card);
        banner = headerView.findViewById(R.id.banner);
        userIcon =  headerView.findViewById(R.id.user_icon);
        phoneText =  headerView.findViewById(R.id.phone_text);
        signLayout =  headerView.findViewById(R.id.sign_binner);
        signLayout.setOnClickListener(this);
        welfareIcon =  headerView.findViewById(R.id.welfare_icon);//福袋图标
        userIdText =  headerView.findViewById(R.id.user_id);
        teacherCodeText =  headerView.findViewById(R.id.teacher_code_text);
        teacherCodeText.setOnClickListener(this);
        todayRewardDesText =  headerView.findViewById(R.id.todayReward_des);
        todayRewardText =  headerView.findViewById(R.id.todayReward);

        withdrawText =  headerView.findViewById(R.id.withdraw_text);
        withdrawText.setOnClickListener(this);
        balanceDesText =  headerView.findViewById(R.id.balance_des);
        balanceText =  headerView.findViewById(R.id.balance_text);
        withdrawTotalDesText =  headerView.findViewById(R.id.withdraw_total_des);
        withdrawTotalText =  headerView.findViewById(R.id.withdraw_total_text);
        studentsAllDesText =  headerView.findViewById(R.id.student_all_des);
        studentsAllText =  headerView.findViewById(R.id.student_all_text);
        studentsCountDesText =  headerView.findViewById(R.id.student_count_des);
        studentsCountText =  headerView.findViewById(R.id.student_count_text);
        secondStudentsCountDesText =  headerView.findViewById(R.id.second_student_count_des);
        secondStudentsCountText =  headerView.findViewById(R.id.second_student_count_text);
        studentsLayout =  headerView.findViewById(R.id.students_layout);
        studentsLayout.setOnClickListener(this);

        rewardLayout =  headerView.findViewById(R.id.reward_layout);
        rewardLayout.setOnClickListener(this);

        leftActDesText =  headerView.findViewById(R.id.leftActDes);
        leftActRewardText =  headerView.findViewById(R.id.leftActReward);
        leftActUnitText =  headerView.findViewById(R.id.leftActUnit);
        rightActDesText =  headerView.findViewById(R.id.rightActDes);
        rightActRewardText =  headerView.findViewById(R.id.rightActReward);
        rightActUnitText =  headerView.findViewById(R.id.rightActUnit);
        leftActLayout =  headerView.findViewById(R.id.leftActLayout);
        rightActLayout =  headerView.findViewById(R.id.rightActLayout);
        leftActLayout.setOnClickListener(this);
        rightActLayout.setOnClickListener(this);

        // Attaching the header to the adapter makes it the first row of the RecyclerView, so the
        // profile section scrolls together with the activity list.
        adapter.addHeaderView(headerView);
    }


    @Override
    public void onClick(View v) {
        // The top icons navigate without any data. Every other case first checks that `info` is
        // non-null, and each URL case also needs a non-empty URL.
        switch (v.getId()) {
            case R.id.food_ico:
                Navigator.getInstance().openFoodPage(getActivity());
                break;
            case R.id.right_icon_top:
                if(getActivity() != null && !getActivity().isFinishing()){
                    Navigator.getInstance().openRightIconPage(getActivity());
                }
                break;
            case R.id.left_icon_top:
                if(getActivity() != null && !getActivity().isFinishing()){
                    Navigator.getInstance().openLeftIconPage(getActivity());
                }
                break;

            case R.id.sign_binner: //跳转到签到

                if (info != null && !TextUtils.isEmpty(info.getSignPageUrl())) {
                    Navigator.getInstance().openWebPage(getActivity(), info.getSignPageUrl());
                }
                break;
            case R.id.teacher_code_text: //跳转到邀请码
                // The invite-code page opens only while no teacher code is bound, mirroring the
                // label choice in applyInfo.
                if (info != null && (TextUtils.isEmpty(info.getTeacherCode()) || "0".equals(info.getTeacherCode()))) {
                    Navigator.getInstance().openInviteCodePage(getActivity());
                }
                break;
            case R.id.withdraw_text: //跳转到提现
                if (info != null && !TextUtils.isEmpty(info.getWithDrawPageUrl())) {
                    Navigator.getInstance().openWebPage(getActivity(), info.getWithDrawPageUrl());
                }
                break;
            case R.id.students_layout: //跳转到学生
                if (info != null && !TextUtils.isEmpty(info.getStudentsUrl()) && null != getActivity() && !getActivity().isFinishing()) {
                    Navigator.getInstance().openWebPage(getActivity(), info.getStudentsUrl());
                }
                break;
            case R.id.reward_layout: //跳转到底奖详情
                if (info != null && !TextUtils.isEmpty(info.getRewardPageUrl())) {
                    Navigator.getInstance().openWebPage(getActivity(), info.getRewardPageUrl());
                }
                break;
            case R.id.leftActLayout: //跳转到左侧活动
                if (info != null && info.getLeftAct() != null ) {
                    openTab(info.getLeftAct().getOptType());
                }
                break;
            case R.id.rightActLayout: //跳转到右侧活动
                if (info != null && info.getRightAct() != null ) {
                    openTab(info.getRightAct().getOptType());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps "invite" and "share" to fixed in-app routes; any other value does nothing.
     */
    public final void openTab(String optType) {
        switch (optType){
            case "invite":
                Navigator.getInstance().openRoute(getActivity(),"main/tabs/shoutu",true);
                break;
            case "share":
                Navigator.getInstance().openRoute(getActivity(),"main/tabs/zhuanfa",true);
                break;
        }
    }
}

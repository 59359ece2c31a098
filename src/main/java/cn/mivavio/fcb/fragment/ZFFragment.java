/*
 * Hosts six list pages in one screen, chosen by a row of top tabs whose visibility and titles come
 * from the server. The view is inflated and the six child pages are prepared first. Once the view
 * exists, a signed request fetches the tab configuration, and only its reply (success or failure)
 * looks up the tab views, wires clicks, applies the configuration, selects the first visible tab
 * and then requests the new-user rule. Tabs are numbered 1 to 6 in selectTab and onClick, while
 * switchFragment and the fragments list use 0 to 5 in the same order. Child pages share the tag
 * scheme "tab" plus index, so pages restored after recreation are reused.
 */
package cn.mivavio.fcb.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.base.BaseFragment;
import cn.mivavio.fcb.dialog.NewUserRuleDialog;
import cn.mivavio.fcb.model.ZfTopFunctionModel;
import cn.mivavio.fcb.net.AppUrl;
import cn.mivavio.fcb.net.request.BaseRequestData;
import cn.mivavio.fcb.net.response.NewUserRulesResponse;
import cn.mivavio.fcb.net.response.ZfTopFunctionResponse;
import cn.mivavio.fcb.ui.zhuanfa.ZhuanFaFragment;

import com.google.gson.Gson;
import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.support.core.utils.RequestSigner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Implements the click listener itself, so the rule icon and all six tab layouts share the single
 * onClick dispatcher below.
 */
public class ZFFragment extends BaseFragment implements View.OnClickListener{
    //转发列表
    public RelativeLayout listLayout;
    public TextView listText;
    public View listIndicator;

    //热帖列表
    public RelativeLayout hotLayout;
    public TextView hotText;
    public View hotIndicator;

    //分享列表
    public RelativeLayout shareLayout;
    public TextView shareText;
    public View shareIndicator;

    //收藏列表
    public RelativeLayout storeLayout;
    public TextView storeText;
    public View storeIndicator;

    //我的上传列表
    public RelativeLayout uploadListLayout;
    public TextView uploadListText;
    public View uploadListIndicator;

    //上传
    public RelativeLayout uploadLayout;
    public TextView uploadText;
    public View uploadIndicator;

    //新用户规则
    public ImageView ruleImage;

    /**
     * Holds the child pages in tab order; index i here is tab i + 1 in selectTab.
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Child fragment manager, set in initFragments; both the tab pages and the rule dialog are
     * committed through it.
     */
    public FragmentManager fragmentManager;

    /**
     * Index into fragments of the page currently shown; -1 means none yet, so switchFragment has
     * nothing to hide on first use.
     */
    public int currentTab = -1;

    /**
     * Rule text from the last successful rule request; the dialog only opens when this is
     * non-empty.
     */
    public String ruleContent = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_laogu,container,false);

        // Prepares the child pages before any tab can be selected, because selectTab only runs
        // after a network reply that arrives later.
        initFragments();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tab views are not looked up here; every tab field stays null until this request
        // answers, so tab code must not run before then.
        requestTopFunctions(view);
    }

    @Override
    public void onClick(View v) {
        // Maps each clickable view to its 1-based tab number; the rule icon opens the dialog
        // instead.
        switch (v.getId()){
            case R.id.ic_transmit_rule:
                //转发规则 -> 新用户规则
                showNewUserRuleDialog();
                break;
            case R.id.transmit_list:
                //转发列表
                selectTab(1);
                break;
            case R.id.hot_list:
                //热贴列表
                selectTab(2);
                break;
            case R.id.share_list:
                //分享列表
                selectTab(3);
                break;
            case R.id.store_list:
                //收藏列表
                selectTab(4);
                break;
            case R.id.my_upload_list:
                //我的上传列表
                selectTab(5);
                break;
            case R.id.upload:
                //上传
                selectTab(6);
                break;
        }
    }

    public final void requestTopFunctions(View view){

        //获取顶部功能
        BaseRequestData body = new BaseRequestData();
        // The same empty request body is both serialized as the form payload and signed; the
        // signature travels in the "sppid" header.
        String json = new Gson().toJson(body);
        String sppid = RequestSigner.sign(body);
        Map<String ,String> header = new WeakHashMap<String ,String>();
        header.put("sppid",sppid);
        Map<String ,String> fields = new WeakHashMap<String ,String>();
        // The serialized body is sent as the only form field.
        fields.put("",json);

        JkHttpProcessor.getInstance()
                .post(AppUrl.getHOST() + AppUrl.ZF_FUNCTION, header, fields,new JkHttpCallback<ZfTopFunctionResponse>() {
                    @Override
                    public void onReqSuc(ZfTopFunctionResponse response) {
                        // The reply may land after the fragment has left its activity; binding
                        // then would touch views of a detached page, so it is dropped.
                        if(!isAdded()) return;
                        // Only a return code of "1" counts as success; any other code or a null
                        // reply is treated like a failure and binds the default tabs.
                        if(response != null && "1".equals(response.getRet_code())){
                            bindTopFunctions(view,response.getSceneList());
                        }else{
                            bindTopFunctions(view,null);
                        }
                    }

                    @Override
                    public void onReqFail(String errorMsg) {
                        // Logging happens before the isAdded check, so failures are recorded even
                        // when the page is gone.
                        JkLogUtils.i("TAG","请求顶部功能失败:" + errorMsg);
                        if(!isAdded()) return;
                        bindTopFunctions(view,null);
                    }
                });
    }

    /**
     * An empty list becomes null, so initViews and updateTopFunctions see missing and empty
     * configuration as the same case.
     */
    public final void bindTopFunctions(View view,List<ZfTopFunctionModel> list){
        if(list == null || list.size() == 0){

            initViews(view,null);
        }else{
            initViews(view,list);
        }
    }

    /**
     * Creates one page per tab in tab order; this order must match the case numbers in selectTab
     * (page 0 is tab 1, page 5 is tab 6).
     */
    public final void initFragments(){
        fragments.add(new ZhuanFaFragment());
        fragments.add(new HotListFragment());
        fragments.add(new ShareListFragment());
        fragments.add(new CollectListFragment());
        fragments.add(new MyUploadFragment());
        fragments.add(new UploadFragment());

        fragmentManager = getChildFragmentManager();
        //页面重建时沿用已恢复的子页面, 先全部隐藏
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After a recreation the child manager may already hold pages tagged "tab0" to "tab5".
        // Reusing them keeps switchFragment's isAdded check true, so it shows them rather than
        // adding a second copy. Hiding them all leaves only the page selected later on screen.
        for(int i = 0; i < fragments.size(); i++){
            Fragment restored = fragmentManager.findFragmentByTag("tab" + i);
            if(restored != null){
                fragments.set(i, restored);
                transaction.hide(restored);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Takes a 0-based page index. Nothing is committed when the index equals currentTab, so
     * selecting the shown tab again only restyles the tabs.
     */
    public final void switchFragment(int tab){
        FragmentTransaction transaction =  fragmentManager.beginTransaction();
        if(currentTab != tab){
            if(currentTab != -1){
                transaction.hide(fragments.get(currentTab));
            }

            if(!fragments.get(tab).isAdded()){
                // First display adds the page into the content container under the tag "tab" plus
                // index, which is the tag initFragments looks up after recreation.
                transaction.add(R.id.fl_content,fragments.get(tab),"tab" + tab).show(fragments.get(tab)).commitAllowingStateLoss();
            }else{
                transaction.show(fragments.get(tab)).commitAllowingStateLoss();
            }
            currentTab = tab;
        }
    }

    /**
     * Shows the rule dialog only once a rule request has stored non-empty text. The text is passed
     * as the "content" argument, and the dialog is added under the tag "newUserRuleDialog" through
     * the child manager.
     */
    public final void showNewUserRuleDialog(){
        // Any throwable raised while building or committing the dialog is printed and swallowed,
        // so a click on the rule icon does not propagate an error from here.
        try{
            if(!TextUtils.isEmpty(ruleContent)){
                NewUserRuleDialog newUserRuleDialog = new NewUserRuleDialog();
                Bundle bundle = new Bundle();
                bundle.putString("content",ruleContent);
                newUserRuleDialog.setArguments(bundle);
                if(fragmentManager != null){
                    FragmentTransaction transaction =  fragmentManager.beginTransaction();
                    transaction.add(newUserRuleDialog,"newUserRuleDialog");
                    transaction.commitAllowingStateLoss();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Runs once per top-functions reply, after which clicks and selectTab can use the fields; it
     * finishes by applying the configuration and then asking for the rule.
     */
    public final void initViews(View view,List<ZfTopFunctionModel> list){
        ruleImage = view.findViewById(R.id.ic_transmit_rule);
        ruleImage.setOnClickListener(this);

        //转发列表
        listLayout = view.findViewById(R.id.transmit_list);
        hotLayout = view.findViewById(R.id.hot_list);
        shareLayout = view.findViewById(R.id.share_list);
        storeLayout = view.findViewById(R.id.store_list);
        uploadListLayout = view.findViewById(R.id.my_upload_list);
        uploadLayout = view.findViewById(R.id.upload);
        listLayout.setOnClickListener(this);
        hotLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        uploadListLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);

        listText = view.findViewById(R.id.text_transmit_list);
        hotText = view.findViewById(R.id.text_hot_list);
        shareText = view.findViewById(R.id.text_share_list);
        storeText = view.findViewById(R.id.text_store_list);
        uploadListText = view.findViewById(R.id.text_my_upload_list);
        uploadText = view.findViewById(R.id.text_upload);

        listIndicator = view.findViewById(R.id.indicator_transmit_list);
        hotIndicator = view.findViewById(R.id.indicator_hot_list);
        shareIndicator = view.findViewById(R.id.indicator_share_list);
        storeIndicator = view.findViewById(R.id.indicator_store_list);
        uploadListIndicator = view.findViewById(R.id.indicator_my_upload_List);
        uploadIndicator = view.findViewById(R.id.indicator_upload);

        updateTopFunctions(list);

        // The rule request starts only here, so the rule icon has been looked up by the time its
        // reply updates it.
        requestNewUserRule();
    }

    /**
     * A null list or one with fewer than six entries leaves every tab as the layout inflated it,
     * and only the selection at the end runs.
     */
    public final void updateTopFunctions(List<ZfTopFunctionModel> list){
        if(list != null && list.size() >= 6){
            // Entries are read by fixed position, in an order different from the tab order: list,
            // my-upload list, upload, hot, share, store. Each entry is applied only if its scene
            // type matches the name expected at that position; a mismatch leaves that tab
            // untouched.
            ZfTopFunctionModel top_list = list.get(0);
            ZfTopFunctionModel top_uplist = list.get(1);
            ZfTopFunctionModel top_upload = list.get(2);
            ZfTopFunctionModel hot = list.get(3);
            ZfTopFunctionModel share = list.get(4);
            ZfTopFunctionModel store = list.get(5);
            if("list".equals(top_list.getSceneType())){
                // Only a show value of exactly 1 makes a tab visible with the server title; any
                // other value hides it.
                if(1 == top_list.getShow()){
                    listLayout.setVisibility(View.VISIBLE);
                    listText.setText("" + top_list.getTitle());
                }else{
                    listLayout.setVisibility(View.GONE);
                }
            }
            if("uplist".equals(top_uplist.getSceneType())){
                if(1 == top_uplist.getShow()){
                    uploadListLayout.setVisibility(View.VISIBLE);
                    uploadListText.setText("" + top_uplist.getTitle());
                }else{
                    uploadListLayout.setVisibility(View.GONE);
                }
            }
            if("upload".equals(top_upload.getSceneType())){
                if(1 == top_upload.getShow()){
                    uploadLayout.setVisibility(View.VISIBLE);
                    uploadText.setText("" + top_upload.getTitle());
                }else{
                    uploadLayout.setVisibility(View.GONE);
                }
            }
            if("hot".equals(hot.getSceneType())){
                if(1 == hot.getShow()){
                    hotLayout.setVisibility(View.VISIBLE);
                    hotText.setText("" + hot.getTitle());
                }else{
                    hotLayout.setVisibility(View.GONE);
                }
            }
            if("share".equals(share.getSceneType())){
                if(1 == share.getShow()){
                    shareLayout.setVisibility(View.VISIBLE);
                    shareText.setText("" + share.getTitle());
                }else{
                    shareLayout.setVisibility(View.GONE);
                }
            }
            if("store".equals(store.getSceneType())){
                if(1 == store.getShow()){
                    storeLayout.setVisibility(View.VISIBLE);
                    storeText.setText("" + store.getTitle());
                }else{
                    storeLayout.setVisibility(View.GONE);
                }
            }
        }
        //选中第一个显示的列表
        View[] layouts = {listLayout, hotLayout, shareLayout, storeLayout, uploadListLayout, uploadLayout};
        // The array is in tab order, so layouts[first - 1] is tab number first. The loop stops at
        // the first visible tab among the first five; otherwise it ends at 6 without checking the
        // upload tab. Example: list hidden and hot visible gives first = 2, so selectTab(2) shows
        // page 1. If all are hidden, it gives 6.
        int first = 1;
        while(first < layouts.length && layouts[first - 1].getVisibility() != View.VISIBLE) first++;
        selectTab(first);
    }

    /**
     * Builds and signs the same empty body as requestTopFunctions, but posts to the rule address.
     */
    public final void requestNewUserRule(){
        BaseRequestData body = new BaseRequestData();
        String json = new Gson().toJson(body);
        String sppid = RequestSigner.sign(body);
        Map<String ,String> header = new WeakHashMap<String ,String>();
        header.put("sppid",sppid);
        Map<String ,String> fields = new WeakHashMap<String ,String>();
        fields.put("",json);

        JkHttpProcessor.getInstance()
                .post(AppUrl.getHOST() + AppUrl.NEW_USER_RULE, header, fields,new JkHttpCallback<NewUserRulesResponse>() {
                    @Override
                    public void onReqSuc(NewUserRulesResponse response) {
                            // The icon appears only when the reply is non-null, the return code is
                            // "1", isShowRule equals 1 and the contents are non-empty; every other
                            // path hides it. When hidden, ruleContent keeps whatever an earlier
                            // reply stored.
                            if(response != null){
                                if("1".equals(response.getRet_code())){
                                    if(response.getIsShowRule() == 1){
                                        //新用户规则
                                        if(!TextUtils.isEmpty(response.getContents())){
                                            ruleImage.setVisibility(View.VISIBLE);
                                            ruleContent = response.getContents();
                                        }else{
                                            //不显示
                                            ruleImage.setVisibility(View.GONE);
                                        }

                                    }else{
                                        //不显示
                                        ruleImage.setVisibility(View.GONE);
                                    }
                                }else{
                                    //不显示
                                    ruleImage.setVisibility(View.GONE);
                                }

                            }else{
                                //不显示
                                ruleImage.setVisibility(View.GONE);
                            }
                    }

                    @Override
                    public void onReqFail(String errorMsg) {
                        JkLogUtils.i("TAG","新用户规则请求失败 = " + errorMsg);
                        // A failed rule request hides the icon, the same as a refused one.
                        ruleImage.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Takes a 1-based tab number. All six tabs are first reset to size 16, plain text and no
     * indicator, so at most one tab ends up highlighted. A number outside 1 to 6 leaves none
     * highlighted and does not switch pages.
     */
    public final void selectTab(int position){
        listText.setTextSize(16);
        hotText.setTextSize(16);
        shareText.setTextSize(16);
        storeText.setTextSize(16);
        uploadListText.setTextSize(16);
        uploadText.setTextSize(16);

        listText.getPaint().setFakeBoldText(false);
        hotText.getPaint().setFakeBoldText(false);
        shareText.getPaint().setFakeBoldText(false);
        storeText.getPaint().setFakeBoldText(false);
        uploadListText.getPaint().setFakeBoldText(false);
        uploadText.getPaint().setFakeBoldText(false);

        listIndicator.setVisibility(View.GONE);
        hotIndicator.setVisibility(View.GONE);
        shareIndicator.setVisibility(View.GONE);
        storeIndicator.setVisibility(View.GONE);
        uploadListIndicator.setVisibility(View.GONE);
        uploadIndicator.setVisibility(View.GONE);

        switch (position){
            // Each case marks its tab with size 18, fake bold and its indicator, then shows page
            // position - 1.
            case 1:
                listText.setTextSize(18);
                listText.getPaint().setFakeBoldText(true);
                listIndicator.setVisibility(View.VISIBLE);
                switchFragment(0);
                break;
            case 2:
                hotText.setTextSize(18);
                hotText.getPaint().setFakeBoldText(true);
                hotIndicator.setVisibility(View.VISIBLE);
                switchFragment(1);
                break;
            case 3:
                shareText.setTextSize(18);
                shareText.getPaint().setFakeBoldText(true);
                shareIndicator.setVisibility(View.VISIBLE);
                switchFragment(2);
                break;
            case 4:
                storeText.setTextSize(18);
                storeText.getPaint().setFakeBoldText(true);
                storeIndicator.setVisibility(View.VISIBLE);
                switchFragment(3);
                break;
            case 5:
                uploadListText.setTextSize(18);
                uploadListText.getPaint().setFakeBoldText(true);
                uploadListIndicator.setVisibility(View.VISIBLE);
                switchFragment(4);
                break;
            case 6:
                uploadText.setTextSize(18);
                uploadText.getPaint().setFakeBoldText(true);
                uploadIndicator.setVisibility(View.VISIBLE);
                switchFragment(5);
                break;
        }
    }
}

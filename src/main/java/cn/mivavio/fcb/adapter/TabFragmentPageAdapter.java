/*
 * Supplies one ArticleFragmentContent page per article type to a ViewPager, with each tab titled
 * by its type name. Fragments are created lazily in getFragment and cached by type id, so repeated
 * getItem calls for the same type return the same instance.
 */
package cn.mivavio.fcb.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.mivavio.fcb.net.response.ArticleTypeResponse;
import cn.mivavio.fcb.ui.content.ArticleFragmentContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragmentPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Never null after construction, because a null list passed to the constructor is replaced
     * with an empty one.
     */
    public List<ArticleTypeResponse.TypesBean> types;

    public TabFragmentPageAdapter(FragmentManager fm, List<ArticleTypeResponse.TypesBean> typesBeans) {
        super(fm);
        if (typesBeans != null) {
            types = typesBeans;

        } else {
            types = new ArrayList<>();
        }


    }


    /**
     * Keyed by typeid, not by position, so two types with the same id share one fragment.
     * destroyItem does not remove entries, so cached fragments outlive their pages.
     */
    public Map<Integer, Fragment> fragmentCache = new HashMap<>();

    /**
     * On first use for a type id, a fragment is built from that type's id and classic value, then
     * cached.
     */
    public final Fragment getFragment(int position) {
        Fragment fragment = fragmentCache.get(types.get(position).getTypeid());
        if (fragment == null) {
            fragment = ArticleFragmentContent.Companion.newInstance(types.get(position).getTypeid(), types.get(position).getClassic());
            fragmentCache.put(types.get(position).getTypeid(), fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Returns 0 when types is null; after the constructor, that case does not arise.
        return types == null ? 0 : types.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is the type name at that position, so the position must be within the
        // types list.
        return types.get(position).getTypename();
    }
}

/*
 * Supplies a two-page fragment pager whose pages are FmParameter instances built with their own
 * position, 0 or 1; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is moved to
 * the resumed state.
 */
package yep.trontek.view.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import yep.trontek.view.fragment.FmParameter;

/**
 * 类描述：超级充页面参数adapter
 */
public class AdapterPagerParameter extends FragmentPagerAdapter {
    public AdapterPagerParameter(@NonNull FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fm = null;
        switch (position) {
            case 0:
                fm = FmParameter.newInstance(0);
                break;
            case 1:
                fm = FmParameter.newInstance(1);
                break;
        }
        return fm;
    }
}

/*
 * Serves a fixed list of fragments as ViewPager pages, with optional tab titles taken from a
 * parallel list at the same position.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class DocumentPagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> items;
    public List<String> titles;

    /**
     * Without titles, every page title is the empty string.
     */
    public DocumentPagerAdapter(FragmentManager fm, List<Fragment> items) {
        super(fm);
        this.items = items;
    }

    public DocumentPagerAdapter(FragmentManager fm, List<Fragment> items, List<String> titles) {
        super(fm);
        this.items = items;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Once titles is non-empty it needs an entry for every page position, because titles.get
        // is not range-checked.
        if (titles == null || titles.isEmpty()) return "";
        return titles.get(position);
    }
}

/*
 * Supplies a fresh fragment for each of the two pager positions.
 */
package bd.quantum.autosuggestion.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import bd.quantum.autosuggestion.ui.fragments.AboutAutosuggestionFragmentHow;
import bd.quantum.autosuggestion.ui.fragments.AboutAutosuggestionFragmentWhy;

/**
 * The two pages of ActivityAboutAutosuggestion, in tab order: Why, then How.
 */
public class WhyAndHowFragAdapter extends FragmentPagerAdapter {

    public WhyAndHowFragAdapter(FragmentManager fm) {
        // Only the visible page is moved to resumed; the pages beside it stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the How page, so position 1 and anything past getCount
        // map to it.
        return position == 0 ? new AboutAutosuggestionFragmentWhy() : new AboutAutosuggestionFragmentHow();
    }

    @Override
    public int getCount() {
        return 2;
    }
}

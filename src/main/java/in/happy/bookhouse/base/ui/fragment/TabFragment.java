/*
 * Base fragment that remembers the TabLayout tab it is shown under and makes each subclass supply
 * icon ids for that tab's selected and unselected states.
 */
package in.happy.bookhouse.base.ui.fragment;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

public abstract class TabFragment extends Fragment {
    private TabLayout.Tab tab;

    public void attachTab(TabLayout.Tab tab){
        this.tab = tab;
    }

    public TabLayout.Tab getTab() {
        return tab;
    }

    /**
     * Both ids are drawable resources the tab holder can switch between as selection changes.
     */
    public abstract int selectIconId();
    public abstract int unSelectIconId();
}

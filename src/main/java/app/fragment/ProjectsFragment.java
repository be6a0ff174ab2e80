/*
 * Hosts two ProjectListFragment pages, active and past, in a ViewPager kept in step with a two-tab
 * TabLayout. The floating button asks the server whether a project may be created and, through
 * CreateProjectCallback, opens the creation screen with request code 101. A RESULT_OK for that
 * code reloads both lists. The starting page comes from the arg_current_tab argument.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter.DocumentPagerAdapter;
import app.media.ApiClient;
import app.ui.FormatUtils;
import app.util.AppHelper;

import com.google.android.material.tabs.TabLayout;
import com.elravo.user.R;

import java.util.ArrayList;

public class ProjectsFragment extends BaseFragment{

    public Context context;
    /**
     * Always starts on the first, active, tab.
     */
    public static ProjectsFragment newInstance(){
        Bundle bundle=new Bundle();
        bundle.putInt("arg_current_tab",0);
        ProjectsFragment fragment=new ProjectsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public int currentTab=0;
    public ViewPager viewPager;
    public DocumentPagerAdapter pagerAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the creation screen's 101 result with RESULT_OK reloads the lists; other codes and
        // cancellations are ignored.
        if(resultCode==Activity.RESULT_OK && requestCode==101){
            // Indexes 0 and 1 match the order fragmentList is built in onCreateView; the
            // instanceof checks skip anything else the adapter returns.
            Fragment activeList= pagerAdapter.getItem(0);
            Fragment pastList= pagerAdapter.getItem(1);

            if(activeList instanceof ProjectListFragment){
                ((ProjectListFragment) activeList).loadProjects(true,true);
            }

            if(pastList instanceof ProjectListFragment){
                ((ProjectListFragment) pastList).loadProjects(true,true);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView= inflater.inflate(R.layout.fragment_my_projects, container, false);
        if(getArguments()!=null){
            currentTab=getArguments().getInt("arg_current_tab",0);
        }
        TabLayout tabLayout=rootView.findViewById(R.id.tabLayout);
        TabLayout.Tab tab=tabLayout.newTab();
        tab.setText(R.string.text_active);
        tabLayout.addTab(tab);
        tab=tabLayout.newTab();
        tab.setText(R.string.text_past);
        tabLayout.addTab(tab);
        viewPager = rootView.findViewById(R.id.mViewPager);
        FragmentManager childFragmentManager=getChildFragmentManager();
        ArrayList<Fragment> fragmentList=new ArrayList<>();
        fragmentList.add(ProjectListFragment.newInstance("ACTIVE"));
        fragmentList.add(ProjectListFragment.newInstance("PAST"));
        pagerAdapter = new DocumentPagerAdapter(childFragmentManager, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // Swipes update the selected tab, and ProjectTabListener moves the pager when a tab is
        // tapped, so the two stay in sync both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new ProjectTabListener(this));
        // Called after the adapter is set so the page exists; ViewPager clamps a value outside 0
        // to 1 to the nearest valid page.
        viewPager.setCurrentItem(currentTab,true);
        rootView.findViewById(R.id.fab).setOnClickListener(v -> {
            // The status request is sent only when FormatUtils.allowClick returns true.
            if(FormatUtils.allowClick()){
                ApiClient.getService().getUserHistory(AppHelper.getAuthToken()).enqueue(new CreateProjectCallback(this,context));
            }
        });
        return rootView;
    }

}

/*
 * Shows a donation screen with the donated total, a back button and two tabs, each tab backed by
 * its own child fragment in one shared container. onCreate reads the total, the starting tab and
 * the lastGroup/lastTab pair from the arguments. onCreateView builds the layout once. Both tab
 * changes and every onCreateView call go through enterFragment, which shows the chosen child and
 * hides the other. The back button hands lastGroup and lastTab back in a NavBackEvent on the
 * default EventBus.
 */
package com.bridaza.zslm.content.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridaza.zslm.R;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.base.BasicFragment;
import com.bridaza.zslm.event.NavBackEvent;
import com.bridaza.zslm.fragment.MineDonateFragment;
import com.bridaza.zslm.fragment.MineTempleFragment;
import com.bridaza.zslm.view.TabIndicatorView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserDonateFragment extends BasicFragment {
    private View view;
    TabIndicatorView pager;

    /**
     * Copied from the arguments only so they can be posted back in NavBackEvent; they stay 0 when
     * there are no arguments.
     */
    private int lastTab=0;
	private int lastGroup=0;

    private int mEnterIndex;//开始定位到哪一个tab

    //捐赠总额
    private String total_pay;
    protected AppApplication app = AppApplication.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if (bundle!=null){
            total_pay = bundle.getString("total_pay");
            // This is an index into fragments, so it must be 0 or 1; any other value makes
            // enterFragment throw IndexOutOfBoundsException at fragments.get.
            mEnterIndex=bundle.getInt("tab", 0);

            lastGroup= bundle.getInt("lastGroup");
            lastTab= bundle.getInt("lastTab");
        }
        // A saved "tab" value takes precedence over the argument; without one the argument's tab
        // stays.
        if (savedInstanceState!=null){
            mEnterIndex = savedInstanceState.getInt("tab", mEnterIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView reuses it. initView, with
        // its listeners and child fragments, therefore runs once per fragment instance.
        if (view==null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_mine_donation, null);
            initView();
        }
        pager.setCurrentTab(mEnterIndex);
        enterFragment(mEnterIndex);
        return view;
    }

    private void initView() {
        // 捐赠的功德data
        TextView total=(TextView) view.findViewById(R.id.mine_donation_roundview);
        total.setText("发心善款\n"+ total_pay);

        View back=view.findViewById(R.id.mine_donation_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new NavBackEvent(lastGroup,lastTab));
            }
        });

        pager=(TabIndicatorView)view.findViewById(R.id.mine_donation_indicator1);

        List<String> tabs = new ArrayList<String>();
        tabs.add("随心功德");
        tabs.add("项目建设");

        pager.setupLayout(tabs);
        pager.setOnIndicateChangeListener(new TabIndicatorView.OnIndicateChangeListener() {
            @Override
            public void onTabChanged(int position) {
                enterFragment(position);
            }

        });
        initFragments();
    }

    /**
     * Order matches the tab titles set up in initView: index 0 is MineDonateFragment and index 1
     * is MineTempleFragment.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private void initFragments() {
        fragments.clear();

        fragments.add(new MineDonateFragment());//随心功德

        fragments.add(new MineTempleFragment());//项目建设
    }

    private void enterFragment(int index){
        FragmentManager mFragmentManager;
        FragmentTransaction mFragmentTransaction;
        mFragmentManager = getChildFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // Every other child is hidden, so only the chosen one stays visible. A child is added to
        // the container only on its first visit; after that it is just shown again, keeping its
        // state. commitAllowingStateLoss lets this run even after the host has saved its state,
        // but such a change may then not be restored.
        Fragment currentFragment=fragments.get(index);
        if (!currentFragment.isAdded()) { // 先判断是否被add过
            for (int i = 0; i < fragments.size(); i++) {
                if (i != index) {
                    mFragmentTransaction.hide(fragments.get(i));
                }
            }
            mFragmentTransaction.add(R.id.mine_donation_container, currentFragment); // 隐藏其他的fragment，add当前的到容器中
            mFragmentTransaction.show(currentFragment);
            mFragmentTransaction.commitAllowingStateLoss();
        } else {
            for (int i = 0; i < fragments.size(); i++) {
                if (i != index) {
                    mFragmentTransaction.hide(fragments.get(i));
                }
            }
            mFragmentTransaction.show(currentFragment);
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }
}

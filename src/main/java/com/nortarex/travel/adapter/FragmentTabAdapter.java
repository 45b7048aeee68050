/*
 * Drives fragment switching from a RadioGroup. The constructor adds the first fragment and
 * registers this object as the group's listener, and each check change is mapped to a child index
 * that showTab turns into one transaction. Fragments are added on first selection and afterwards
 * only shown or hidden, so their state survives tab switches.
 */
package com.nortarex.travel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * RadioGroup 切换 Fragment：第 i 个按钮对应 fragments 的第 i 个。一开始显示第 0 个，
 * 切换时加入(第一次)并显示选中的那个，隐藏其余的。
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private FragmentActivity activity;
	private List<Fragment> fragments;
	private int containerId;
	private int currentTab;
	private OnRgsExtraCheckedChangedListener extraListener;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId, RadioGroup rgs) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		if (!fragments.isEmpty()) {
			// Only the first fragment is added up front; currentTab starts at its default 0 to
			// match.
			activity.getSupportFragmentManager().beginTransaction().add(containerId, fragments.get(0)).commit();
		}
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The loop stops at whichever is shorter, so a button beyond the fragment list, or an id
		// that matches no child, does nothing.
		for (int i = 0; i < group.getChildCount() && i < fragments.size(); i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (extraListener != null) {
					extraListener.OnRgsExtraCheckedChanged(group, checkedId, i);
				}
				return;
			}
		}
	}

	public void showTab(int index) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				// isAdded guards against adding the same fragment twice, which FragmentManager
				// rejects.
				if (!fragment.isAdded()) {
					ft.add(containerId, fragment);
				}
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		ft.commit();
		currentTab = index;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getFragmentByTab(int index) {
		// Throws for an index outside the fragment list.
		return fragments.get(index);
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.extraListener = listener;
	}
}

/*
 * Fragment base for screens hosted by MainActivity: it inflates the layout once, injects the
 * xUtils-annotated views, runs initData then setListener, and returns the cached root view on
 * later calls.
 */
package com.example.oxbixthermometer.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.oxbixthermometer.activity.MainActivity;
import com.lidroid.xutils.ViewUtils;

public class BaseAdapterFragment extends BaseFragment {
	public MainActivity mActivity;
	public View rootView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when attached to any activity other than MainActivity.
		mActivity=(MainActivity) activity;
	}
	protected View initView(LayoutInflater inflater, int layoutId) {
		// The cached view is detached from its old parent so it can be added again, and start()
		// does not run twice.
		if (null != rootView) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (null != parent) {
				parent.removeView(rootView);
			}
		}else{
			rootView = inflater.inflate(layoutId, null);
			ViewUtils.inject(this, rootView);
			start();
		}
		
		return rootView;
	}
	public void start(){
		initData();
		setListener();
	}
	@Override
	public void initData() {
		
	}
	@Override
	public void setListener() {
		
	}
	
	
}

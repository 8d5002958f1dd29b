/*
 * Abstract support Fragment base that requires data and listener setup hooks and calls
 * hamulusStep1 once for each true flag passed to hamulusStep.
 */
package com.example.oxbixthermometer.base;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	public abstract void initData();
	public abstract void setListener();
	/**
	 * HamulusnumMethod
	 */
	public void hamulusStep(boolean[] hamuluses){
		for(boolean hamulus:hamuluses){
			if(hamulus)hamulusStep1();
		}
	}
	public void hamulusStep1(){
		System.out.println("\u66f4\u5177\ufffd?\u8981\u5b9e\u73b0\u94a9\u5b50\u65b9\ufffd?1");
	}

}

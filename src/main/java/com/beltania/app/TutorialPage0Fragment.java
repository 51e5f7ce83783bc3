/*
 * First tutorial page: inflates tutorial_item0 without attaching it, leaving the pager to add the
 * view itself.
 */
package com.beltania.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TutorialPage0Fragment extends Fragment{
	
	@Override
	public View onCreateView (LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate (R.layout.tutorial_item0, container, false);
	}

}

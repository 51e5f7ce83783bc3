/*
 * Serves the five tutorial page fragments to the ViewPager from a list built once in the
 * constructor. getItem indexes that list, so pages appear in the order they were added.
 */
package com.beltania.app;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

class TutorialPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private List pages = new ArrayList();

	public TutorialPagerAdapter( android.support.v4.app.FragmentManager fm){
		super(fm);
		pages.add (new TutorialPage0Fragment());
		pages.add (new TutorialPage1Fragment());
		pages.add (new TutorialPage2Fragment());
		pages.add (new TutorialPage3Fragment());
		pages.add (new TutorialPage4Fragment());
	}
	
	@Override
	public Fragment getItem(int position) {
		// Positions run from 0 to getCount minus one, the range the pager asks for.
		return (Fragment)pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

}

/*
 * Shows the five tutorial pages in a ViewPager. onLastPage stores TutorialShowed as true, which
 * MainActivity reads to skip the tutorial, and then closes the screen.
 */
package com.beltania.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

public class TutorialActivity extends android.support.v4.app.FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_pages);
		
		TutorialPagerAdapter a = new TutorialPagerAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager)findViewById(R.id.myViewPager);
		pager.setAdapter(a);
	}

	public void onLastPage(View view){
		SharedPreferences prefs = 
				PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean("TutorialShowed", true);
		// commit writes synchronously, so the flag is saved before finish runs.
		e.commit();
		finish();
	}
}

/*
 * Runs an onboarding pager that presents the locally stored school record as two or three slides
 * and then hands off to the login screen. onCreate loads the record and sizes the pager;
 * setupAllWidgets wires the ViewPager, the dot tabs and the Next button. The page-change listener
 * keeps the button label in step with the current slide. The school image is fetched in the
 * background with request id 1: onImageLoad stores the bytes on the model and onPostFinish decodes
 * them into the image view.
 */
package com.bellatix.safaschoolapp;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import ralnoza.ImageInterface;
import ralnoza.LoadInBackground;

import model.SchoolModel;

import service.SchoolService;

public class SchoolInformation extends FragmentActivity implements ImageInterface
{
	SchoolModel schoolModel;
	ImageView schoolImg;
	ViewPager pager;
	Button nextBtn;
	/**
	 * Page count shared by the adapter, the button label logic and onNextClick; it must be set
	 * before setupViewPager so that getCount reports the right size.
	 */
	private static int NUM_PAGES;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_information);
		schoolModel=new SchoolService(this).getSchoolDetails();

		if(schoolModel!=null)
		{
			// Courses get their own third slide only when present: null or empty courses give 2
			// pages (info and address), otherwise there are 3.
			NUM_PAGES=schoolModel.getCourses()==null || schoolModel.getCourses().length()<=0 ? 2 : 3 ;
			setupAllWidgets();
		}
	}

	public void onSkipClick(View v)
	{
		startLoginPage();
	}

	public void startLoginPage()
	{
		Intent intent=new Intent(this,Login.class);
		startActivity(intent);
		finish();
	}

	public void setupAllWidgets()
	{
		schoolImg=(ImageView)findViewById(R.id.schoolImg);
		nextBtn=(Button)findViewById(R.id.nextBtn);
		setupViewPager();
		setupTabLyt();
		// The button reads Continue only on the last page, so with 2 or 3 pages this call shows
		// Next.
		onPageChange(0);
		String img=schoolModel.getImageUrl();
		if(img!=null && img.length()>0)
			new LoadInBackground(this).loadImage(img,1,this);
	}

	public void setupTabLyt()
	{
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabDots);
		tabLayout.setupWithViewPager(pager);	
	}

	public void onPageChange(int i)
	{
		// With 3 pages, index 2 shows the Continue string; with 2 pages, index 1 does.
		if(i==NUM_PAGES-1)
			nextBtn.setText(getResources().getString(R.string.txt_continue));
		else
			nextBtn.setText("Next");
	}

	public void setupViewPager()
	{
		pager = (ViewPager) findViewById(R.id.pager);
		PagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		pager.setAdapter(mPagerAdapter);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				onPageChange(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public void onBackPressed() 
	{
		// Back steps the pager one slide backwards and leaves the screen only from the first
		// slide.
		if(pager.getCurrentItem()==0)
		{
			super.onBackPressed();
		}
		else
			pager.setCurrentItem(pager.getCurrentItem()-1);

	}

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment;
			// Position 0 shows name and description, 1 shows contact details and 2 shows courses;
			// any other index falls back to the info slide. Position 2 is requested only when
			// getCount returns 3.
			switch (position) 
			{
			case 0:
				fragment= SchoolInfoFragment.newInstance(schoolModel.getName(),schoolModel.getDescription());
				break;
			case 1:
				// Both contact numbers are joined into one string, so 111 and 222 become "111,
				// 222".
				fragment= SchoolAddressFragment.newInstance(schoolModel.getAddress(),schoolModel.getWebsite(),
						schoolModel.getEmail(),schoolModel.getContactNum1()+", "+ schoolModel.getContactNum2(),
						schoolModel.getFacebookLink(),schoolModel.getTwitterLink());
				break;
			case 2:
				fragment= SchoolCoursesFragment.newInstance(schoolModel.getCourses());
				break;

			default :
				fragment= SchoolInfoFragment.newInstance(schoolModel.getName(),schoolModel.getDescription());
			break;		 

			}
			return fragment;
		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}

	public void onNextClick(View v)
	{
		int index=pager.getCurrentItem();
		// On page 0 of 3 this moves to page 1; on the last page index+1 equals NUM_PAGES, so the
		// login screen starts instead.
		if(index+1<NUM_PAGES)
			pager.setCurrentItem(index+1);
		else
			startLoginPage();
	}

	@Override
	public void onImageLoad(int id, byte[] blob) 
	{
		schoolModel.setBlob(blob);
	}
	@Override
	public void onPostFinish(int id, String result) 
	{
		// Decoding is skipped when no bytes were stored, leaving the image view as the layout set
		// it.
		if(schoolModel.getBlob()!=null)
			schoolImg.setImageBitmap(BitmapFactory.decodeByteArray(schoolModel.getBlob(), 0, schoolModel.getBlob().length));
	}
	@Override
	public void setProgressbarVisibility(Boolean visibility) {}
	@Override
	public void onImageLoad(String path, byte[] blob) {}
}

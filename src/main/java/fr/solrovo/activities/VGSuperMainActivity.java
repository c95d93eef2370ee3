package fr.solrovo.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.solrovo.R;

import java.util.ArrayList;

/**
 * Keeps historyFragments as a stack that mirrors the fragments added to frame_container. The last
 * entry is the visible one, and earlier entries are hidden or removed.
 */
public class VGSuperMainActivity extends FragmentActivity {
	
	public ArrayList<Fragment> historyFragments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
        // Sets up the process-wide ImageLoader singleton. The same placeholder shows while an
        // image loads, when it fails, and when its URI is empty.
        DisplayImageOptions.Builder builder =  new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnLoading(R.drawable.defaultplaceholder)
			.showImageOnFail(R.drawable.defaultplaceholder)
			.showImageForEmptyUri(R.drawable.defaultplaceholder);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext()) 
        .defaultDisplayImageOptions(builder.build())
		.build();
        ImageLoader.getInstance().init(config);
        
		// The history starts empty. setFragment must run before pushFragment or pushModalFragment,
		// because those read the last entry and throw IndexOutOfBoundsException on an empty list.
		historyFragments = new ArrayList<Fragment>();
	}
	
	/****************************************/
	/******	Fragment functions		*********/
	/****************************************/
	
	public void removeFragment(final Fragment fragment, boolean delay)
	{
		if (delay)
		{
			// The Handler binds to the calling thread's Looper, so removal runs on that thread
			// 1000 ms later.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {

					removeFragment(fragment);
				}
			}, 1000);
		}
		else
		{
			removeFragment(fragment);
		}
		
	}
	
	public void removeFragment(final Fragment fragment)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.remove(fragment);
		// List removal goes by equals and drops only the first match, whether or not the fragment
		// was in the history.
		historyFragments.remove(fragment);
		// A delayed removal can run after the activity state is saved, like pushFragment's commit.
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onBackPressed() {
		back(false);
	}

	/**
	 * Hides the current top fragment and adds the new one above it, so the hidden fragment stays
	 * in memory and back() can show it again.
	 */
	public void pushFragment(Fragment fragment,boolean isResource)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		if(isResource){
			transaction.setCustomAnimations(R.anim.right_translate,R.anim.left_translate);
		}
		
		// Hide last fragment 
		transaction.hide(historyFragments.get(historyFragments.size()-1));
		transaction.add(R.id.frame_container, fragment);

		// Unlike pushModalFragment, this commit is still allowed after the activity state is
		// saved, but the transaction can be lost on restore.
		transaction.commitAllowingStateLoss();
		historyFragments.add(fragment);
	}

	// Modal Fragment
	public void pushModalFragment(Fragment fragment, boolean isResource) 
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		if(isResource){
			transaction.setCustomAnimations(R.anim.bottom_translate, R.anim.top_translate);
		}
		// Hide last fragment 
		transaction.hide(historyFragments.get(historyFragments.size() - 1));
		transaction.add(R.id.frame_container, fragment);

		transaction.commit();
		historyFragments.add(fragment);
	}
	
	public void replaceFragment(Fragment fragment, boolean isResource)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		if(isResource){
			transaction.setCustomAnimations(R.anim.right_translate,R.anim.left_translate);
		}
		
		transaction.add(R.id.frame_container, fragment);

		transaction.commit();
		// The new fragment is added without hiding the old one. The old one is removed after the
		// transition, so it stays visible during the animation.
		historyFragments.add(fragment);
		
		////////////////////////////////////////////////////////
		////////////// Clear History Stack ///////////////////
		////////////////////////////////////////////////////////
		if(historyFragments != null && historyFragments.size() > 1)
		{
			Handler handler = new Handler();
			// The fragment just before the last one leaves the history now, so back skips it, and
			// leaves the container 700 ms later. For example, [A,B] becomes [A,C] at once, and B
			// is removed after the transition.
			final Fragment replacedFragment = historyFragments.remove(historyFragments.size() - 2);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					// Remove the fragment just before the last one
					removeFragment(replacedFragment);
				}
			}, 700);
		}
	}
	
	public void backToFirst(boolean fromResource)
	{
		// Only VGMainActivity unwinds the stack; any other subclass only refreshes the navbar.
		if (this instanceof VGMainActivity){
			if (historyFragments.size()>1){
				
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				if(fromResource){
					transaction.setCustomAnimations(R.anim.left_translate_back,R.anim.right_translate_back);
				}
				// Remove all fragments except the first
				for (int i = historyFragments.size()-1 ; i > 0 ; i--){
					transaction.remove(historyFragments.get(i));
				}
				// Show first fragment 
				Fragment fragment = historyFragments.get(0);
				transaction.show(fragment);
				
				// Update the history stack
				historyFragments.clear();
				historyFragments.add(fragment);
				transaction.commit();
				
				if(historyFragments.size() > 0){
					// Update navbar
					Fragment lastFragment = historyFragments.get(historyFragments.size() - 1);
					// onResume is called directly to refresh the navbar, outside the fragment
					// lifecycle.
					lastFragment.onResume();
			    }	
			}
			
		}
		backNavbar();
	}
	
	public void pushFragmentAndRemoveOther(Fragment fragment, boolean isResource)
	{
		 
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			
			if(isResource){
				transaction.setCustomAnimations(R.anim.right_translate,R.anim.left_translate);
			}
			
			// The first fragment stays in the history under the new one, so it is hidden.
			if (!historyFragments.isEmpty()) transaction.hide(historyFragments.get(0));
			transaction.add(R.id.frame_container, fragment);

			transaction.commit();
			historyFragments.add(fragment);
			
			////////////////////////////////////////////////////////
			////////////// Clear History Stack ///////////////////
			////////////////////////////////////////////////////////
			Handler handler = new Handler();
			// The history keeps only the first and last entries at once, so back goes to the first.
			// After 700 ms, the Runnable removes each one in between in its own transaction. For
			// example, [A,B,C,D] becomes [A,D].
			if(historyFragments.size() > 1)
			{
				final ArrayList<Fragment> oldHistory = new ArrayList<Fragment>(historyFragments);
				// Get first elt and last elt
				final Fragment previousFragment = oldHistory.get(0);
				final Fragment currentFragment = oldHistory.get(oldHistory.size() - 1);

				// Update History
				historyFragments.clear();
				historyFragments.add(previousFragment);
				historyFragments.add(currentFragment);

				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() 
					{		
						// Remove all fragments between the first and the last
						for(int i = 1; i <= oldHistory.size() - 1; i++)
						{
							// Don't Remove current fragment
							if (i != oldHistory.size() - 1)
							{
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								final Fragment fragment = oldHistory.get(i);
								transaction.remove(fragment);
								transaction.commitAllowingStateLoss();
							}
						}
					}
				}, 700);
			}
	}
	
	// Set first fragment and delete all other
	public void setFragment(Fragment fragment,boolean isResource)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		if(isResource){
			transaction.setCustomAnimations(R.anim.right_translate,R.anim.left_translate);
		}
		// replace drops every fragment in the container, including ones not in the history, so the
		// history resets to this one entry.
		transaction.replace(R.id.frame_container,fragment);
		transaction.commitAllowingStateLoss();
		historyFragments.clear();
		historyFragments.add(fragment);
	}
	
	public void back(boolean fromResource)
	{
		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.frame_container);

		// With zero or one entry, back closes the activity instead of popping.
		if(historyFragments != null && historyFragments.size() > 1)
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			
			if (fromResource){
				transaction.setCustomAnimations(R.anim.left_translate_back,R.anim.right_translate_back);
			}
			
			// Show previous fragment and remove the last one
			transaction.show(historyFragments.get(historyFragments.size() - 2));
			transaction.remove(historyFragments.get(historyFragments.size() - 1));
			historyFragments.remove(historyFragments.size() - 1);

			transaction.commit();
			
			// Update navbar
			backNavbar();
		}
		// Empty story, close app
		else
		{
			finish();
		}
		
	}
	
	// Update the navbar with last fragment
	public void backNavbar()
	{
		if(historyFragments.size() > 0){
			// Update navbar
			Fragment lastFragment = historyFragments.get(historyFragments.size() - 1);
			lastFragment.onResume();
		}
	}
	
	public ArrayList<Fragment> getHistoryFragments() {
		return historyFragments;
	}

	/**
	 * This stores the caller's list itself, so later changes on either side are shared.
	 */
	public void setHistoryFragments(ArrayList<Fragment> historyFragments) {
		this.historyFragments = historyFragments;
	}

	/**
	 * Returns null when the history is empty.
	 */
	public Fragment getCurrentFragment(){
		if(historyFragments.size() > 0){
			return historyFragments.get(historyFragments.size() - 1);
		}
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	};

	@Override
	protected void onStop() {
		super.onStop();
	}
}

/*
 * Hosts the app's main screen. onCreate opens the query layer and the ads SDK, shows a one-time
 * rating prompt and a one-time share prompt driven by counters kept in app preferences, hides a
 * splash image after two seconds, and opens the first fragment. A four-tab bottom bar swaps
 * fragments and recolors itself so the chosen tab has a white icon on the accent color. At start,
 * GetDatas downloads and stores records plus a timestamp, then runs a cleanup and starts
 * GetDatasSupp, which deletes the records that the second feed lists. showInter throttles
 * interstitial ads with a cycling counter, and permission and activity results are forwarded to
 * whatever proposerFragment currently holds.
 */
package fr.solrovo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import fr.solrovo.DAO.VGQueriesLibrary;
import fr.solrovo.DAO.VGVideGrenierDAO;
import fr.solrovo.R;
import fr.solrovo.fragments.VGAccueilFragment;
import fr.solrovo.fragments.VGInfosFragment;
import fr.solrovo.fragments.VGProposerFragment;
import fr.solrovo.fragments.VGRechercheFragment;
import fr.solrovo.models.VGResultFlux;
import fr.solrovo.utils.VGAppPreferences;
import fr.solrovo.utils.VGAsyncTask;
import fr.solrovo.utils.VGUtils;
import fr.solrovo.webservices.VGWebServices;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every screen change in this class, from the tabs and from goProposer, goes through
 * setFragment(fragment, false) with a new fragment instance.
 */
public class VGMainActivity extends VGSuperMainActivity {

	/**************************************************************************/
    /* METHODES
    /**************************************************************************/
    //region onCreate - onResume
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Opened at the very start of onCreate, before any fragment or background task below is
        // created.
        VGQueriesLibrary.open(this);
        
        // The ads SDK is set up once here with the app id, before showInter can request an
        // interstitial.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        
        // *********************** //
        //
        // Notation et partage
        //
        // *********************** //
        
        final VGAppPreferences appPreferences = new VGAppPreferences(this);
		//region
		if(appPreferences.getVariable("share_content") == null) {
        	// share_content works as a launch counter. The first onCreate only stores "1" and
        	// shows nothing. The second turns "1" into "2" and shows the rating dialog. Every
        	// later value falls through both branches, so the dialog appears exactly once. Each
        	// onCreate counts, including recreations of the activity.
        	appPreferences.saveVariable("share_content", "1");
        }
        else if (appPreferences.getVariable("share_content").equals("1")) {
        	// The new value is stored before the dialog is shown, so the prompt is not repeated
        	// even if the user leaves without pressing a button.
        	appPreferences.saveVariable("share_content", "2");
            // Dialogue
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("").setCancelable(false)
                    .setMessage(getString(R.string.text_rating))
                    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String sURLPlayStore = "market://details?id=";
                            try {
                                getPackageManager().getPackageInfo("com.android.vending", 0);
                            }
                            catch(PackageManager.NameNotFoundException exception) {
                                exception.printStackTrace();
                                sURLPlayStore = "https://play.google.com/store/apps/details?id=";
                            }
                            // Both URL prefixes end with "id=", so appending getPackageName()
                            // gives a complete details link for this app.
                            Intent intentRating = new Intent(Intent.ACTION_VIEW, Uri.parse(sURLPlayStore + getPackageName()));
                            startActivity(intentRating);
                        }
                    })
                    .setNegativeButton(getString(R.string.Annuler), new DialogInterface.OnClickListener() {
                        // Cancel does nothing extra. share_content was already advanced, so the
                        // rating prompt will not return.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.show();
        }
		//endregion
        
        //region
        if (appPreferences.getVariable("share_content2") == null) {
        	// share_content2 counts one step further than share_content. The first and second
        	// onCreate move it from null to "1" to "2" silently. The third turns "2" into "3" and
        	// shows the share dialog. From "3" on, no branch matches, so this prompt also appears
        	// only once.
        	appPreferences.saveVariable("share_content2", "1");
        }
        else if (appPreferences.getVariable("share_content2").equals("1")) {
            appPreferences.saveVariable("share_content2", "2");
        }
        else if (appPreferences.getVariable("share_content2").equals("2")) {
            appPreferences.saveVariable("share_content2", "3");
            // Dialogue
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("").setCancelable(false)
                    .setMessage(getString(R.string.text_share))
                    .setPositiveButton(getString(R.string.Je_partage), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The Facebook share path is chosen only when the com.facebook.katana
                            // package is installed. Otherwise the generic text chooser below is
                            // used.
                            boolean isAppInstalled = VGUtils.isAppInstalled(VGMainActivity.this, "com.facebook.katana");
                            if (isAppInstalled) { // Si Facebook est installe
                                // The Partage web call runs in the background only on this branch.
                                // The text-chooser branch does not notify the server.
                                new Partage().startTask();
                                // On partage
                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setQuote("Merci de partager et d'installer cette application : les vide-greniers et brocantes !")
                                        .setContentUrl(Uri.parse("https://app-download.example/admin/download.html")).build();
                                // ShareDialog is shown with a quote and the content URL built just
                                // above. VGMainActivity.this is passed because this code runs
                                // inside the anonymous click listener.
                                ShareDialog.show(VGMainActivity.this, content);
                            } else {
                                // On partage
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                // Without Facebook, the message and link travel as one plain-text
                                // EXTRA_TEXT. createChooser lets the user pick any app that
                                // handles ACTION_SEND for text/plain.
                                shareIntent.setType("text/plain");
                                String shareBody = "Merci de partager et d'installer cette application : les vide-greniers et brocantes ! https://app-download.example/admin/download.html";
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                startActivity(Intent.createChooser(shareIntent, "Partage"));
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.Annuler), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.show();
        }
		//endregion
        
        initViews();
        
        // initViews must run before this point because it assigns splashImageView. The Handler is
        // created on the thread running onCreate, so the splash is hidden on that same thread 2000
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splashImageView.setVisibility(View.GONE);
            }
        }, 2000);
        
        // The first fragment shown is VGAccueilFragment, which matches the initial tints in
        // initViews, where only the accueil icon is white.
        VGAccueilFragment accueilFragment = new VGAccueilFragment();
        setFragment(accueilFragment, false);
        
        // ************************************* //
        //
        // API - Vide-Greniers
        //
        // ************************************* //
        
        new GetDatas().startTask();
        
    }
	//endregion
    
    //region showInter
    private InterstitialAd mInterstitialAd;
	/**
	 * nbInter cycles from 0 to 11. It is public, so a write from outside shifts where the next ad
	 * falls.
	 */
	public int nbInter = 0;
    /**
     * Starting from nbInter = 0, the first two calls raise it to 1 and 2. The third call sees 2,
     * sets it to 3 and schedules an ad. Calls 4 to 11 raise it to 11, and call 12 raises it to 12,
     * which resets it to 0. As a result, an ad is requested on calls 3, 15, 27 and so on, once
     * every twelve calls.
     */
    public void showInter() {
        if (nbInter == 2) {
			nbInter++;
        	// The counter is advanced before the delayed work runs. If loading later fails, that
        	// slot in the cycle is still used up.
        	new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each ad slot builds a fresh InterstitialAd and replaces the previous
                    // mInterstitialAd reference. The new Handler uses the looper of the calling
                    // thread, so showInter has to be called from a thread that has a looper, such
                    // as the UI thread.
                    mInterstitialAd = new InterstitialAd(VGMainActivity.this);
                    mInterstitialAd.setAdUnitId(getString(R.string.admob_inter));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The ad is shown as soon as it finishes loading, so nothing else has
                            // to call show.
                            mInterstitialAd.show();
                        }

                        // A failed load is ignored: no retry and no change to nbInter.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                }
            }, 100);
        }
        else {
			nbInter++;
        	if (nbInter == 12) {
				nbInter = 0;
			}
        }
    }
    //endregion
    
    //region Menu
    public RelativeLayout mainLoadingLayout;
    /**
     * mainLoadingLayout and splashImageView are null until initViews assigns them.
     */
    public ImageView splashImageView;
    /**
     * Looks up the four tab layouts and icons, sets the starting tints, and installs one click
     * listener per tab. Each listener restyles all four tabs, not just the one clicked, so exactly
     * one tab appears selected after any click.
     */
    private void initViews() {
        mainLoadingLayout = (RelativeLayout) findViewById(R.id.mainLoadingLayout);
        splashImageView = (ImageView) findViewById(R.id.splashImageView);
        
        // Menu Bottom
        final RelativeLayout accueilMenuLayout = (RelativeLayout) findViewById(R.id.accueilMenuLayout);
        final RelativeLayout rechercheMenuLayout = (RelativeLayout) findViewById(R.id.rechercheMenuLayout);
        final RelativeLayout proposerMenuLayout = (RelativeLayout) findViewById(R.id.proposerMenuLayout);
        final RelativeLayout infosMenuLayout = (RelativeLayout) findViewById(R.id.infosMenuLayout);
        // Menu Bottom Images
        final ImageView accueilMenuImageView = (ImageView) findViewById(R.id.accueilMenuImageView);
        accueilMenuImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // Only the last color filter set on an ImageView is kept, so each icon ends up tinted by
        // this SRC_IN call. SRC_IN paints the icon's opaque pixels in the given color.
        accueilMenuImageView.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        final ImageView rechercheMenuImageView = (ImageView) findViewById(R.id.rechercheMenuImageView);
        rechercheMenuImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        rechercheMenuImageView.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
        final ImageView proposerMenuImageView = (ImageView) findViewById(R.id.proposerMenuImageView);
        proposerMenuImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        proposerMenuImageView.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
        final ImageView infosMenuImageView = (ImageView) findViewById(R.id.infosMenuImageView);
        infosMenuImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        infosMenuImageView.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
        
        // *************************** //
        //
        // Menu
        //
        // *************************** //
        
        accueilMenuLayout.setOnClickListener(new View.OnClickListener() {
            // Selected tab: white icon on colorAccent. The other three get black icons on white.
            @Override
            public void onClick(View v) {
                accueilMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                rechercheMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                proposerMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                infosMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                accueilMenuLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                rechercheMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
                proposerMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
                infosMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
                // A new fragment is built on every click, even when the same tab is tapped again,
                // so the screen's state starts fresh each time.
                VGAccueilFragment accueilFragment = new VGAccueilFragment();
				setFragment(accueilFragment, false);
            }
        });
        
        // Same styling pattern as the accueil tab, with recherche as the selected tab.
        rechercheMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accueilMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                rechercheMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                proposerMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                infosMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                accueilMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
                rechercheMenuLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                proposerMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
                infosMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
                VGRechercheFragment rechercheFragment = new VGRechercheFragment();
				setFragment(rechercheFragment, false);
            }
        });
        
        // Same styling pattern, with proposer as the selected tab. goProposer repeats this block
        // exactly.
        proposerMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accueilMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                rechercheMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                proposerMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                infosMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                accueilMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
                rechercheMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
                proposerMenuLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                infosMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
                VGProposerFragment proposerFragment = new VGProposerFragment();
				setFragment(proposerFragment, false);
            }
        });
        
        // Same styling pattern, with infos as the selected tab.
        infosMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accueilMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                rechercheMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                proposerMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                infosMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
                accueilMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
                rechercheMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
                proposerMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
                infosMenuLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                VGInfosFragment infosFragment = new VGInfosFragment();
				setFragment(infosFragment, false);
            }
        });
        
    }
    
	/**
	 * Switches to the proposer tab without a click. It looks up the bar's views again because
	 * initViews keeps them only as locals. Its styling and fragment swap match the proposer tab
	 * listener, so the bar stays in step with the displayed fragment.
	 */
	public void goProposer() {
		final RelativeLayout accueilMenuLayout = (RelativeLayout) findViewById(R.id.accueilMenuLayout);
        final RelativeLayout rechercheMenuLayout = (RelativeLayout) findViewById(R.id.rechercheMenuLayout);
        final RelativeLayout proposerMenuLayout = (RelativeLayout) findViewById(R.id.proposerMenuLayout);
        final RelativeLayout infosMenuLayout = (RelativeLayout) findViewById(R.id.infosMenuLayout);
        // Menu Bottom Images
        final ImageView accueilMenuImageView = (ImageView) findViewById(R.id.accueilMenuImageView);
        final ImageView rechercheMenuImageView = (ImageView) findViewById(R.id.rechercheMenuImageView);
        final ImageView proposerMenuImageView = (ImageView) findViewById(R.id.proposerMenuImageView);
        final ImageView infosMenuImageView = (ImageView) findViewById(R.id.infosMenuImageView);
		accueilMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
		rechercheMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
		proposerMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.white), PorterDuff.Mode.SRC_IN);
		infosMenuImageView.setColorFilter(ContextCompat.getColor(VGMainActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
		accueilMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
		rechercheMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
		proposerMenuLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
		infosMenuLayout.setBackgroundColor(getResources().getColor(R.color.white));
		VGProposerFragment proposerFragment = new VGProposerFragment();
		setFragment(proposerFragment, false);
	}
	
	/**
	 * This is only a forwarding target for results. The fragments that goProposer and the tabs
	 * display are separate local instances and are not stored here.
	 */
	public VGProposerFragment proposerFragment;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are handed to proposerFragment, which each form sets when it is attached.
		if (proposerFragment != null) {
			// The reference is kept after forwarding, unlike in onActivityResult, so later
			// permission results keep reaching the same fragment.
			proposerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// super runs first so the activity's own result handling happens before the fragment's.
		super.onActivityResult(requestCode, resultCode, intent);
		if(proposerFragment != null) {
			proposerFragment.onActivityResult(requestCode, resultCode, intent);
			// Clearing the reference means each assignment receives at most one activity result.
			// Later results are not forwarded until proposerFragment is set again.
			proposerFragment = null;
		}
	}
	
	@Override
	protected void onResume() {
		// Adds nothing beyond the superclass behaviour.
		super.onResume();
	}
	//endregion
	
	/**************************************************************************/
    /* METHODES ASYNCTASK
    /**************************************************************************/
    //region GetDatas & GetDatasSupp
    
    public class GetDatas extends VGAsyncTask {
        /**
         * Holds the response of the main data download so doInBackground can read its result
         * dictionary.
         */
        private VGResultFlux resultFlux;
        
        @Override
        protected Void doInBackground(Void... params) {
            // Data is stored only when the response, its dictionary and its "videgreniers" array
            // are all present. On any miss or JSONException, nothing is saved and the stored
            // timestamp is left unchanged.
            this.resultFlux = VGWebServices.getDatas(VGMainActivity.this);
            if(resultFlux != null && resultFlux.getResultDict() != null) {
                JSONArray vgArray = null;
                try {
                    vgArray = resultFlux.getResultDict().getJSONArray("videgreniers");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(vgArray != null) {
                    // The records are saved before the timestamp is written, so a new timestamp is
                    // only recorded after a successful array save call.
                    VGVideGrenierDAO.saveDatas(vgArray, VGMainActivity.this);
                    VGAppPreferences appPreferences = new VGAppPreferences(VGMainActivity.this);
                    String timestamp = "";
                    try {
                        timestamp = resultFlux.getResultDict().getString("timestamp");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(timestamp != null) {
                        appPreferences.saveTimestampDatas(timestamp);
                    }
                }
            }
            return  null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
        	// Runs once the download step has returned, whether or not anything was stored.
        	// Because of that, the cleanup and the second request happen on every launch. Starting
        	// GetDatasSupp here, rather than alongside GetDatas, guarantees that deletions are
        	// applied after the new records are saved.
        	VGVideGrenierDAO.cleanDatas(VGMainActivity.this);
            new GetDatasSupp().startTask();
        }
    }

    /**
     * Second step of the launch chain. It fetches a separate feed and removes the records listed
     * in its "videgreniers" array from local storage.
     */
    public class GetDatasSupp extends VGAsyncTask {
        private VGResultFlux resultFlux;

        @Override
        protected Void doInBackground(Void... params) {
            // As in GetDatas, a null response, missing dictionary or JSON error means no deletion
            // happens.
            this.resultFlux = VGWebServices.getDatasSupp(VGMainActivity.this);
            if(resultFlux != null && resultFlux.getResultDict() != null) {
                JSONArray vgArray = null;
                try {
                    vgArray = resultFlux.getResultDict().getJSONArray("videgreniers");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(vgArray != null) {
                    // deleteDatas receives the whole array, so every record the feed lists is
                    // passed in one call.
                    VGVideGrenierDAO.deleteDatas(vgArray, VGMainActivity.this);
                }
            }
            return  null;
        }

        /**
         * Ends the chain. No further task is started after deletions.
         */
        @Override
        protected void onPostExecute(Void result) {
        }
    }
    //endregion
    
    //region Partage
    public class Partage extends VGAsyncTask {
        /**
         * Holds the share web service response. onPostExecute does nothing with it.
         */
        public VGResultFlux resultFlux;
        
        @Override
        protected Void doInBackground(Void... params) {
            // Runs only from the Facebook branch of the share dialog, in parallel with the
            // Facebook ShareDialog shown by the click handler.
            this.resultFlux = VGWebServices.partage(VGMainActivity.this);
            return  null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
        }
    }
    //endregion

}

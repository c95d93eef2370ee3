/*
 * Shows the home screen. It styles the title and message, loads a local HTML page into a WebView,
 * and wires a "next" label to the activity's goProposer. onAttach stores the host as a
 * VGMainActivity, and every font lookup and navigation call below uses that reference.
 * onActivityCreated requests a banner ad and then calls initViews, which relies on the view
 * inflated by onCreateView. Links in the page that carry "app_link=" become a department string,
 * which is handed to a new VGResultatsFragment pushed onto the activity.
 */
package fr.solrovo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fr.solrovo.R;
import fr.solrovo.activities.VGMainActivity;
import fr.solrovo.utils.VGFonts;

public class VGAccueilFragment extends Fragment {

    private VGMainActivity activity;
    private AdView mAdView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a VGMainActivity, so this fragment
        // can only live inside that activity.
        activity = (VGMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_accueil, container, false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init ad
        mAdView = (AdView) getView().findViewById(R.id.adView);
        // getView() is non-null by the time onActivityCreated runs, which is why the ad view is
        // looked up here rather than in onAttach.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
            }
        });

        // init views
        initViews();
    }

    /**
     * Must run only after onCreateView has returned a view, because every findViewById goes
     * through getView() and would throw NullPointerException on null.
     */
    public void initViews() {
        TextView titreTextView = (TextView) getView().findViewById(R.id.titreTextView);
        titreTextView.setTypeface(VGFonts.getOswaldBold(activity));

        TextView messageTextView = (TextView) getView().findViewById(R.id.messageTextView);
        messageTextView.setTypeface(VGFonts.getOswaldRegular(activity));

        WebView contentWebView = (WebView) getView().findViewById(R.id.contentWebView);
        contentWebView.loadUrl("file:///android_asset/france.html");
        contentWebView.setFocusable(false);
        contentWebView.setHorizontalScrollBarEnabled(false);
        contentWebView.getSettings().setSupportZoom(false);
        contentWebView.getSettings().setBuiltInZoomControls(false);
        // JavaScript is enabled so the bundled page's scripts can run inside the WebView.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        contentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("app_link=")) {
                    String departement = url.replace("file:///android_asset/app_link=", "");
                    selectDepartement(departement);
                }

                // Returning true for every URL stops the WebView from navigating on its own. Links
                // without the marker therefore do nothing.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });

        TextView suivantTextView = (TextView) getView().findViewById(R.id.suivantTextView);
        suivantTextView.setTypeface(VGFonts.getOswaldRegular(activity));
        suivantTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.goProposer();
            }
        });
    }

    /**
     * The department is written into the new fragment's public field before it is pushed, so that
     * fragment already holds it when its own lifecycle starts.
     */
    public void selectDepartement(String departement) {
        VGResultatsFragment resultatsFragment = new VGResultatsFragment();
        resultatsFragment.departement = departement;
        activity.pushFragment(resultatsFragment, true);
    }

}

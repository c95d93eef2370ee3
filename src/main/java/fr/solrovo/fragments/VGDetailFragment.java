/*
 * Shows the details of one VGVideGrenier: its name, a server image, a formatted date, opening
 * hours, description, address, and a map marker. The creator must assign the public videGrenier
 * field before the views are built, because initViews dereferences it throughout. onAttach keeps
 * the host as a VGMainActivity. onActivityCreated builds the image display options, requests a
 * banner ad, and then calls initViews, which needs those options to already exist. The back arrow
 * returns through activity.back(true).
 */
package fr.solrovo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fr.solrovo.R;
import fr.solrovo.activities.VGMainActivity;
import fr.solrovo.models.VGVideGrenier;
import fr.solrovo.utils.VGFonts;
import fr.solrovo.utils.VGUtils;
import fr.solrovo.webservices.VGWebServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VGDetailFragment extends Fragment {

    private VGMainActivity activity;
    private AdView mAdView;
    private DisplayImageOptions options;
    /**
     * Set by whoever creates this fragment. If it is left null, initViews fails with
     * NullPointerException on its first getter call.
     */
    public VGVideGrenier videGrenier;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (VGMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail, container, false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Images are cached in memory and on disk, and the same placeholder is shown while
        // loading, for an empty URI, and on failure. These options must be built before initViews
        // calls displayImage.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.defaultplaceholder)
                .showImageForEmptyUri(R.drawable.defaultplaceholder)
                .showImageOnFail(R.drawable.defaultplaceholder)
                .build();

        // init ad
        mAdView = (AdView) getView().findViewById(R.id.adView);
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

    public void initViews() {
        TextView titreTextView = (TextView) getView().findViewById(R.id.titreTextView);
        titreTextView.setTypeface(VGFonts.getOswaldBold(activity));

        ImageView backImageView = (ImageView) getView().findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.back(true);
            }
        });

        TextView nomTextView = (TextView) getView().findViewById(R.id.nomTextView);
        nomTextView.setTypeface(VGFonts.getOswaldBold(activity));
        nomTextView.setText(videGrenier.getNom());

        ImageView vgImageView = (ImageView) getView().findViewById(R.id.vgImageView);
        // The URL is the server base + "images_vg/" + the id + ".png?r=" + the current time in
        // milliseconds. For example, id 42 at time 1000 gives ".../images_vg/42.png?r=1000".
        // Because the query changes on every display, the cached copies are never matched by URL.
        ImageLoader.getInstance().displayImage(VGWebServices.URL_SERVEUR + "images_vg/" + videGrenier.getIdVG() + ".png?r=" + (new Date()).getTime(), vgImageView, options);

        TextView dateTextView = (TextView) getView().findViewById(R.id.dateTextView);
        dateTextView.setTypeface(VGFonts.getOswaldRegular(activity));

        TextView horairesTextView = (TextView) getView().findViewById(R.id.horairesTextView);
        horairesTextView.setTypeface(VGFonts.getOswaldRegular(activity));

        TextView dateValueTextView = (TextView) getView().findViewById(R.id.dateValueTextView);
        dateValueTextView.setTypeface(VGFonts.getOswaldRegular(activity));

        Date d = null;
        // The stored date is expected as year/month/day with slashes. If parsing fails, the error
        // is only printed, d stays null, and the date label keeps whatever text the layout gave
        // it.
        SimpleDateFormat inSdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            d = inSdf.parse(videGrenier.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d != null) {
            // The pattern produces the full weekday name, the day number and the full month name
            // in the device's default locale, and the result is then passed through
            // VGUtils.capitalized.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE d MMMM");
            dateValueTextView.setText(VGUtils.capitalized(sdf.format(d)));
        }

        TextView horairesValueTextView = (TextView) getView().findViewById(R.id.horairesValueTextView);
        horairesValueTextView.setTypeface(VGFonts.getOswaldRegular(activity));
        // Hours are shown only when both values are non-null, non-empty and not "00h00". For
        // example, "09h00" with "00h00" falls through to the "not provided" string.
        if (videGrenier.getHeureDebut() != null && videGrenier.getHeureDebut().length() > 0 &&
                videGrenier.getHeureFin() != null && videGrenier.getHeureFin().length() > 0 &&
                !videGrenier.getHeureDebut().equals("00h00") && !videGrenier.getHeureFin().equals("00h00")) {
            horairesValueTextView.setText(videGrenier.getHeureDebut() + " - " + videGrenier.getHeureFin());
        } else {
            horairesValueTextView.setText(getString(R.string.Non_renseignees));
        }

        TextView programmeTextView = (TextView) getView().findViewById(R.id.programmeTextView);
        programmeTextView.setTypeface(VGFonts.getOswaldBold(activity));

        TextView descriptionTextView = (TextView) getView().findViewById(R.id.descriptionTextView);
        descriptionTextView.setTypeface(VGFonts.getOswaldLight(activity));
        descriptionTextView.setText(videGrenier.getDescriptionVG());

        TextView lieuTextView = (TextView) getView().findViewById(R.id.lieuTextView);
        lieuTextView.setTypeface(VGFonts.getOswaldBold(activity));

        TextView lieuValueTextView = (TextView) getView().findViewById(R.id.lieuValueTextView);
        lieuValueTextView.setTypeface(VGFonts.getOswaldLight(activity));
        // An empty or missing street address drops the leading "address, " part, leaving only the
        // postal code and city.
        if (videGrenier.getAdresse() != null && videGrenier.getAdresse().length() > 0) {
            lieuValueTextView.setText(videGrenier.getAdresse() + ", " + videGrenier.getCodePostal() + " " + videGrenier.getVille());
        } else {
            lieuValueTextView.setText(videGrenier.getCodePostal() + " " + videGrenier.getVille());
        }

        // The map is looked up through the child fragment manager because it is declared inside
        // this fragment's own layout. If it is absent, mapFragment is null and the next call
        // throws.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.addMarker(new MarkerOptions()
                        .title(videGrenier.getNom())
                        .position(new LatLng(videGrenier.getLatitude(), videGrenier.getLongitude())));
                // The camera first jumps to the marker at zoom 15. It then animates out to zoom 12
                // over 2000 ms with no completion callback.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(videGrenier.getLatitude(), videGrenier.getLongitude()), 15.f));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(12.f), 2000, null);
            }
        });
    }

}

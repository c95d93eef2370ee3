/*
 * Displays the Infos tab: the layout is inflated in onCreateView, and once the activity exists the
 * title gets the bold Oswald font and the text the light one. Both fonts are loaded through the
 * host activity kept from onAttach.
 */
package fr.solrovo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.solrovo.R;
import fr.solrovo.activities.VGMainActivity;
import fr.solrovo.utils.VGFonts;

/**
 * L'onglet Infos : le texte d'information de l'application.
 */
public class VGInfosFragment extends Fragment {

    private VGMainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a VGMainActivity or this cast throws ClassCastException; the reference
        // is used only as the Context for loading fonts.
        activity = (VGMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_infos, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView titreTextView = (TextView) getView().findViewById(R.id.titreTextView);
        titreTextView.setTypeface(VGFonts.getOswaldBold(activity));

        TextView infosTextView = (TextView) getView().findViewById(R.id.infosTextView);
        infosTextView.setTypeface(VGFonts.getOswaldLight(activity));
    }
}

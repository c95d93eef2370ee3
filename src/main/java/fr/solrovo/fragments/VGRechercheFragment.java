/*
 * Builds a search screen on which the user picks French départements, grouped by region, and then
 * opens a results screen for the ones picked. When the host activity is ready, the fragment loads
 * a banner ad and calls initViews, which builds each region in a fixed order through addRegion.
 * Each region becomes a titled section with a collapsible list of check boxes. Toggling a check
 * box adds or removes that département's code in departementsSelected, a list that the fragment
 * shares with the check box listeners and the search button. Tapping the search label either warns
 * that the selection is empty or hands that same list to a VGResultatsFragment that the activity
 * pushes.
 */
package fr.solrovo.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fr.solrovo.R;
import fr.solrovo.activities.VGMainActivity;
import fr.solrovo.models.VGDepartement;
import fr.solrovo.models.VGRegion;
import fr.solrovo.utils.VGFonts;

import java.util.ArrayList;

/**
 * Keeps the host activity, the codes of the checked départements and the banner ad view across the
 * fragment's lifecycle callbacks.
 */
public class VGRechercheFragment extends Fragment {

    /**
     * Set in onAttach and used as the Context for fonts, inflation and dialogs, and for pushing
     * the results screen.
     */
    private VGMainActivity activity;
    /**
     * Holds département codes in the order they were checked, and may hold the same code more than
     * once. It is handed by reference to the results fragment, not copied.
     */
    private ArrayList<String> departementsSelected;
    private AdView mAdView;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so it must stay
     * even though it does nothing.
     */
    public VGRechercheFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a VGMainActivity; any other host throws
        // ClassCastException here at attach time.
        activity = (VGMainActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false lets the layout take its parameters from
        // the parent without adding it, because the framework adds the returned view itself.
        View v = inflater.inflate(R.layout.fragment_recherche,container,false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here because onCreateView has already returned the inflated layout
        // before onActivityCreated runs.
        mAdView = (AdView) getView().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        // Every callback is empty, so a failed ad load has no effect on the rest of the screen.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });

        // Runs after the ad setup, so the region list is built once the fragment's view and its
        // host activity are both available.
        initViews();
    }

    /**
     * Fills the screen with thirteen region sections and wires up the search label. Sections
     * appear in the order of the addRegion calls below, and départements appear in the order they
     * are added to each region.
     */
    public void initViews() {

        TextView titreTextView = (TextView) getView().findViewById(R.id.titreTextView);
        titreTextView.setTypeface(VGFonts.getOswaldBold(activity));

        VGRegion auvergneRhoneAlpes = new VGRegion();
        auvergneRhoneAlpes.setNom("Auvergne-Rhône-Alpes");
        // Codes are strings so that leading zeros such as "01" survive, and so that the Corsican
        // codes "2A" and "2B" and the three-digit overseas codes fit the same field.
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Ain","01"));
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Allier","03"));
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Ardèche","07"));
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Cantal","15"));
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Drôme","26"));
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Isère","38"));
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Loire","42"));
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Haute-Loire","43"));
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Puy-de-Dôme","63"));
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Rhône","69"));
        // This entry shares the code "69" with Rhône. If both are checked, "69" is in the list
        // twice. Unchecking one then removes a single copy, so "69" stays selected while the other
        // box is still checked.
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Métropole de Lyon","69"));
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Savoie","73"));
        auvergneRhoneAlpes.getArrayOfDepartements().add(new VGDepartement("Haute-Savoie","74"));
        addRegion(auvergneRhoneAlpes);

        VGRegion bourgogneFrancheComte = new VGRegion();
        bourgogneFrancheComte.setNom("Bourgogne-Franche-Comté");
        bourgogneFrancheComte.getArrayOfDepartements().add(new VGDepartement("Côte-d'Or","21"));
        bourgogneFrancheComte.getArrayOfDepartements().add(new VGDepartement("Doubs","25"));
        bourgogneFrancheComte.getArrayOfDepartements().add(new VGDepartement("Haute-Saône","70"));
        bourgogneFrancheComte.getArrayOfDepartements().add(new VGDepartement("Jura","39"));
        bourgogneFrancheComte.getArrayOfDepartements().add(new VGDepartement("Nièvre","58"));
        bourgogneFrancheComte.getArrayOfDepartements().add(new VGDepartement("Saône-et-Loire","71"));
        bourgogneFrancheComte.getArrayOfDepartements().add(new VGDepartement("Territoire de Belfort","90"));
        bourgogneFrancheComte.getArrayOfDepartements().add(new VGDepartement("Yonne","89"));
        addRegion(bourgogneFrancheComte);

        VGRegion bretagne = new VGRegion();
        bretagne.setNom("Bretagne");
        bretagne.getArrayOfDepartements().add(new VGDepartement("Côtes-d'Armor","22"));
        bretagne.getArrayOfDepartements().add(new VGDepartement("Finistère","29"));
        bretagne.getArrayOfDepartements().add(new VGDepartement("Ille-et-Vilaine","35"));
        bretagne.getArrayOfDepartements().add(new VGDepartement("Morbihan","56"));
        addRegion(bretagne);

        VGRegion centreValDeLoire = new VGRegion();
        centreValDeLoire.setNom("Centre-Val de Loire");
        centreValDeLoire.getArrayOfDepartements().add(new VGDepartement("Cher","18"));
        centreValDeLoire.getArrayOfDepartements().add(new VGDepartement("Eure-et-Loir","28"));
        centreValDeLoire.getArrayOfDepartements().add(new VGDepartement("Indre","36"));
        centreValDeLoire.getArrayOfDepartements().add(new VGDepartement("Indre-et-Loire","37"));
        centreValDeLoire.getArrayOfDepartements().add(new VGDepartement("Loir-et-Cher","41"));
        centreValDeLoire.getArrayOfDepartements().add(new VGDepartement("Loiret","45"));
        addRegion(centreValDeLoire);

        VGRegion corse = new VGRegion();
        corse.setNom("Corse");
        corse.getArrayOfDepartements().add(new VGDepartement("Haute-Corse","2B"));
        corse.getArrayOfDepartements().add(new VGDepartement("Corse-du-Sud","2A"));
        addRegion(corse);

        VGRegion grandEst = new VGRegion();
        grandEst.setNom("Grand Est");
        grandEst.getArrayOfDepartements().add(new VGDepartement("Ardennes","08"));
        grandEst.getArrayOfDepartements().add(new VGDepartement("Aube","10"));
        grandEst.getArrayOfDepartements().add(new VGDepartement("Marne","51"));
        grandEst.getArrayOfDepartements().add(new VGDepartement("Haute-Marne","52"));
        grandEst.getArrayOfDepartements().add(new VGDepartement("Meurthe-et-Moselle","54"));
        grandEst.getArrayOfDepartements().add(new VGDepartement("Meuse","55"));
        grandEst.getArrayOfDepartements().add(new VGDepartement("Moselle","57"));
        grandEst.getArrayOfDepartements().add(new VGDepartement("Bas-Rhin","67"));
        grandEst.getArrayOfDepartements().add(new VGDepartement("Haut-Rhin","68"));
        grandEst.getArrayOfDepartements().add(new VGDepartement("Vosges","88"));
        addRegion(grandEst);

        VGRegion hautsDeFrance = new VGRegion();
        hautsDeFrance.setNom("Hauts-de-France");
        hautsDeFrance.getArrayOfDepartements().add(new VGDepartement("Aisne","02"));
        hautsDeFrance.getArrayOfDepartements().add(new VGDepartement("Nord","59"));
        hautsDeFrance.getArrayOfDepartements().add(new VGDepartement("Oise","60"));
        hautsDeFrance.getArrayOfDepartements().add(new VGDepartement("Pas-de-Calais","62"));
        hautsDeFrance.getArrayOfDepartements().add(new VGDepartement("Somme","80"));
        addRegion(hautsDeFrance);

        VGRegion ileDeFrance = new VGRegion();
        ileDeFrance.setNom("Île-de-France");
        ileDeFrance.getArrayOfDepartements().add(new VGDepartement("Paris","75"));
        ileDeFrance.getArrayOfDepartements().add(new VGDepartement("Seine-et-Marne","77"));
        ileDeFrance.getArrayOfDepartements().add(new VGDepartement("Yvelines","78"));
        ileDeFrance.getArrayOfDepartements().add(new VGDepartement("Essonne","91"));
        ileDeFrance.getArrayOfDepartements().add(new VGDepartement("Hauts-de-Seine","92"));
        ileDeFrance.getArrayOfDepartements().add(new VGDepartement("Seine-Saint-Denis","93"));
        ileDeFrance.getArrayOfDepartements().add(new VGDepartement("Val-de-Marne","94"));
        ileDeFrance.getArrayOfDepartements().add(new VGDepartement("Val-d'Oise","95"));
        addRegion(ileDeFrance);

        VGRegion normandie = new VGRegion();
        normandie.setNom("Normandie");
        normandie.getArrayOfDepartements().add(new VGDepartement("Calvados","14"));
        normandie.getArrayOfDepartements().add(new VGDepartement("Eure","27"));
        normandie.getArrayOfDepartements().add(new VGDepartement("Manche","50"));
        normandie.getArrayOfDepartements().add(new VGDepartement("Orne","61"));
        normandie.getArrayOfDepartements().add(new VGDepartement("Seine-Maritime","76"));
        addRegion(normandie);

        VGRegion nouvelleAquitaine = new VGRegion();
        nouvelleAquitaine.setNom("Nouvelle-Aquitaine");
        nouvelleAquitaine.getArrayOfDepartements().add(new VGDepartement("Charente","16"));
        nouvelleAquitaine.getArrayOfDepartements().add(new VGDepartement("Charente-Maritime","17"));
        nouvelleAquitaine.getArrayOfDepartements().add(new VGDepartement("Corrèze","19"));
        nouvelleAquitaine.getArrayOfDepartements().add(new VGDepartement("Creuse","23"));
        nouvelleAquitaine.getArrayOfDepartements().add(new VGDepartement("Dordogne","24"));
        nouvelleAquitaine.getArrayOfDepartements().add(new VGDepartement("Gironde","33"));
        nouvelleAquitaine.getArrayOfDepartements().add(new VGDepartement("Landes","40"));
        nouvelleAquitaine.getArrayOfDepartements().add(new VGDepartement("Lot-et-Garonne","47"));
        nouvelleAquitaine.getArrayOfDepartements().add(new VGDepartement("Pyrénées-Atlantiques","64"));
        nouvelleAquitaine.getArrayOfDepartements().add(new VGDepartement("Deux-Sèvres","79"));
        nouvelleAquitaine.getArrayOfDepartements().add(new VGDepartement("Vienne","86"));
        nouvelleAquitaine.getArrayOfDepartements().add(new VGDepartement("Haute-Vienne","87"));
        addRegion(nouvelleAquitaine);

        VGRegion occitanie = new VGRegion();
        occitanie.setNom("Occitanie");
        occitanie.getArrayOfDepartements().add(new VGDepartement("Ariège","09"));
        occitanie.getArrayOfDepartements().add(new VGDepartement("Aude","11"));
        occitanie.getArrayOfDepartements().add(new VGDepartement("Aveyron","12"));
        occitanie.getArrayOfDepartements().add(new VGDepartement("Gard","30"));
        occitanie.getArrayOfDepartements().add(new VGDepartement("Haute-Garonne","31"));
        occitanie.getArrayOfDepartements().add(new VGDepartement("Gers","32"));
        occitanie.getArrayOfDepartements().add(new VGDepartement("Hérault","34"));
        occitanie.getArrayOfDepartements().add(new VGDepartement("Lot","46"));
        occitanie.getArrayOfDepartements().add(new VGDepartement("Lozère","48"));
        occitanie.getArrayOfDepartements().add(new VGDepartement("Hautes-Pyrénées","65"));
        occitanie.getArrayOfDepartements().add(new VGDepartement("Pyrénées-Orientales","66"));
        occitanie.getArrayOfDepartements().add(new VGDepartement("Tarn","81"));
        occitanie.getArrayOfDepartements().add(new VGDepartement("Tarn-et-Garonne","82"));
        addRegion(occitanie);

        VGRegion paysDeLaLoire = new VGRegion();
        paysDeLaLoire.setNom("Pays de la Loire");
        paysDeLaLoire.getArrayOfDepartements().add(new VGDepartement("Loire-Atlantique","44"));
        paysDeLaLoire.getArrayOfDepartements().add(new VGDepartement("Maine-et-Loire","49"));
        paysDeLaLoire.getArrayOfDepartements().add(new VGDepartement("Mayenne","53"));
        paysDeLaLoire.getArrayOfDepartements().add(new VGDepartement("Sarthe","72"));
        paysDeLaLoire.getArrayOfDepartements().add(new VGDepartement("Vendée","85"));
        addRegion(paysDeLaLoire);

        VGRegion provenceAlpesCoteDAzur = new VGRegion();
        provenceAlpesCoteDAzur.setNom("Provence-Alpes-Côte d'Azur");
        provenceAlpesCoteDAzur.getArrayOfDepartements().add(new VGDepartement("Alpes-de-Haute-Provence","04"));
        provenceAlpesCoteDAzur.getArrayOfDepartements().add(new VGDepartement("Hautes-Alpes","05"));
        provenceAlpesCoteDAzur.getArrayOfDepartements().add(new VGDepartement("Alpes-Maritimes","06"));
        provenceAlpesCoteDAzur.getArrayOfDepartements().add(new VGDepartement("Bouches-du-Rhône","13"));
        provenceAlpesCoteDAzur.getArrayOfDepartements().add(new VGDepartement("Var","83"));
        provenceAlpesCoteDAzur.getArrayOfDepartements().add(new VGDepartement("Vaucluse","84"));
        addRegion(provenceAlpesCoteDAzur);

        // The last section holds the overseas départements and Saint-Pierre-et-Miquelon under one
        // heading, each with a three-digit code.
        VGRegion autres = new VGRegion();
        autres.setNom("Autres");
        autres.getArrayOfDepartements().add(new VGDepartement("Guadeloupe","971"));
        autres.getArrayOfDepartements().add(new VGDepartement("Guyane","973"));
        autres.getArrayOfDepartements().add(new VGDepartement("Martinique","972"));
        autres.getArrayOfDepartements().add(new VGDepartement("La Réunion","974"));
        autres.getArrayOfDepartements().add(new VGDepartement("Mayotte","976"));
        autres.getArrayOfDepartements().add(new VGDepartement("Saint-Pierre-et-Miquelon","975"));
        addRegion(autres);

        // The search label acts as the button: a tap reads whatever codes are in
        // departementsSelected at that moment.
        TextView rechercheTextView = (TextView) getView().findViewById(R.id.rechercheTextView);
        rechercheTextView.setTypeface(VGFonts.getOswaldBold(activity));

        rechercheTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means no box is currently checked. In that case only a message is
                // shown, and the screen stays where it is.
                if(departementsSelected.size() == 0) {

                    // The OK handler is empty because an AlertDialog button dismisses the dialog
                    // on its own.
                    new AlertDialog.Builder(activity)
                            .setMessage(getString(R.string.Vous_devez_selectionner_un_departement))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).show();
                }
                else {
                    VGResultatsFragment resultatsFragment = new VGResultatsFragment();
                    // The results fragment receives the live list. A box toggled here after the
                    // push would change what that fragment's list holds.
                    resultatsFragment.departements = departementsSelected;
                    activity.pushFragment(resultatsFragment,true);
                }
            }
        });

        // The list is created after the listeners are attached. This works because the listeners
        // read the field only when the user acts, which is after initViews has returned. Calling
        // initViews again would replace the list and drop the earlier selections from it.
        departementsSelected = new ArrayList<>();
    }

    /**
     * Inflates one region section into contentLayout, adds one checkbox row per département, and
     * makes the region title toggle the visibility of the rows. Each call appends below the
     * sections added before it.
     */
    public void addRegion(VGRegion region) {

        LinearLayout contentLayout = (LinearLayout) getView().findViewById(R.id.contentLayout);
        // Inflated against contentLayout without attaching, so it gets the right layout
        // parameters, then added explicitly at the line that follows the title setup.
        LinearLayout sectionRegionLayout = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.section_region,contentLayout,false);
        TextView regionTextView = (TextView) sectionRegionLayout.findViewById(R.id.regionTextView);
        regionTextView.setTypeface(VGFonts.getOswaldBold(activity));
        regionTextView.setText(region.getNom());
        contentLayout.addView(sectionRegionLayout);

        // Looked up inside this section's own view, so each region's title toggles only its own
        // list of départements.
        final LinearLayout departementsLayout = (LinearLayout)sectionRegionLayout.findViewById(R.id.departementsLayout);

        // The loop variable is final so that each checkbox listener captures its own département
        // rather than the last one in the loop.
        for(final VGDepartement dep : region.getArrayOfDepartements()) {
            LinearLayout rowDepartementLayout = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.row_departement,departementsLayout,false);
            TextView departementTextView = (TextView)rowDepartementLayout.findViewById(R.id.departementTextView);
            departementTextView.setTypeface(VGFonts.getOswaldBold(activity));
            departementTextView.setText(dep.getNom());
            departementsLayout.addView(rowDepartementLayout);

            CheckBox checkBox = (CheckBox) rowDepartementLayout.findViewById(R.id.departementCheckbox);
            // Check boxes start unchecked when inflated, so the list only ever holds codes the
            // user ticked after the screen was built.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checking adds the code to the end of the list. Unchecking calls
                    // ArrayList.remove(Object), which drops only the first equal code. For
                    // example, with "69" checked twice the list is ["69","69"], and one uncheck
                    // leaves ["69"].
                    if(b)
                        departementsSelected.add(dep.getCode());
                    else
                        departementsSelected.remove(dep.getCode());
                }
            });
        }

        // The toggle is driven by the region's open flag rather than by the layout's current
        // visibility, so the flag and the visibility move together on every tap.
        regionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An open region is collapsed with GONE, so its rows take no space; a closed
                // region is expanded with VISIBLE.
                if(region.isOpen()) {
                    departementsLayout.setVisibility(View.GONE);
                    region.setOpen(false);
                }
                else {
                    departementsLayout.setVisibility(View.VISIBLE);
                    region.setOpen(true);
                }
            }
        });

        // Every section starts collapsed, but the open flag is left as the region had it. The
        // first tap therefore expands the section only if that flag starts out false.
        departementsLayout.setVisibility(View.GONE);
    }
}

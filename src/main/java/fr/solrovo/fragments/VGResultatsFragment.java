/*
 * Shows a list of events for one department code or for a list of codes, with the department name
 * as title and a banner ad. Once the host activity is attached, onActivityCreated loads the ad and
 * calls initViews. initViews sets the title, wires the back button and list clicks, and starts
 * GetDatas. GetDatas queries VGVideGrenierDAO off the UI path, then fills a VGvgAdapter with date
 * separator rows and attaches it to the list. The creator must set departement or departements
 * before onActivityCreated runs. When both are set, departement wins.
 */
package fr.solrovo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fr.solrovo.DAO.VGVideGrenierDAO;
import fr.solrovo.R;
import fr.solrovo.activities.VGMainActivity;
import fr.solrovo.adapters.VGvgAdapter;
import fr.solrovo.models.VGVideGrenier;
import fr.solrovo.utils.VGAsyncTask;
import fr.solrovo.utils.VGFonts;

import java.util.ArrayList;

/**
 * Both selection fields are public so the code that creates the fragment can fill them in directly
 * before pushing it. The fragment takes no arguments bundle, so nothing here restores them.
 */
public class VGResultatsFragment extends Fragment {

    /**
     * Host activity, cast in onAttach. The cast throws ClassCastException if the fragment is
     * attached to any other activity type. It serves as the Context for fonts, queries and the
     * adapter, and handles back and push navigation.
     */
    private VGMainActivity activity;

    /**
     * Single department code. When non-null it picks both the title and the single-department
     * query, and departements is ignored.
     */
    public String departement;
    /**
     * Several department codes, used only when departement is null. In that case initViews leaves
     * the title text as the layout defines it.
     */
    public ArrayList<String> departements;

    private ProgressBar progressBar;
    private ListView vgListView;
    /**
     * Null until GetDatas.onPostExecute builds it. The list has no adapter before then, so no row
     * can be clicked while it is null.
     */
    private VGvgAdapter adapter;

    private AdView mAdView;

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        this.activity = (VGMainActivity)context;
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself; passing true would add it twice.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_resultats, container, false);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        mAdView = (AdView)getView().findViewById(R.id.adView);
        // A default request built with no extra options.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the ad is closed.
            }
        });

        // Reached after the ad setup, so the ad starts loading before the event data are
        // requested.
        this.initViews();
    }

    /**
     * Looks up its views through getView(), so it must only be called once the content view
     * exists, as onActivityCreated ensures. Each call starts a new GetDatas load.
     */
    public void initViews() {

        TextView titreTextView = (TextView)getView().findViewById(R.id.titreTextView);
        // activity must already be attached here, because the typeface is obtained through it.
        titreTextView.setTypeface(VGFonts.getOswaldBold(this.activity));

        // Each code is tested with its own if rather than else-if, so every test runs. The codes
        // are distinct, so at most one setText fires. An unknown code leaves the title text as the
        // layout defines it.
        if (this.departement != null) {

            // Matching is exact and case-sensitive: "01" gives "Ain", while "1" or " 01" match
            // nothing and leave the title unchanged.
            if (this.departement.equals("01")) {
                titreTextView.setText("Ain");
            }

            if (this.departement.equals("03")) {
                titreTextView.setText("Allier");
            }

            if (this.departement.equals("07")) {
                titreTextView.setText("Ardèche");
            }

            if (this.departement.equals("15")) {
                titreTextView.setText("Cantal");
            }

            if (this.departement.equals("26")) {
                titreTextView.setText("Drôme");
            }

            if (this.departement.equals("38")) {
                titreTextView.setText("Isère");
            }

            if (this.departement.equals("42")) {
                titreTextView.setText("Loire");
            }

            if (this.departement.equals("43")) {
                titreTextView.setText("Haute-Loire");
            }

            if (this.departement.equals("63")) {
                titreTextView.setText("Puy-de-Dôme");
            }

            if (this.departement.equals("69")) {
                titreTextView.setText("Rhône");
            }

            if (this.departement.equals("73")) {
                titreTextView.setText("Savoie");
            }

            if (this.departement.equals("74")) {
                titreTextView.setText("Haute-Savoie");
            }

            if (this.departement.equals("21")) {
                titreTextView.setText("Côte-d'Or");
            }

            if (this.departement.equals("25")) {
                titreTextView.setText("Doubs");
            }

            if (this.departement.equals("70")) {
                titreTextView.setText("Haute-Saône");
            }

            if (this.departement.equals("39")) {
                titreTextView.setText("Jura");
            }

            if (this.departement.equals("58")) {
                titreTextView.setText("Nièvre");
            }

            if (this.departement.equals("71")) {
                titreTextView.setText("Saône-et-Loire");
            }

            if (this.departement.equals("90")) {
                titreTextView.setText("Territoire de Belfort");
            }

            if (this.departement.equals("89")) {
                titreTextView.setText("Yonne");
            }

            if (this.departement.equals("22")) {
                titreTextView.setText("Côtes-d'Armor");
            }

            if (this.departement.equals("29")) {
                titreTextView.setText("Finistère");
            }

            if (this.departement.equals("35")) {
                titreTextView.setText("Ille-et-Vilaine");
            }

            if (this.departement.equals("56")) {
                titreTextView.setText("Morbihan");
            }

            if (this.departement.equals("18")) {
                titreTextView.setText("Cher");
            }

            if (this.departement.equals("28")) {
                titreTextView.setText("Eure-et-Loir");
            }

            if (this.departement.equals("36")) {
                titreTextView.setText("Indre");
            }

            if (this.departement.equals("37")) {
                titreTextView.setText("Indre-et-Loire");
            }

            if (this.departement.equals("41")) {
                titreTextView.setText("Loir-et-Cher");
            }

            if (this.departement.equals("45")) {
                titreTextView.setText("Loiret");
            }

            // Codes are compared as strings, not numbers, which is what lets the letter codes "2A"
            // and "2B" sit alongside the numeric ones.
            if (this.departement.equals("2B")) {
                titreTextView.setText("Haute-Corse");
            }

            if (this.departement.equals("2A")) {
                titreTextView.setText("Corse-du-Sud");
            }

            if (this.departement.equals("08")) {
                titreTextView.setText("Ardennes");
            }

            if (this.departement.equals("10")) {
                titreTextView.setText("Aube");
            }

            if (this.departement.equals("51")) {
                titreTextView.setText("Marne");
            }

            if (this.departement.equals("52")) {
                titreTextView.setText("Haute-Marne");
            }

            if (this.departement.equals("54")) {
                titreTextView.setText("Meurthe-et-Moselle");
            }

            if (this.departement.equals("55")) {
                titreTextView.setText("Meuse");
            }

            if (this.departement.equals("57")) {
                titreTextView.setText("Moselle");
            }

            if (this.departement.equals("67")) {
                titreTextView.setText("Bas-Rhin");
            }

            if (this.departement.equals("68")) {
                titreTextView.setText("Haut-Rhin");
            }

            if (this.departement.equals("88")) {
                titreTextView.setText("Vosges");
            }

            if (this.departement.equals("02")) {
                titreTextView.setText("Aisne");
            }

            if (this.departement.equals("59")) {
                titreTextView.setText("Nord");
            }

            if (this.departement.equals("60")) {
                titreTextView.setText("Oise");
            }

            if (this.departement.equals("62")) {
                titreTextView.setText("Pas-de-Calais");
            }

            if (this.departement.equals("80")) {
                titreTextView.setText("Somme");
            }

            if (this.departement.equals("75")) {
                titreTextView.setText("Paris");
            }

            if (this.departement.equals("77")) {
                titreTextView.setText("Seine-et-Marne");
            }

            if (this.departement.equals("78")) {
                titreTextView.setText("Yvelines");
            }

            if (this.departement.equals("91")) {
                titreTextView.setText("Essonne");
            }

            if (this.departement.equals("92")) {
                titreTextView.setText("Hauts-de-Seine");
            }

            if (this.departement.equals("93")) {
                titreTextView.setText("Seine-Saint-Denis");
            }

            if (this.departement.equals("94")) {
                titreTextView.setText("Val-de-Marne");
            }

            if (this.departement.equals("95")) {
                titreTextView.setText("Val-d'Oise");
            }

            if (this.departement.equals("14")) {
                titreTextView.setText("Calvados");
            }

            if (this.departement.equals("27")) {
                titreTextView.setText("Eure");
            }

            if (this.departement.equals("50")) {
                titreTextView.setText("Manche");
            }

            if (this.departement.equals("61")) {
                titreTextView.setText("Orne");
            }

            if (this.departement.equals("76")) {
                titreTextView.setText("Seine-Maritime");
            }

            if (this.departement.equals("16")) {
                titreTextView.setText("Charente");
            }

            if (this.departement.equals("17")) {
                titreTextView.setText("Charente-Maritime");
            }

            if (this.departement.equals("19")) {
                titreTextView.setText("Corrèze");
            }

            if (this.departement.equals("23")) {
                titreTextView.setText("Creuse");
            }

            if (this.departement.equals("24")) {
                titreTextView.setText("Dordogne");
            }

            if (this.departement.equals("33")) {
                titreTextView.setText("Gironde");
            }

            if (this.departement.equals("40")) {
                titreTextView.setText("Landes");
            }

            if (this.departement.equals("47")) {
                titreTextView.setText("Lot-et-Garonne");
            }

            if (this.departement.equals("64")) {
                titreTextView.setText("Pyrénées-Atlantiques");
            }

            if (this.departement.equals("79")) {
                titreTextView.setText("Deux-Sèvres");
            }

            if (this.departement.equals("86")) {
                titreTextView.setText("Vienne");
            }

            if (this.departement.equals("87")) {
                titreTextView.setText("Haute-Vienne");
            }

            if (this.departement.equals("09")) {
                titreTextView.setText("Ariège");
            }

            if (this.departement.equals("11")) {
                titreTextView.setText("Aude");
            }

            if (this.departement.equals("12")) {
                titreTextView.setText("Aveyron");
            }

            if (this.departement.equals("30")) {
                titreTextView.setText("Gard");
            }

            if (this.departement.equals("31")) {
                titreTextView.setText("Haute-Garonne");
            }

            if (this.departement.equals("32")) {
                titreTextView.setText("Gers");
            }

            if (this.departement.equals("34")) {
                titreTextView.setText("Hérault");
            }

            if (this.departement.equals("46")) {
                titreTextView.setText("Lot");
            }

            if (this.departement.equals("48")) {
                titreTextView.setText("Lozère");
            }

            if (this.departement.equals("65")) {
                titreTextView.setText("Hautes-Pyrénées");
            }

            if (this.departement.equals("66")) {
                titreTextView.setText("Pyrénées-Orientales");
            }

            if (this.departement.equals("81")) {
                titreTextView.setText("Tarn");
            }

            if (this.departement.equals("82")) {
                titreTextView.setText("Tarn-et-Garonne");
            }

            if (this.departement.equals("44")) {
                titreTextView.setText("Loire-Atlantique");
            }

            if (this.departement.equals("49")) {
                titreTextView.setText("Maine-et-Loire");
            }

            if (this.departement.equals("53")) {
                titreTextView.setText("Mayenne");
            }

            if (this.departement.equals("72")) {
                titreTextView.setText("Sarthe");
            }

            if (this.departement.equals("85")) {
                titreTextView.setText("Vendée");
            }

            if (this.departement.equals("04")) {
                titreTextView.setText("Alpes-de-Haute-Provence");
            }

            if (this.departement.equals("05")) {
                titreTextView.setText("Hautes-Alpes");
            }

            if (this.departement.equals("06")) {
                titreTextView.setText("Alpes-Maritimes");
            }

            if (this.departement.equals("13")) {
                titreTextView.setText("Bouches-du-Rhône");
            }

            if (this.departement.equals("83")) {
                titreTextView.setText("Var");
            }

            if (this.departement.equals("84")) {
                titreTextView.setText("Vaucluse");
            }

            // Three-character codes work the same way: "974" sets "La Réunion", while "97" or
            // "9740" match no branch.
            if (this.departement.equals("971")) {
                titreTextView.setText("Guadeloupe");
            }

            if (this.departement.equals("973")) {
                titreTextView.setText("Guyane");
            }

            if (this.departement.equals("972")) {
                titreTextView.setText("Martinique");
            }

            if (this.departement.equals("974")) {
                titreTextView.setText("La Réunion");
            }

            if (this.departement.equals("976")) {
                titreTextView.setText("Mayotte");
            }

            if (this.departement.equals("975")) {
                titreTextView.setText("Saint-Pierre-et-Miquelon");
            }
        }

        ImageView backImageView = (ImageView)getView().findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is delegated to the host activity's back method.
                activity.back(true);
            }
        });

        // Hidden once the data task finishes; until then it remains in its layout state.
        this.progressBar = (ProgressBar)getView().findViewById(R.id.progressBar);

        this.vgListView = (ListView)getView().findViewById(R.id.vgListView);
        this.vgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long l) {

                VGDetailFragment vgDetailFragment = new VGDetailFragment();
                // The detail fragment receives the event through its public field before it is
                // pushed, the same way this fragment receives its department.
                vgDetailFragment.videGrenier = adapter.getItem(i);
                activity.pushFragment(vgDetailFragment, true);
            }
        });

        // A fresh task object is created on every initViews call. Its result reaches the views
        // through the fragment fields, which this inner class reads directly.
        GetDatas getDatas = new GetDatas();
        getDatas.startTask();
    }

    /**
     * Non-static inner class so both phases can read departement, departements, activity and the
     * views of the enclosing fragment. The only state passed between the two phases is the
     * arrayList field.
     */
    public class GetDatas extends VGAsyncTask {

        // Stays empty when neither field is set, as after the system recreates the fragment.
        private ArrayList<VGVideGrenier> arrayList = new ArrayList<VGVideGrenier>();

        @Override
        protected Void doInBackground(Void... params) {

            // departement is checked first, so a single code takes precedence when both fields are
            // set. If neither is set, arrayList keeps its initial empty list.
            if (departement != null) {

                // The DAO receives the activity as its context and returns the list that replaces
                // the initial empty one.
                arrayList = VGVideGrenierDAO.getVideGreniersForDepartement(activity, departement);
            }
            else if (departements != null) {

                arrayList = VGVideGrenierDAO.getVideGreniersForDepartements(activity, departements);
            }

            // The Void result carries nothing; onPostExecute reads the events from arrayList
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Swaps the spinner for the list only after the query is done, so an empty result
            // still shows an empty list rather than an endless spinner.
            progressBar.setVisibility(View.GONE);
            vgListView.setVisibility(View.VISIBLE);

            // Built from scratch on each run, so rows from an earlier load are never mixed in.
            adapter = new VGvgAdapter(activity);

            // Holds the date of the previous event, starting at zero length so the first event
            // always gets a separator.
            String date = "";

            // A separator is inserted before the first item and whenever the date changes
            for (VGVideGrenier videGrenier : arrayList) {

                // Each separator row is given the event that opens its group. Dates are compared
                // with equals on adjacent items only. For dates A, A, B the rows become:
                // separator, event, event, separator, event, five rows in all. An A appearing
                // again after B would start a second A group, so grouping depends on the order the
                // DAO returns.
                if (date.length() == 0) {
                    adapter.addSeparatorItem(videGrenier);
                }
                else if (!date.equals(videGrenier.getDate())) {
                    adapter.addSeparatorItem(videGrenier);
                }
                
                // Updated after the comparison, so the next event is compared with this one rather
                // than with itself.
                date = videGrenier.getDate();

                // The event row always follows any separator added for it in the same pass.
                adapter.addItem(videGrenier);
            }

            // Attached only after every row is added, so the list renders the complete set in one
            // pass.
            vgListView.setAdapter(adapter);
        }
    }
}

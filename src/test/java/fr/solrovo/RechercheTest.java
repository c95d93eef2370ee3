/*
 * Tests the search and results screens: choosing departments by region, results grouped under date
 * separators, the detail view with its map and photo, and back navigation. Before each test the
 * server is given five vide-greniers through serveur(vg(...)) and the activity is started. vue and
 * texte always read the fragment currently on screen, so they follow each navigation. lignes turns
 * a results list into ids, negative for separator rows, so order and grouping are checked in one
 * comparison.
 */
package fr.solrovo;

import static fr.solrovo.Appli.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import fr.solrovo.DAO.VGVideGrenierDAO;
import fr.solrovo.activities.VGMainActivity;
import fr.solrovo.fragments.VGAccueilFragment;
import fr.solrovo.fragments.VGDetailFragment;
import fr.solrovo.fragments.VGResultatsFragment;
import fr.solrovo.models.VGVideGrenier;
import fr.solrovo.utils.VGUtils;
import fr.solrovo.webservices.VGWebServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RechercheTest {

    private VGMainActivity activity;

    @Before
    public void demarrerLApp() throws Exception {
        // Days 3, 3, 5, 4 and 4 ahead, for three Paris postal codes, one in Corsica (20000) and
        // one in the Rhône (69001), so ordering by date across departments can be checked.
        serveur(vg(1, "75001", jour(3), ""), vg(2, "75002", jour(3), ""), vg(3, "75003", jour(5), ""), vg(4, "20000", jour(4), ""),
                vg(5, "69001", jour(4), ""));
        activity = demarrer();
    }

    private View vue(int id) {
        return activity.getCurrentFragment().getView().findViewById(id);
    }

    private String texte(int id) {
        return ((TextView) vue(id)).getText().toString();
    }

    /**
     * Walks every region's department rows for the one whose label equals the given name and
     * returns its checkbox, or null when no label matches; labels are names such as "Paris", not
     * codes.
     */
    private CheckBox caseDe(String departement) {
        ViewGroup regions = (ViewGroup) vue(R.id.contentLayout);
        for (int i = 0; i < regions.getChildCount(); i++) {
            ViewGroup lignes = regions.getChildAt(i).findViewById(R.id.departementsLayout);
            for (int j = 0; j < lignes.getChildCount(); j++) {
                if (((TextView) lignes.getChildAt(j).findViewById(R.id.departementTextView)).getText().equals(departement)) {
                    return lignes.getChildAt(j).findViewById(R.id.departementCheckbox);
                }
            }
        }
        return null;
    }

    /**
     * A separator row, view type 1, is recorded as the negative id of the vg it carries, other
     * rows as the id itself; Paris gives [-1, 1, 2, -3, 3]: a day-3 separator over 1 and 2, then a
     * day-5 separator over 3.
     */
    private ArrayList<Integer> lignes(ListView liste) {
        ArrayList<Integer> lignes = new ArrayList<>();
        for (int i = 0; i < liste.getAdapter().getCount(); i++) {
            VGVideGrenier vg = (VGVideGrenier) liste.getAdapter().getItem(i);
            lignes.add(liste.getAdapter().getItemViewType(i) == 1 ? -vg.getIdVG() : vg.getIdVG());
        }
        return lignes;
    }

    @Test
    public void rechercherSansDepartementAfficheLeMessage() throws Exception {
        activity.findViewById(R.id.rechercheMenuLayout).performClick();
        attendre();
        vue(R.id.rechercheTextView).performClick();
        assertEquals(activity.getString(R.string.Vous_devez_selectionner_un_departement), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(activity.getCurrentFragment() instanceof VGResultatsFragment);
    }

    @Test
    public void rechercherLesDepartementsCochesMontreLeursResultats() throws Exception {
        activity.findViewById(R.id.rechercheMenuLayout).performClick();
        attendre();
        View region = ((ViewGroup) vue(R.id.contentLayout)).getChildAt(0);
        // Each region's department list starts collapsed, and a click on the region title toggles
        // it open and shut.
        View departements = region.findViewById(R.id.departementsLayout);
        assertEquals(View.GONE, departements.getVisibility());
        region.findViewById(R.id.regionTextView).performClick();
        assertEquals(View.VISIBLE, departements.getVisibility());
        region.findViewById(R.id.regionTextView).performClick();
        assertEquals(View.GONE, departements.getVisibility());

        // Paris and Corse-du-Sud stay ticked and the Rhône is unticked, giving the departments
        // ["75", "2A"]; results run by date: 1 and 2 on day 3, 4 (postal code 20000) on day 4, 3
        // on day 5, with 5 from the Rhône absent.
        caseDe("Paris").setChecked(true);
        caseDe("Corse-du-Sud").setChecked(true);
        caseDe("Rhône").setChecked(true);
        caseDe("Rhône").setChecked(false);
        vue(R.id.rechercheTextView).performClick();
        attendre();

        VGResultatsFragment resultats = (VGResultatsFragment) activity.getCurrentFragment();
        assertEquals(Arrays.asList("75", "2A"), resultats.departements);
        assertEquals(Arrays.asList(-1, 1, 2, -4, 4, -3, 3), lignes((ListView) vue(R.id.vgListView)));
    }

    @Test
    public void lesResultatsDUnDepartementParDateEtLeDetailDUnVideGrenier() throws Exception {
        ((VGAccueilFragment) activity.getCurrentFragment()).selectDepartement("75");
        attendre();
        VGResultatsFragment resultats = (VGResultatsFragment) activity.getCurrentFragment();
        assertEquals("Paris", texte(R.id.titreTextView));
        assertEquals(View.GONE, vue(R.id.progressBar).getVisibility());
        ListView liste = (ListView) vue(R.id.vgListView);
        assertEquals(Arrays.asList(-1, 1, 2, -3, 3), lignes(liste));
        // populateItems makes the ListView build its child views, so getChildAt can read the rows.
        shadowOf(liste).populateItems();
        // Expected separator text built from jour(3) with these two patterns and capitalized,
        // using the JVM's default locale.
        String jour = VGUtils.capitalized(new SimpleDateFormat("EEEE d MMMM yyyy").format(new SimpleDateFormat("yyyy/MM/dd").parse(jour(3))));
        assertEquals(jour, ((TextView) liste.getChildAt(0).findViewById(R.id.textSeparator)).getText().toString());
        assertEquals("75001 Ville 1", ((TextView) liste.getChildAt(1).findViewById(R.id.lieuTextView)).getText().toString());

        // Position 1 is the first vg row, position 0 being its date separator.
        shadowOf(liste).performItemClick(1);
        attendre();
        VGDetailFragment detail = (VGDetailFragment) activity.getCurrentFragment();
        assertEquals("VG 1", texte(R.id.nomTextView));
        // The detail date is the separator text without its last word, the year.
        assertEquals(jour.substring(0, jour.lastIndexOf(' ')), texte(R.id.dateValueTextView));
        assertEquals("08h00 - 18h00", texte(R.id.horairesValueTextView));
        assertEquals("Desc 1", texte(R.id.descriptionTextView));
        assertEquals("1 rue Haute, 75001 Ville 1", texte(R.id.lieuValueTextView));
        // Reads the URI the image loader is loading into the detail's image view; only the part up
        // to r= is checked.
        String photo = ImageLoader.getInstance().getLoadingUriForView(new ImageViewAware((android.widget.ImageView) vue(R.id.vgImageView)));
        assertTrue(photo, photo.startsWith(VGWebServices.URL_SERVEUR + "images_vg/1.png?r="));
        GoogleMap carte = ((SupportMapFragment) detail.getChildFragmentManager().findFragmentById(R.id.map)).map;
        // The detail must put one marker titled with the name at 48.5, 2.25 and point the camera
        // at latitude 48.5 with zoom 12.
        assertEquals(48.5, carte.markers.get(0).getPosition().latitude, 0);
        assertEquals(2.25, carte.markers.get(0).getPosition().longitude, 0);
        assertEquals("VG 1", carte.markers.get(0).getTitle());
        assertEquals(48.5, carte.cameraTarget.latitude, 0);
        assertEquals(12f, carte.cameraZoom, 0);

        vue(R.id.backImageView).performClick();
        attendre();
        assertSame(resultats, activity.getCurrentFragment());
        vue(R.id.backImageView).performClick();
        attendre();
        assertEquals(1, activity.getHistoryFragments().size());
    }

    private void detail(String heureDebut, String heureFin, String adresse) throws Exception {
        // Built by hand and pushed straight into a detail fragment, bypassing the database, with a
        // date that cannot be parsed.
        VGVideGrenier vg = new VGVideGrenier();
        vg.setNom("VG");
        vg.setDate("pas une date");
        vg.setHeureDebut(heureDebut);
        vg.setHeureFin(heureFin);
        vg.setAdresse(adresse);
        vg.setCodePostal("75001");
        vg.setVille("Paris");
        VGDetailFragment detail = new VGDetailFragment();
        detail.videGrenier = vg;
        activity.pushFragment(detail, false);
        attendre();
    }

    @Test
    public void leDetailSansHorairesNiAdresse() throws Exception {
        String nonRenseignees = activity.getString(R.string.Non_renseignees);
        // An hour of "00h00" or empty at either end shows the not-filled text instead of a range;
        // an empty address gives only postal code and town, and the unparsable date shows as empty
        // text.
        for (String[] horaires : new String[][] { { "00h00", "18h00" }, { "08h00", "00h00" }, { "", "18h00" }, { "08h00", "" } }) {
            detail(horaires[0], horaires[1], "");
            assertEquals(nonRenseignees, texte(R.id.horairesValueTextView));
            assertEquals("75001 Paris", texte(R.id.lieuValueTextView));
            assertEquals("", texte(R.id.dateValueTextView));
        }
    }

    @Test
    public void uneDateIllisibleSAfficheTelleQuelleDansLaListe() throws Exception {
        // Saved straight into the database; the results for "17" then read it from there.
        VGVideGrenierDAO.saveDatas(new JSONArray("[" + vg(6, "17000", "bientôt", "") + "]"), activity);
        ((VGAccueilFragment) activity.getCurrentFragment()).selectDepartement("17");
        attendre();
        ListView liste = (ListView) vue(R.id.vgListView);
        shadowOf(liste).populateItems();
        assertEquals("bientôt", ((TextView) liste.getChildAt(0).findViewById(R.id.textSeparator)).getText().toString());
        assertEquals("bientôt", ((TextView) liste.getChildAt(1).findViewById(R.id.dateTextView)).getText().toString());
    }

    @Test
    public void desResultatsSansDepartementDonnentUneListeVide() throws Exception {
        activity.pushFragment(new VGResultatsFragment(), false);
        attendre();
        assertEquals(View.GONE, vue(R.id.progressBar).getVisibility());
        assertEquals(0, ((ListView) vue(R.id.vgListView)).getAdapter().getCount());
    }
}

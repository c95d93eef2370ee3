/*
 * Robolectric tests of what the app does at launch, each starting it against a stub server through
 * Appli: copying the database and hiding the splash screen, syncing sales, the prompts shown on
 * the second and third launches, and how often an interstitial is requested. Each test sets up the
 * server and the stored data before calling demarrer, which waits for background tasks to finish.
 */
package fr.solrovo;

import static fr.solrovo.Appli.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.facebook.share.widget.ShareDialog;

import fr.solrovo.DAO.VGVideGrenierDAO;
import fr.solrovo.activities.VGMainActivity;
import fr.solrovo.fragments.VGAccueilFragment;
import fr.solrovo.utils.VGAppPreferences;
import fr.solrovo.webservices.VGWebServices;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import serveur.VGServeur;

@RunWith(RobolectricTestRunner.class)
public class DemarrageTest {

    private List<Integer> ids(String... codes) {
        return Appli.ids(VGVideGrenierDAO.getVideGreniersForDepartements(context(), new ArrayList<>(Arrays.asList(codes))));
    }

    @Test
    public void leLanceurOuvreLaBaseEtAccueilPuisCacheLEcranDeDemarrage() throws Exception {
        serveur();
        VGMainActivity activity = demarrer();

        assertTrue(context().getDatabasePath("lesvidegreniersv5.sqlite").exists());
        assertTrue(activity.getCurrentFragment() instanceof VGAccueilFragment);
        // The splash view stays visible right after launch and is hidden once two seconds of
        // main-looper time have passed.
        assertEquals(View.VISIBLE, activity.splashImageView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.splashImageView.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void laSynchronisationGardeLesVideGreniersAVenirEtRetireLesPassesEtLesRetires() throws Exception {
        // Sale 1 is in three days, sale 2 was two days ago, sale 3 is today, and sale 4, in five
        // days, is flagged as withdrawn by the server.
        VGServeur serveur = serveur(vg(1, "75001", jour(3), ""), vg(2, "75002", jour(-2), ""), vg(3, "69001", jour(0), ""),
                vg(4, "75004", jour(5), ", \"retire\": true"));
        ouvrirLaBase();
        // Stores sale 4 beforehand, so the test shows that the sync deletes a withdrawn sale
        // already in the base rather than just skipping it.
        VGVideGrenierDAO.saveDatas(new JSONArray("[" + vg(4, "75004", jour(5), "") + "]"), context());

        demarrer();

        // Sale 2 is past and sale 4 withdrawn, which leaves 3 (today) ahead of 1 (in three days):
        // the DAO is expected to return them by date.
        assertEquals(Arrays.asList(3, 1), ids("75", "69"));
        String timestamp = new VGAppPreferences(context()).getTimestampDatas();
        // The saved timestamp must exceed the date_maj of 1000 carried by every test sale.
        assertTrue(Long.parseLong(timestamp) > 1000);

        // La synchronisation suivante n'apporte que ce qui a changé depuis ce timestamp.
        assertEquals(0, VGWebServices.getDatas(context()).getResultDict().getJSONArray("videgreniers").length());
        serveur.arreter();
    }

    @Test
    public void sansServeurLaBaseResteCommeElleEtait() throws Exception {
        // The server is started and then stopped at once, so every call made at launch fails.
        serveur().arreter();
        ouvrirLaBase();
        VGVideGrenierDAO.saveDatas(new JSONArray("[" + vg(1, "75001", jour(3), "") + "," + vg(2, "75002", jour(4), "") + "]"), context());

        demarrer();

        assertEquals(Arrays.asList(1, 2), ids("75"));
        // A failed sync stores no timestamp, so the next sync still asks for everything.
        assertNull(new VGAppPreferences(context()).getTimestampDatas());
    }

    @Test
    public void auDeuxiemeDemarrageLaNotationOuvreLaPageDuStore() throws Exception {
        serveur();
        demarrer().finish();
        VGMainActivity activity = demarrer();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_rating), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        attendre();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=fr.solrovo", store.getDataString());
    }

    @Test
    public void auTroisiemeDemarrageLePartagePasseParFacebookQuandIlEstInstalle() throws Exception {
        VGServeur serveur = serveur();
        // Registers this package as installed so that the app takes the ShareDialog branch.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(context().getPackageManager()).installPackage(facebook);
        // lastShown is static, so it is cleared in case an earlier test left a value in it.
        ShareDialog.lastShown = null;
        demarrer().finish();
        demarrer().finish();
        VGMainActivity activity = demarrer();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_share), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        attendre();
        assertEquals("https://app-download.example/admin/download.html", ShareDialog.lastShown.getContentUrl().toString());
        // The stub server has counted exactly one call to the partage endpoint.
        assertEquals(1, serveur.partages);
        serveur.arreter();
    }

    @Test
    public void sansFacebookLePartageOuvreLeChoixDApplication() throws Exception {
        VGServeur serveur = serveur();
        demarrer().finish();
        demarrer().finish();
        VGMainActivity activity = demarrer();

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        attendre();
        Intent choix = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
        Intent partage = choix.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(partage.getStringExtra(Intent.EXTRA_TEXT).contains("https://app-download.example/admin/download.html"));
        // Without that package the chooser path is taken, and the server records no partage call.
        assertEquals(0, serveur.partages);

        // Plus de question aux démarrages suivants.
        ShadowAlertDialog.reset();
        // Once the prompt has been accepted, a fourth launch shows no dialog at all.
        demarrer();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        serveur.arreter();
    }

    @Test
    public void lInterstitielEstDemandeAuTroisiemeAppelPuisTousLesDouze() throws Exception {
        serveur();
        VGMainActivity activity = demarrer();
        // mInterstitialAd is private, so it is read through reflection; a non-null value means an
        // ad was requested during that call.
        java.lang.reflect.Field interstitiel = VGMainActivity.class.getDeclaredField("mInterstitialAd");
        interstitiel.setAccessible(true);

        for (int appel = 1; appel <= 27; appel++) {
            activity.showInter();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean demande = interstitiel.get(activity) != null;
            // Requests are expected on calls 3, 15 and 27: the third call, then every twelfth one
            // after it.
            assertEquals("appel " + appel, appel == 3 || appel == 15 || appel == 27, demande);
            interstitiel.set(activity, null);
        }
    }
}

/*
 * Robolectric tests of moving between screens in VGMainActivity: the four bottom tabs and their
 * highlight, the links on the home screen, and the fragment history kept by the push, replace,
 * remove and back methods. They also cover back presses and leaving the app while a delayed
 * removal is still pending. Every test starts from a launched app that shows the home screen, with
 * an empty stub server.
 */
package fr.solrovo;

import static fr.solrovo.Appli.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import fr.solrovo.activities.VGMainActivity;
import fr.solrovo.fragments.VGAccueilFragment;
import fr.solrovo.fragments.VGInfosFragment;
import fr.solrovo.fragments.VGProposerFragment;
import fr.solrovo.fragments.VGRechercheFragment;
import fr.solrovo.fragments.VGResultatsFragment;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private VGMainActivity activity;
    /**
     * Same order as the screens array in chaqueOngletMontreSonEcranEtSeMarque, index for index.
     */
    private final int[] onglets = { R.id.accueilMenuLayout, R.id.rechercheMenuLayout, R.id.proposerMenuLayout, R.id.infosMenuLayout };

    @Before
    public void demarrerLApp() throws Exception {
        serveur();
        activity = demarrer();
    }

    /**
     * The chosen tab must have the accent background and every other tab a white one; the cast
     * requires each tab background to be a plain ColorDrawable.
     */
    private void verifierOngletMarque(int choisi) {
        for (int onglet : onglets) {
            int couleur = ((ColorDrawable) activity.findViewById(onglet).getBackground()).getColor();
            assertEquals(activity.getColor(onglet == choisi ? R.color.colorAccent : R.color.white), couleur);
        }
    }

    @Test
    public void chaqueOngletMontreSonEcranEtSeMarque() throws Exception {
        Class<?>[] ecrans = { VGAccueilFragment.class, VGRechercheFragment.class, VGProposerFragment.class, VGInfosFragment.class };
        // Runs backwards, so the first click leaves the home screen shown at launch and the last
        // click returns to it from another tab.
        for (int i = onglets.length - 1; i >= 0; i--) {
            activity.findViewById(onglets[i]).performClick();
            attendre();
            assertTrue(ecrans[i].isInstance(activity.getCurrentFragment()));
            // A tab click leaves only its own screen in the history.
            assertEquals(1, activity.getHistoryFragments().size());
            verifierOngletMarque(onglets[i]);
        }
    }

    @Test
    public void lOngletInfosMontreLeTexteDInformation() throws Exception {
        activity.findViewById(R.id.infosMenuLayout).performClick();
        attendre();
        TextView infos = activity.getCurrentFragment().getView().findViewById(R.id.infosTextView);
        assertEquals(activity.getString(R.string.texte_infos), infos.getText().toString());
    }

    @Test
    public void unLienDeLAccueilOuvreLesResultatsDuDepartement() throws Exception {
        WebView page = activity.getCurrentFragment().getView().findViewById(R.id.contentWebView);
        // The home screen is a WebView that loads a page from the app's assets.
        assertEquals("file:///android_asset/france.html", shadowOf(page).getLastLoadedUrl());

        // The app_link=2A link is consumed, so the call returns true, and it opens the results for
        // department 2A, whose title shows the department's name.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/app_link=2A"));
        attendre();
        VGResultatsFragment resultats = (VGResultatsFragment) activity.getCurrentFragment();
        assertEquals("2A", resultats.departement);
        assertEquals("Corse-du-Sud", ((TextView) resultats.getView().findViewById(R.id.titreTextView)).getText().toString());

        // Un autre lien ne change rien.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://ailleurs.example/");
        assertSame(resultats, activity.getCurrentFragment());
    }

    @Test
    public void suivantDeLAccueilOuvreProposerEtMarqueSonOnglet() throws Exception {
        // The home screen's next button leads to Proposer and highlights its tab, just as a tab
        // click would.
        activity.getCurrentFragment().getView().findViewById(R.id.suivantTextView).performClick();
        attendre();
        assertTrue(activity.getCurrentFragment() instanceof VGProposerFragment);
        verifierOngletMarque(R.id.proposerMenuLayout);
    }

    @Test
    public void lHistoriqueDesEcrans() throws Exception {
        Fragment accueil = activity.getCurrentFragment();
        Fragment a = new VGInfosFragment(), b = new VGInfosFragment(), c = new VGInfosFragment(), d = new VGInfosFragment();

        activity.pushFragment(a, true);
        activity.pushModalFragment(b, true);
        attendre();
        assertEquals(Arrays.asList(accueil, a, b), activity.getHistoryFragments());
        // Both a push and a modal push hide every screen below and show only the new top.
        assertTrue(accueil.isHidden() && a.isHidden() && !b.isHidden());

        // back drops the top screen, removes it from the fragment manager and shows the one below
        // again.
        activity.back(true);
        attendre();
        assertEquals(Arrays.asList(accueil, a), activity.getHistoryFragments());
        assertFalse(a.isHidden());
        assertFalse(b.isAdded());

        activity.replaceFragment(c, true);
        // Replacing completes after a delay, so the looper is advanced 700 ms before a is found
        // removed and c in its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(Arrays.asList(accueil, c), activity.getHistoryFragments());
        assertFalse(a.isAdded());

        activity.pushFragment(a = new VGInfosFragment(), false);
        // Removes every screen above the first one, leaving only the first screen and d.
        activity.pushFragmentAndRemoveOther(d, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(Arrays.asList(accueil, d), activity.getHistoryFragments());
        assertFalse(c.isAdded() || a.isAdded());

        activity.pushFragment(b = new VGInfosFragment(), false);
        activity.removeFragment(b, true);
        attendre();
        // An animated removal keeps b added right after the call; b is gone only once a second has
        // passed, and by then the history is back to accueil and d.
        assertTrue(b.isAdded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(b.isAdded());
        assertEquals(Arrays.asList(accueil, d), activity.getHistoryFragments());

        // backToFirst keeps only the first screen, shows it again and removes the rest.
        activity.backToFirst(true);
        attendre();
        assertEquals(Arrays.asList(accueil), activity.getHistoryFragments());
        assertFalse(accueil.isHidden());
        assertFalse(d.isAdded());

        // setFragment starts a new history with c alone and removes even the first screen.
        activity.setFragment(c = new VGInfosFragment(), true);
        attendre();
        assertEquals(Arrays.asList(c), activity.getHistoryFragments());
        assertFalse(accueil.isAdded());
    }

    /**
     * A back press while a replace or a remove-others is still pending must still end with only
     * the first screen, shown, and nothing else left added.
     */
    @Test
    public void unRetourAvantLaFinDUnRemplacementRevientAuPremierEcran() throws Exception {
        Fragment accueil = activity.getCurrentFragment();
        Fragment a = new VGInfosFragment(), b = new VGInfosFragment(), c = new VGInfosFragment();

        activity.pushFragment(a, false);
        activity.replaceFragment(b, false);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(Arrays.asList(accueil), activity.getHistoryFragments());
        assertTrue(accueil.isAdded() && !accueil.isHidden());
        assertFalse(a.isAdded() || b.isAdded());

        activity.pushFragment(a = new VGInfosFragment(), false);
        activity.pushFragment(b = new VGInfosFragment(), false);
        activity.pushFragmentAndRemoveOther(c, false);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(Arrays.asList(accueil), activity.getHistoryFragments());
        assertTrue(accueil.isAdded() && !accueil.isHidden());
        assertFalse(a.isAdded() || b.isAdded() || c.isAdded());
    }

    @Test
    public void quitterLAppAvantLaFinDUnRemplacementNeLaFaitPasPlanter() throws Exception {
        ActivityController<VGMainActivity> ecran = Robolectric.buildActivity(VGMainActivity.class).setup();
        attendre();
        ecran.get().pushFragment(new VGInfosFragment(), false);
        ecran.get().replaceFragment(new VGInfosFragment(), false);
        ecran.get().pushFragmentAndRemoveOther(new VGInfosFragment(), false);
        // Stopping the activity and saving its state before the delayed removals run checks that
        // those removals do not crash once state is saved; two screens remain in the history.
        ecran.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(2, ecran.get().getHistoryFragments().size());
    }

    @Test
    public void retourSurLeDernierEcranFermeLApp() throws Exception {
        activity.pushFragment(new VGInfosFragment(), true);
        activity.onBackPressed();
        attendre();
        // With two screens in the history, back only returns to the home screen.
        assertFalse(activity.isFinishing());
        assertTrue(activity.getCurrentFragment() instanceof VGAccueilFragment);

        activity.onBackPressed();
        // With only one screen left, back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}

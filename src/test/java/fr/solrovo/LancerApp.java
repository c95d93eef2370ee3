/*
 * Runs the app once end to end under Robolectric with native graphics: it serves the sample file,
 * launches the launcher activity and waits out the sync and the splash screen. It then prints how
 * many sales landed in the base for five department codes and draws the window into a PNG. Nothing
 * is asserted; the output is meant to be looked at.
 */
package fr.solrovo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import fr.solrovo.DAO.VGVideGrenierDAO;
import fr.solrovo.activities.VGMainActivity;
import fr.solrovo.webservices.VGWebServices;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import serveur.VGServeur;

/**
 * Démarre l'application comme Android le ferait, sous Robolectric (l'hôte) : le serveur de stubs/
 * avec son fichier d'exemple, l'activité du lanceur du manifeste, la première synchronisation,
 * puis une image PNG de l'écran dans target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LancerApp {

    @Test
    public void lancer() throws Exception {
        // The sample file is read through a path relative to the working directory the tests run
        // in.
        VGServeur serveur = new VGServeur(new File("stubs/serveur/exemple.json"));
        VGWebServices.URL_SERVEUR = serveur.getAdresse();
        VGMainActivity activity = Appli.demarrer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // fin de l'écran d'accueil

        // Counts only the sales in these five departments; sales elsewhere in the sample are left
        // out of the number.
        int nb = VGVideGrenierDAO.getVideGreniersForDepartements(activity, new ArrayList<>(Arrays.asList("75", "69", "2A", "13", "33"))).size();
        System.out.println("Vide-greniers de l'exemple dans la base après la synchronisation : " + nb);

        View ecran = activity.getWindow().getDecorView();
        Bitmap image = Bitmap.createBitmap(ecran.getWidth(), ecran.getHeight(), Bitmap.Config.ARGB_8888);
        ecran.draw(new Canvas(image));
        File png = new File("target/ecran.png");
        try (FileOutputStream fos = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Écran de l'application : " + png.getAbsolutePath());
        serveur.arreter();
    }
}

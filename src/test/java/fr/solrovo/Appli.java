package fr.solrovo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import fr.solrovo.DAO.VGQueriesLibrary;
import fr.solrovo.activities.VGMainActivity;
import fr.solrovo.models.VGVideGrenier;
import fr.solrovo.webservices.VGWebServices;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import serveur.VGServeur;

/** Ce que font l'hôte et l'utilisateur dans les tests : serveur, démarrage, attente. */
public class Appli {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Le serveur de stubs/, parti des vide-greniers donnés, et l'app pointée dessus. */
    public static VGServeur serveur(String... videGreniers) throws Exception {
        File fichier = File.createTempFile("videgreniers", ".json");
        Files.write(fichier.toPath(), ("{\"videgreniers\": [" + String.join(",", videGreniers) + "]}").getBytes("UTF-8"));
        VGServeur serveur = new VGServeur(fichier);
        VGWebServices.URL_SERVEUR = serveur.getAdresse();
        return serveur;
    }

    /** Copie la base des assets avant que l'app démarre, pour y mettre des vide-greniers. */
    public static void ouvrirLaBase() {
        VGQueriesLibrary.open(context());
    }

    /** Démarre l'app par l'entrée du lanceur du manifeste, et laisse finir la synchronisation. */
    public static VGMainActivity demarrer() throws Exception {
        Intent lanceur = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        VGMainActivity activity = Robolectric.buildActivity(VGMainActivity.class, lanceur).setup().get();
        attendre();
        return activity;
    }

    /** Laisse finir les tâches de fond de l'app et ce qu'elles postent sur le thread principal. */
    public static void attendre() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int calme = 0;
        for (int i = 0; i < 1000 && calme < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            calme = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? calme + 1 : 0;
            Thread.sleep(10);
        }
    }

    /** Les ids des vide-greniers, dans l'ordre de la liste. */
    public static List<Integer> ids(List<VGVideGrenier> videGreniers) {
        List<Integer> ids = new ArrayList<>();
        for (VGVideGrenier vg : videGreniers) {
            ids.add(vg.getIdVG());
        }
        return ids;
    }

    /** La date d'aujourd'hui décalée de jours, en yyyy/MM/dd. */
    public static String jour(int decalage) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, decalage);
        return new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    /** Un vide-grenier au format du web service. */
    public static String vg(int id, String codePostal, String date, String autres) {
        return "{\"id_vg\": " + id + ", \"nom\": \"VG " + id + "\", \"code_postal\": \"" + codePostal + "\", \"ville\": \"Ville " + id
                + "\", \"date\": \"" + date + "\", \"heure_debut\": \"08h00\", \"heure_fin\": \"18h00\", \"description\": \"Desc " + id
                + "\", \"adresse\": \"" + id + " rue Haute\", \"latitude\": 48.5, \"longitude\": 2.25, \"date_maj\": \"1000\"" + autres + "}";
    }
}

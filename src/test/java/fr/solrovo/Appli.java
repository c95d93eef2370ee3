package fr.solrovo;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;

/** Laisse finir les tâches de fond de l'application et ce qu'elles postent sur le thread principal. */
public class Attente {

    public static void finDesTaches() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int calme = 0;
        for (int i = 0; i < 1000 && calme < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            calme = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? calme + 1 : 0;
            Thread.sleep(10);
        }
    }
}

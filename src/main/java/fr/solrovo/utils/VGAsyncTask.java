package fr.solrovo.utils;

import android.os.AsyncTask;

/**
 * Base des tâches de l'application : doInBackground tourne en arrière-plan, puis onPostExecute
 * sur le thread principal.
 */
public abstract class VGAsyncTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Lance la tâche sur le pool de threads, pour qu'une tâche longue n'en bloque pas une autre.
	 */
	public void startTask() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}

/*
 * Talks to the server over HttpURLConnection: each public call builds a path, plus a JSON body for
 * publier and partage, and hands them to appel, which issues the request and wraps the JSON reply
 * in a VGResultFlux. getDatas sends the stored sync timestamp so that only changed sales come
 * back.
 */
package fr.solrovo.webservices;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import fr.solrovo.models.VGResultFlux;
import fr.solrovo.models.VGVideGrenier;
import fr.solrovo.utils.VGAppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Les appels au web service. Chaque méthode renvoie null si l'appel échoue.
 */
public class VGWebServices {

	/**
	 * Paths are appended to it directly, so the address must end with a slash; tests overwrite it
	 * with their stub server's address before starting the app.
	 */
	public static String URL_SERVEUR = "https://brocante-app.example/"; // adresse du serveur, images comprises

	/**
	 * Les vide-greniers modifiés depuis la dernière synchronisation (tous la première fois).
	 */
	public static VGResultFlux getDatas(Context context) {
		String timestamp = new VGAppPreferences(context).getTimestampDatas();
		try {
			// Before the first successful sync no timestamp is stored, so an empty value is sent,
			// which per the method's contract brings back every sale.
			return appel("getDatas?timestamp=" + URLEncoder.encode(timestamp == null ? "" : timestamp, "UTF-8"), null);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Les vide-greniers retirés, à supprimer de la base.
	 */
	public static VGResultFlux getDatasSupp(Context context) {
		return appel("getDatasSupp", null);
	}

	/**
	 * Signale un partage de l'application.
	 */
	public static VGResultFlux partage(Context context) {
		// An empty object still makes appel use POST, since only a null body means GET.
		return appel("partage", new JSONObject());
	}

	/**
	 * Propose un vide-grenier, avec sa photo quand il y en a une.
	 */
	public static VGResultFlux publier(Context context, VGVideGrenier videGrenier) {
		JSONObject vg = new JSONObject();
		try {
			vg.put("nom", videGrenier.getNom());
			vg.put("date", videGrenier.getDate());
			vg.put("heure_debut", videGrenier.getHeureDebut());
			vg.put("heure_fin", videGrenier.getHeureFin());
			vg.put("description", videGrenier.getDescriptionVG());
			vg.put("adresse", videGrenier.getAdresse());
			vg.put("code_postal", videGrenier.getCodePostal());
			vg.put("ville", videGrenier.getVille());
			vg.put("provenance", videGrenier.getProvenance());
			// With org.json, putting a null value removes the key, so fields that are not set are
			// simply left out of the posted object.
			Uri photo = videGrenier.getPhoto();
			if (photo != null) {
				InputStream is = context.getContentResolver().openInputStream(photo);
				// NO_WRAP keeps the Base64 text on a single line, with no line breaks inside the
				// JSON string.
				vg.put("photo", Base64.encodeToString(lire(is), Base64.NO_WRAP));
			}
		} catch (JSONException | IOException e) {
			return null;
		}
		return appel("publier", vg);
	}

	/**
	 * GET sans corps, POST du corps JSON sinon.
	 */
	private static VGResultFlux appel(String chemin, JSONObject corps) {
		HttpURLConnection connexion = null;
		try {
			connexion = (HttpURLConnection) new URL(URL_SERVEUR + chemin).openConnection();
			connexion.setConnectTimeout(15000);
			connexion.setReadTimeout(30000);
			if (corps != null) {
				connexion.setDoOutput(true);
				connexion.setRequestMethod("POST");
				connexion.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream os = connexion.getOutputStream();
				os.write(corps.toString().getBytes("UTF-8"));
				os.close();
			}
			// Any status other than 200, including other 2xx codes, is reported as a failure by
			// returning null.
			if (connexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			VGResultFlux resultFlux = new VGResultFlux();
			resultFlux.setResultDict(new JSONObject(new String(lire(connexion.getInputStream()), "UTF-8")));
			return resultFlux;
		} catch (IOException | JSONException e) {
			return null;
		} finally {
			if (connexion != null) {
				connexion.disconnect();
			}
		}
	}

	private static byte[] lire(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int readCount;
		// Copies in 4 KB chunks until read signals the end of the stream with -1, then closes the
		// stream it was given.
		while ((readCount = is.read(buffer)) > 0) {
			bos.write(buffer, 0, readCount);
		}
		is.close();
		return bos.toByteArray();
	}
}

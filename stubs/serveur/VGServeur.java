/*
 * Stand-in du web service de l'application (le vrai serveur ne peut être eu ici) : un petit
 * serveur HTTP sur 127.0.0.1, à un port libre, qui part d'un fichier JSON de vide-greniers.
 *   GET  getDatas?timestamp=T  les vide-greniers non retirés modifiés depuis T (tous sans T)
 *   GET  getDatasSupp          les vide-greniers retirés ("retire": true dans le fichier)
 *   POST publier               enregistre le vide-grenier envoyé (nouvel id_vg, date_maj
 *                              maintenant) et garde sa photo, servie en images_vg/<id>.png
 *   POST partage               compte les partages
 * Les timestamps sont des millisecondes. Démarrage seul : voir le README.
 */
package serveur;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VGServeur {

    private final HttpServer serveur;
    private final JSONArray videGreniers;
    private final Map<Integer, byte[]> images = new HashMap<>();
    private int prochainId = 1;
    public int partages;

    public VGServeur(File fichier) throws IOException, JSONException {
        videGreniers = new JSONObject(new String(Files.readAllBytes(fichier.toPath()), "UTF-8")).getJSONArray("videgreniers");
        for (int i = 0; i < videGreniers.length(); i++) {
            prochainId = Math.max(prochainId, videGreniers.getJSONObject(i).getInt("id_vg") + 1);
        }
        serveur = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serveur.createContext("/", this::repondre);
        serveur.start();
    }

    /** L'adresse à donner à VGWebServices.URL_SERVEUR. */
    public String getAdresse() {
        return "http://127.0.0.1:" + serveur.getAddress().getPort() + "/";
    }

    public void arreter() {
        serveur.stop(0);
    }

    private synchronized void repondre(HttpExchange echange) throws IOException {
        String chemin = echange.getRequestURI().getPath();
        try {
            if (chemin.equals("/getDatas")) {
                String requete = echange.getRequestURI().getRawQuery();
                String depuis = requete != null && requete.startsWith("timestamp=") ? URLDecoder.decode(requete.substring(10), "UTF-8") : "";
                long timestamp = depuis.isEmpty() ? Long.MIN_VALUE : Long.parseLong(depuis);
                envoyer(echange, 200, liste(false, timestamp).put("timestamp", String.valueOf(System.currentTimeMillis())).toString().getBytes("UTF-8"));
            } else if (chemin.equals("/getDatasSupp")) {
                envoyer(echange, 200, liste(true, Long.MIN_VALUE).toString().getBytes("UTF-8"));
            } else if (chemin.equals("/publier")) {
                JSONObject vg = new JSONObject(new String(echange.getRequestBody().readAllBytes(), "UTF-8"));
                int id = prochainId++;
                vg.put("id_vg", id).put("date_maj", String.valueOf(System.currentTimeMillis()));
                if (vg.has("photo")) {
                    images.put(id, Base64.getDecoder().decode((String) vg.remove("photo")));
                }
                videGreniers.put(vg);
                envoyer(echange, 200, new JSONObject().put("id_vg", id).toString().getBytes("UTF-8"));
            } else if (chemin.equals("/partage")) {
                partages++;
                envoyer(echange, 200, new JSONObject().put("partages", partages).toString().getBytes("UTF-8"));
            } else {
                byte[] image = chemin.startsWith("/images_vg/") && chemin.endsWith(".png")
                        ? images.get(Integer.valueOf(chemin.substring(11, chemin.length() - 4))) : null;
                envoyer(echange, image != null ? 200 : 404, image != null ? image : new byte[0]);
            }
        } catch (JSONException | NumberFormatException e) {
            envoyer(echange, 400, new byte[0]);
        }
    }

    private JSONObject liste(boolean retires, long depuis) throws JSONException {
        JSONArray resultat = new JSONArray();
        for (int i = 0; i < videGreniers.length(); i++) {
            JSONObject vg = videGreniers.getJSONObject(i);
            if (vg.optBoolean("retire") == retires && Long.parseLong(vg.getString("date_maj")) >= depuis) {
                resultat.put(vg);
            }
        }
        return new JSONObject().put("videgreniers", resultat);
    }

    private static void envoyer(HttpExchange echange, int code, byte[] corps) throws IOException {
        echange.sendResponseHeaders(code, corps.length == 0 ? -1 : corps.length);
        OutputStream os = echange.getResponseBody();
        os.write(corps);
        os.close();
    }

    public static void main(String[] args) throws Exception {
        VGServeur serveur = new VGServeur(new File(args.length > 0 ? args[0] : "stubs/serveur/exemple.json"));
        System.out.println("Serveur des vide-greniers : " + serveur.getAdresse());
    }
}

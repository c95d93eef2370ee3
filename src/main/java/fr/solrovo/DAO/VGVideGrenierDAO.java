/*
 * Static methods that read and write the vide_greniers table through a VGQueriesLibrary helper,
 * opened and closed again on every call. Every method follows the same pattern: it polls the
 * shared VGUtils.baseIsLocked flag every 100 ms until it is false, sets it, runs its SQL, closes
 * the helper, then clears the flag. saveDatas and deleteDatas take a JSONArray and respectively
 * insert or replace rows and delete rows by id_vg. The two getters select rows whose code_postal
 * starts with a department code and build VGVideGrenier objects in ascending date order.
 * cleanDatas deletes rows whose date sorts before today's.
 */
package fr.solrovo.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import fr.solrovo.models.VGVideGrenier;
import fr.solrovo.utils.VGUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VGVideGrenierDAO {

	/**
	 * ajouter des données
	 * @param videGreniers : les vide-greniers à ajouter
	 * @param context
	 */
	public static void saveDatas(JSONArray videGreniers, Context context) { 

		// Stays true while another method of this class holds the flag; the loop sleeps and
		// re-reads it, and an interrupt only prints its stack trace, so waiting goes on.
		boolean doTransaction = true;

		while (doTransaction) { // check if database is locked
			if (VGUtils.baseIsLocked) {
				try {					
					Thread.sleep(100);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			} else {
				doTransaction = false;
			}
		}

		// The flag is only a Java field checked and then set in two separate steps; the other
		// methods wait on it until the finally block below clears it.
		VGUtils.baseIsLocked = true;


		VGQueriesLibrary dbhVG = null;
		try {
			dbhVG = new VGQueriesLibrary(context);
			SQLiteDatabase bdV = dbhVG.getWritableDatabase();
			// The explicit transaction groups every row of the array into one COMMIT; on an
			// SQLException the COMMIT line is skipped.
			bdV.execSQL("BEGIN;");

			//creation  query
			String query = "INSERT OR REPLACE INTO vide_greniers (";
			// The column order here fixes the meaning of each index in valuesVG below, and the 13
			// placeholders match the 13 slots of that array.
			query += "id_vg, ";
			query += "ville, ";
			query += "adresse, ";
			query += "heure_debut, ";
			query += "heure_fin, ";
			query += "date, ";
			query += "description, ";
			query += "latitude, ";
			query += "longitude, ";
			query += "nom, ";
			query += "code_postal, ";
			query += "timestamp, ";
			query += "timestamp_maj ";
			query += ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";


			JSONObject vg = null;
			for (int i = 0; i < videGreniers.length(); i++) {

				try {
					vg = (JSONObject) videGreniers.get(i);
				} catch (JSONException e) {
					e.printStackTrace();
					vg = null;
				}

				if (vg != null) {
					// A field that is missing or of the wrong type only prints its stack trace and
					// leaves its slot null, so the row is still written with NULL in that column.
					String[] valuesVG = new String[13];
					try {
						valuesVG[0] = String.valueOf(vg.getInt("id_vg")); // id du vg
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						valuesVG[1] = vg.getString("ville"); // ville du vg
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						valuesVG[2] = vg.getString("adresse"); // adresse du vg
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						valuesVG[3] = vg.getString("heure_debut"); // heure de début du vg
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						valuesVG[4] = vg.getString("heure_fin"); // heure de fin du vg
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						valuesVG[5] = vg.getString("date"); // date du vg
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						valuesVG[6] = vg.getString("description"); // description du vg
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						valuesVG[7] = String.valueOf(vg.getDouble("latitude")); // latitude du vg
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						valuesVG[8] = String.valueOf(vg.getDouble("longitude")); // longitude du vg
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						valuesVG[9] = vg.getString("nom"); // nom du vg
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						valuesVG[10] = vg.getString("code_postal"); // code_postal du vg
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					SimpleDateFormat timeStampFormat;
					Date nowTime = null;
					// The date is parsed as day/month/year, so "25/12/2030" becomes the epoch
					// milliseconds of that midnight in the device's default time zone.
					timeStampFormat = new SimpleDateFormat("dd/MM/yyyy");
					
					try {
						nowTime = timeStampFormat.parse(vg.getString("date"));
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
					// A date that is missing or cannot be read leaves the timestamp slot null.
					valuesVG[11] = nowTime == null ? null : String.valueOf(nowTime.getTime()); // timestamp du vg
					try {
						valuesVG[12] = vg.getString("date_maj"); // timestamp de mise à jour du vg
					} catch (JSONException e) {
						e.printStackTrace();
					} 

					// OR REPLACE makes a repeated record overwrite a row it conflicts with on a
					// unique key instead of failing the whole batch.
					bdV.execSQL(query, valuesVG);
				}
			}
			bdV.execSQL("COMMIT;");
		} catch (SQLException e) {
			Log.v("VGVideGrenierDAO", "saveVG : " + e);
		} finally {
			if (dbhVG != null) {
				try {
					dbhVG.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Cleared in finally, so a failed insert still releases the flag for the next waiting
			// method.
			VGUtils.baseIsLocked = false;
		}


		return;
	}

	/**
	 * supprimer les données de vide-greniers
	 * @param videGreniersToDelete : les vide-greniers à supprimer
	 * @param context
	 */
	public static void deleteDatas(JSONArray videGreniersToDelete, Context context) {

		boolean doTransaction = true;

		while (doTransaction) { // check if database is locked
			if (VGUtils.baseIsLocked) {
				try {					
					Thread.sleep(100);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			} else {
				doTransaction = false;
			}
		}

		VGUtils.baseIsLocked = true;

		VGQueriesLibrary dbhVG = null;
		try {
			dbhVG = new VGQueriesLibrary(context);
			SQLiteDatabase bdV = dbhVG.getWritableDatabase();

			bdV.execSQL("BEGIN;");
			// The id list is inlined as integer text rather than bound, since getInt only yields
			// numbers; for [{"id_vg":5},{"id_vg":7}] the statement becomes "... IN (5,7)".
			String query = "DELETE FROM vide_greniers WHERE id_vg IN (";

			JSONObject singleVG = null;
			int cp = 0;
			for (int i = 0; i < videGreniersToDelete.length(); i++) {
				try {
					singleVG = (JSONObject) videGreniersToDelete.get(i);
				} catch (JSONException e) {
					e.printStackTrace();
					singleVG = null;
				}

				if (singleVG != null) {

					// cp counts the ids written, and decides whether a comma goes before the id.
					if (cp == 0) {
						try {
							query += singleVG.getInt("id_vg");
							cp++;
						} catch (JSONException e) {
							// identifiant absent : ignoré
						}
					} else {
						try {
							query += ","+singleVG.getInt("id_vg");
							cp++;
						} catch (JSONException e) {
							// identifiant absent : ignoré
						}
					}
				}
			}

			// Example with a first entry lacking id_vg, [{}, {"id_vg":3}]: the first is skipped
			// with cp still 0, so 3 gets no leading comma and the query ends "IN (3)".
			query += ")";
			// With no id the statement is not run. COMMIT still ends the transaction opened
			// above.
			if (cp>0) {
				bdV.execSQL(query);
			}

			bdV.execSQL("COMMIT;");

		} catch (SQLException e) {
			Log.v("VGVideGrenierDAO", "delete : " + e);

		} finally {
			if (dbhVG != null) {
				try {
					dbhVG.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Released in finally whether the delete succeeded or not.
			VGUtils.baseIsLocked = false;
		}

		return;
	}

	/**
	 * récupérer les vide-greniers d'un département
	 * @param codePostal : le code postal du deptartement
	 * @param context
	 * @return Array : la liste des vide-greniers
	 */
	public static ArrayList<VGVideGrenier> getVideGreniersForDepartement(Context context, String codePostal) {
		// Read-only, yet it takes the same flag as the writers, so no read overlaps a write from
		// this class.
		boolean doTransaction = true;

		while (doTransaction) { // check if database is locked
			if (VGUtils.baseIsLocked) {
				try {					
					Thread.sleep(100);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			} else {
				doTransaction = false;
			}
		}

		VGUtils.baseIsLocked = true;

		Cursor vgCursor = null;
		ArrayList<VGVideGrenier> videGreniers = new ArrayList<VGVideGrenier>();
		VGQueriesLibrary dbhVG = null;
		try {
			dbhVG = new VGQueriesLibrary(context);
			SQLiteDatabase bdVG = dbhVG.getReadableDatabase();


			// creating query
			String query = "SELECT COALESCE(id_vg, 0), ";
			// Each COALESCE turns NULL into '' or 0, so the cursor getters below never return null
			// and trim() on the name column always has a string.
			query += "COALESCE(ville, ''), ";
			query += "COALESCE(adresse, ''), ";
			query += "COALESCE(heure_debut, ''), ";
			query += "COALESCE(heure_fin, ''), ";
			query += "COALESCE(date, ''), ";
			query += "COALESCE(description, ''), ";
			query += "COALESCE(latitude, 0), ";
			query += "COALESCE(longitude, 0), ";
			query += "COALESCE(nom, ''), ";
			query += "COALESCE(code_postal, ''), ";
			query += "COALESCE(timestamp, ''), ";
			query += "COALESCE(timestamp_maj, '') ";
			// The code is bound as a LIKE prefix: '%%' is two wildcards, so "75" matches "75011"
			// and any code starting with 75.
			query += "FROM vide_greniers WHERE code_postal like ? ||'%%' ORDER BY date ASC";
			String prefix;
			// Corsica's 2A and 2B departments have postal codes beginning with 20, so both are
			// searched with the prefix "20".
			if (codePostal.equals("2A")||codePostal.equals("2B")) {
				prefix = "20";
			} else {
				prefix = codePostal;
			}

			// Columns 11 and 12, the two timestamps, are selected but never read into the model.
			vgCursor = bdVG.rawQuery(query, new String[] { prefix });
			VGVideGrenier vg;
			while (vgCursor.moveToNext()) {
				vg = new VGVideGrenier();
				vg.setIdVG(vgCursor.getInt(0));
				vg.setVille(vgCursor.getString(1));
				vg.setAdresse(vgCursor.getString(2));
				vg.setHeureDebut(vgCursor.getString(3));
				vg.setHeureFin(vgCursor.getString(4));
				vg.setDate(vgCursor.getString(5));
				vg.setDescriptionVG(vgCursor.getString(6));
				vg.setLatitude(vgCursor.getDouble(7));
				vg.setLongitude(vgCursor.getDouble(8));
				vg.setNom(vgCursor.getString(9).trim());
				vg.setCodePostal(vgCursor.getString(10));
				videGreniers.add(vg);
			}
		} catch (SQLException e) {
			Log.v("VGVideGrenierDAO", "error while getting vg : " + e);
		} finally {
			if (vgCursor != null) {
				vgCursor.close();
			}
			if (dbhVG != null) {				
				try {
					dbhVG.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Unlike the writers, the flag is cleared after the finally block rather than inside it.
		VGUtils.baseIsLocked = false;
		return videGreniers;
	}

	/**
	 * récupérer les vide-greniers de plusieurs départements
	 * @param codePostaux : les codes postaux des départements
	 * @param context
	 * @return Array : la liste des vide-greniers
	 */
	public static ArrayList<VGVideGrenier> getVideGreniersForDepartements(Context context, ArrayList<String> codePostaux) {
		boolean doTransaction = true;

		while (doTransaction) { // check if database is locked
			if (VGUtils.baseIsLocked) {
				try {					
					Thread.sleep(100);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			} else {
				doTransaction = false;
			}
		}

		VGUtils.baseIsLocked = true;

		Cursor vgCursor = null;
		ArrayList<VGVideGrenier> videGreniers = new ArrayList<VGVideGrenier>();
		VGQueriesLibrary dbhVG = null;
		try {
			dbhVG = new VGQueriesLibrary(context);
			SQLiteDatabase bdVG = dbhVG.getReadableDatabase();


			// creating query
			String query = "SELECT COALESCE(id_vg, 0), ";
			query += "COALESCE(ville, ''), ";
			query += "COALESCE(adresse, ''), ";
			query += "COALESCE(heure_debut, ''), ";
			query += "COALESCE(heure_fin, ''), ";
			query += "COALESCE(date, ''), ";
			query += "COALESCE(description, ''), ";
			query += "COALESCE(latitude, 0), ";
			query += "COALESCE(longitude, 0), ";
			query += "COALESCE(nom, ''), ";
			query += "COALESCE(code_postal, ''), ";
			query += "COALESCE(timestamp, ''), ";
			query += "COALESCE(timestamp_maj, '') ";
			query += "FROM vide_greniers WHERE ";
			
			// args collects one bound prefix per LIKE clause in the same order, so the
			// placeholders and values stay aligned.
			ArrayList<String> args = new ArrayList<String>();
			int c = 0;
			// c only decides whether the clause needs a leading OR; for ["13","2B"] the filter is
			// "(code_postal like ? ||'%%') OR (code_postal like ? ||'%%') " with args ["13","20"].
			for (String cp : codePostaux) {
				if (c == 0) {
					if (cp.equals("2A")||cp.equals("2B")) {
						query += "(code_postal like ? ||'%%') ";
						args.add("20");
					} else {
						query += "(code_postal like ? ||'%%') ";
						args.add(cp);
					}
				} else {
					if (cp.equals("2A")||cp.equals("2B")) {
						query += "OR (code_postal like ? ||'%%') ";
						args.add("20");
					} else {
						query += "OR (code_postal like ? ||'%%') ";
						args.add(cp);
					}
				}
				c++;
			}
			
			query += "ORDER BY date ASC";
			
			// The list is converted to the String[] that rawQuery binds by position.
			vgCursor = bdVG.rawQuery(query, args.toArray(new String[args.size()]));
			VGVideGrenier vg;
			while (vgCursor.moveToNext()) {
				vg = new VGVideGrenier();
				vg.setIdVG(vgCursor.getInt(0));
				vg.setVille(vgCursor.getString(1));
				vg.setAdresse(vgCursor.getString(2));
				vg.setHeureDebut(vgCursor.getString(3));
				vg.setHeureFin(vgCursor.getString(4));
				vg.setDate(vgCursor.getString(5));
				vg.setDescriptionVG(vgCursor.getString(6));
				vg.setLatitude(vgCursor.getDouble(7));
				vg.setLongitude(vgCursor.getDouble(8));
				vg.setNom(vgCursor.getString(9).trim());
				vg.setCodePostal(vgCursor.getString(10));
				videGreniers.add(vg);
			}
		} catch (SQLException e) {
			Log.v("VGVideGrenierDAO", "error while getting vg : " + e);
		} finally {
			if (vgCursor != null) {
				vgCursor.close();
			}
			if (dbhVG != null) {
				try {
					dbhVG.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Cleared after the finally block, as in the single-department getter.
		VGUtils.baseIsLocked = false;
		return videGreniers;
	}

	/**
	 * supprimer les données dont la date est dépassée
	 * @param context
	 */
	public static void cleanDatas(Context context) {

		boolean doTransaction = true;

		while (doTransaction) { // check if database is locked
			if (VGUtils.baseIsLocked) {
				try {					
					Thread.sleep(100);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			} else {
				doTransaction = false;
			}
		}

		VGUtils.baseIsLocked = true;

		VGQueriesLibrary dbhVG = null;
		try {
			dbhVG = new VGQueriesLibrary(context);
			SQLiteDatabase bdV = dbhVG.getWritableDatabase();

			bdV.execSQL("BEGIN;");
			// Today's date is inlined as a quoted literal, and the date column is compared with it
			// as text, character by character.
			String query = "DELETE FROM vide_greniers WHERE date < '";
			
			// Year/month/day order makes text order follow calendar order for strings in this same
			// format.
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
	        String formattedDate = df.format(new Date());

			query += formattedDate;
			query += "'";

			// Removes every row whose date text sorts before today's, all inside the transaction
			// opened above.
			bdV.execSQL(query);
			bdV.execSQL("COMMIT;");

		} catch (SQLException e) {
			Log.v("VGVideGrenierDAO", "delete : " + e);
		} finally {
			if (dbhVG != null) {
				try {
					dbhVG.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Cleared after the finally block, not inside it, as in the two getters.
		VGUtils.baseIsLocked = false;

		return;
	}

}

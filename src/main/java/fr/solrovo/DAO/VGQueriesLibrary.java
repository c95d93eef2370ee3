package fr.solrovo.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the database shipped in the assets. onCreate and onUpgrade do nothing and the version
 * stays 1, so the tables come only from the copied file.
 */
public class VGQueriesLibrary extends SQLiteOpenHelper {
	private static String DB_ASSET_NAME = "solrovo.sqlite"; // nom de la base dans les assets de l'application
	private static String DB_NAME = "lesvidegreniersv5.sqlite"; // nom de la base dans le répertoire système
	private static String DB_NAME_OLD = "lesvidegreniersv1.sqlite"; // ancien nom de la base dans le répertoire système
	private static String DB_NAME_OLD2 = "lesvidegreniersv2.sqlite"; // ancien nom 2 de la base dans le répertoire système
	private static String DB_NAME_OLD3 = "lesvidegreniersv2.sqlite"; // ancien nom 3 de la base dans le répertoire système
	private static String DB_NAME_OLD4 = "lesvidegreniersv4.sqlite"; // ancien nom 4 de la base dans le répertoire système
	public static String DB_PATH = "/data/data/fr.solrovo/databases/"; // emplacement de la base dans le système

	public VGQueriesLibrary(Context context) { // contructeur
		super(context, DB_NAME, null, 1);
	}

	/**
	 * Call this before any helper opens DB_NAME. Otherwise getWritableDatabase would create an
	 * empty file under that name, the file would then exist, and the asset copy would be skipped.
	 */
	public static void open(Context context) { // ouverture de la base
		// Le répertoire des bases de l'utilisateur courant, celui où le helper ouvre DB_NAME.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		File d = new File(DB_PATH+DB_NAME);

		// An existing file is never overwritten. A new asset reaches existing installs only when
		// DB_NAME changes.
		if (!d.exists()) { // si le fichier n'est pas présent dans le répertoire, on le copie depuis le dossier assets
			creerBase(context);
		}

		// Older file names are deleted only after the current file is in place.
		d = new File(DB_PATH+DB_NAME_OLD);

		if (d.exists()) { // supression de l'ancienne base si elle est toujours présente
			d.delete();
		}

		d = new File(DB_PATH+DB_NAME_OLD2);

		if (d.exists()) { // supression de l'ancienne base si elle est toujours présente
			d.delete();
		}

		d = new File(DB_PATH+DB_NAME_OLD3);

		if (d.exists()) { // supression de l'ancienne base si elle est toujours présente
			d.delete();
		}

		d = new File(DB_PATH+DB_NAME_OLD4);

		if (d.exists()) { // supression de l'ancienne base si elle est toujours présente
			d.delete();
		}
	}

	/**
	 * Copies in 1024-byte chunks. Any IOException deletes the partial file, so the next launch
	 * copies again, and becomes an Error, which aborts the caller.
	 */
	private static void creerBase(Context context) { // copie de la base sur le répertoire de l'application

		try {
			InputStream is = context.getAssets().open(DB_ASSET_NAME);
			File dir = new File(DB_PATH); 
			// mkdir creates only the last directory level, so its parent must already exist.
			dir.mkdir();
			File file = new File(DB_PATH+DB_NAME);
			file.createNewFile();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[1024]; // copie de la base des assets dans la base système
			int readCount; 
			while ((readCount = is.read(buffer)) > 0) {
				os.write(buffer, 0, readCount);
			}
			os.flush();
			os.close();
			is.close();
		} catch (IOException e) {
			new File(DB_PATH+DB_NAME).delete(); // une copie inachevée ne doit pas passer pour la base
			throw new Error("error while copying database : "+e.getLocalizedMessage());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}

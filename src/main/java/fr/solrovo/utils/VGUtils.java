package fr.solrovo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class VGUtils {

	/**
	 * Vrai pendant qu'une méthode de VGVideGrenierDAO utilise la base.
	 */
	public static boolean baseIsLocked = false;

	/**
	 * "samedi 3 mai" donne "Samedi 3 mai".
	 */
	public static String capitalized(String texte) {
		if (texte == null || texte.length() == 0) {
			return texte;
		}
		return texte.substring(0, 1).toUpperCase() + texte.substring(1);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Vrai si les permissions de la photo sont accordées ; sinon les demande avec le code 123,
	 * dont la réponse arrive dans VGMainActivity.onRequestPermissionsResult.
	 */
	public static boolean checkPermission(Activity activity) {
		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, permissions, 123);
				return false;
			}
		}
		return true;
	}

	/**
	 * Redresse la photo selon son orientation EXIF.
	 * @return la photo tournée ou retournée, ou null si cela échoue
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		Matrix matrix = new Matrix();
		switch (orientation) {
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.setRotate(180);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(-90);
			break;
		default: // normale ou inconnue : rien à changer
			return bitmap;
		}
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (RuntimeException | OutOfMemoryError e) {
			return null;
		}
	}
}

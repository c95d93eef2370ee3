/*
 * Drives the vide-grenier proposal form of the main activity under Robolectric, from its six
 * validated steps to the final publication. The setup registers a MediaStore provider, starts the
 * server and the activity, opens the form through its menu entry and keeps the fragment in
 * formulaire. Every lookup helper reads that field, so a test that replaces the form must reassign
 * it first. Fields are filled by setting text and by calling the date and time picker callbacks
 * directly. Photos come back through results handed to the activity shadow, and alerts are checked
 * and cleared one at a time.
 */
package fr.solrovo;

import static fr.solrovo.Appli.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import fr.solrovo.DAO.VGVideGrenierDAO;
import fr.solrovo.activities.VGMainActivity;
import fr.solrovo.fragments.VGProposerFragment;
import fr.solrovo.models.VGVideGrenier;
import serveur.VGServeur;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics mode makes Bitmap.compress and BitmapFactory work on real encoded bytes, which
 * both the JPEG written by photo and the PNG size check need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProposerTest {

    /**
     * Granted to the application shadow before the camera or gallery is used, and passed back
     * unchanged to onRequestPermissionsResult when a test makes the form ask for them.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
    private VGMainActivity activity;
    /**
     * Set in the setup and again by the permission test; vue, and so every helper built on it,
     * looks up views in this fragment only.
     */
    private VGProposerFragment formulaire;
    /**
     * Kept so a test can stop it and make the publication fail.
     */
    private VGServeur serveur;

    /**
     * Le MediaStore de l'appareil, que l'hôte ne fournit pas : il enregistre le fichier que
     * l'appareil photo doit remplir, et donne la colonne DATA de la photo choisie en galerie.
     */
    public static class MediaStoreDuTest extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself, so tests reach it only through
         * the class; photo is what query returns, fichierAppareil is what call last received, and
         * neither is reset between tests.
         */
        static String photo, fichierAppareil;

        public boolean onCreate() {
            // Returning true reports the provider as ready to serve.
            return true;
        }

        /**
         * The method name and extras are ignored: whatever the caller sends, the argument is kept
         * as the path the camera must write, and the answer always holds the same media Uri under
         * EXTRA_STREAM.
         */
        public Bundle call(String methode, String argument, Bundle extras) {
            fichierAppareil = argument;
            Bundle reponse = new Bundle();
            reponse.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return reponse;
        }

        /**
         * Uri, projection, selection and order are ignored: every query gets one row whose DATA
         * column is photo, so a null photo yields a null path, the case the gallery test uses for
         * a picture with no file.
         */
        public Cursor query(Uri uri, String[] colonnes, String selection, String[] arguments, String ordre) {
            MatrixCursor ligne = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            ligne.addRow(new Object[] { photo });
            return ligne;
        }

        /**
         * The remaining operations change nothing: no type, no inserted Uri, zero rows deleted or
         * updated.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues valeurs) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] arguments) {
            return 0;
        }

        public int update(Uri uri, ContentValues valeurs, String selection, String[] arguments) {
            return 0;
        }
    }

    @Before
    public void ouvrirLeFormulaire() throws Exception {
        // Registered before the activity starts, so that any MediaStore access the app makes
        // reaches MediaStoreDuTest.
        Robolectric.setupContentProvider(MediaStoreDuTest.class, MediaStore.AUTHORITY);
        serveur = serveur();
        activity = demarrer();
        activity.findViewById(R.id.proposerMenuLayout).performClick();
        // Lets the fragment change started by the click finish before the current fragment is
        // read.
        attendre();
        formulaire = (VGProposerFragment) activity.getCurrentFragment();
    }

    private View vue(int id) {
        // Searches formulaire's own view, so it follows that field rather than whatever fragment
        // is on screen.
        return formulaire.getView().findViewById(id);
    }

    /**
     * Sets the text directly, without key events; an id that is not a TextView fails on the cast.
     */
    private void saisir(int id, String texte) {
        ((TextView) vue(id)).setText(texte);
    }

    private void cliquer(int id) throws Exception {
        vue(id).performClick();
        // Waits so the work the click starts, such as a fragment change or a dialog, is done
        // before the caller asserts.
        attendre();
    }

    private void message(int texte) {
        assertEquals(activity.getString(texte), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Clears the record of alerts, so the next check cannot pass on this same dialog.
        ShadowAlertDialog.reset();
    }

    private void choisirDate(Calendar jour) throws Exception {
        // The click shows a DatePickerFragment tagged "datePicker" in the form's child manager;
        // its onDateSet is then called with a null picker, and Calendar.MONTH is already the
        // 0-based month Android's date callback uses.
        cliquer(R.id.dateEditText);
        ((VGProposerFragment.DatePickerFragment) formulaire.getChildFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, jour.get(Calendar.YEAR), jour.get(Calendar.MONTH), jour.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same pattern for the two time fields, the caller naming the tag of the picker its field
     * opens, "timePickerDebut" or "timePickerFin".
     */
    private void choisirHeure(int champ, String tag, int heure, int minute) throws Exception {
        cliquer(champ);
        ((VGProposerFragment.TimePickerFragment) formulaire.getChildFragmentManager().findFragmentByTag(tag)).onTimeSet(null, heure, minute);
    }

    /**
     * Passes steps one to four with valid values, each Suivant click validating its step. The
     * times 9:05 and 17:30 come back as "09h05" and "17h30" in the camera test, and postal code
     * 33000 is why that test reads department "33".
     */
    private void remplirLesQuatrePremieresEtapes(Calendar jour) throws Exception {
        saisir(R.id.nomEditText, "Vide-grenier de l'école");
        choisirDate(jour);
        cliquer(R.id.suivant1TextView);
        choisirHeure(R.id.heureDebutEditText, "timePickerDebut", 9, 5);
        choisirHeure(R.id.heureFinEditText, "timePickerFin", 17, 30);
        cliquer(R.id.suivant2TextView);
        saisir(R.id.descriptionVGEditText, "Dans la cour de l'école.");
        cliquer(R.id.suivant3TextView);
        saisir(R.id.adresseEditText, "2 rue des Écoles");
        saisir(R.id.codePostalEditText, "33000");
        saisir(R.id.villeEditText, "Bordeaux");
        cliquer(R.id.suivant4TextView);
        // Fails here if any earlier step refused its values and held the form back.
        assertEquals(5, formulaire.etape);
    }

    /** Une photo JPEG de 40 x 20 dont l'EXIF dit de la tourner. */
    private void photo(String chemin, int orientation) throws Exception {
        // The pixels are written unturned, 40 wide and 20 high; only the orientation tag added
        // afterwards asks for the quarter turn, so a portrait result can only come from reading
        // that tag.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream fos = new FileOutputStream(chemin)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        // ExifInterface reopens the JPEG just written and saveAttributes rewrites it with the tag,
        // so the file must exist first.
        ExifInterface exif = new ExifInterface(chemin);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    /** Appuie sur « ajouter une photo » ou sur la photo déjà là, puis choisit dans la liste. */
    private void choisirPhoto(int vueImage, int choix) throws Exception {
        // Item 0 of the list starts the camera and item 1 the gallery, as the intents checked by
        // the tests show.
        cliquer(vueImage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choix);
        attendre();
    }

    private void verifierPhotoRedressee(String chemin) {
        // inJustDecodeBounds makes decodeFile read only the header, filling outMimeType, outWidth
        // and outHeight without decoding pixels.
        BitmapFactory.Options taille = new BitmapFactory.Options();
        taille.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(chemin, taille);
        assertEquals("image/png", taille.outMimeType);
        // The 40 by 20 source turned a quarter, by 90 or by 270 degrees, is 20 by 40; the expected
        // 10 by 20 is half of that on each side, so the result must be both turned and halved.
        assertEquals(Arrays.asList(10, 20), Arrays.asList(taille.outWidth, taille.outHeight));
        assertEquals(View.VISIBLE, vue(R.id.vgImageView).getVisibility());
        assertEquals(View.INVISIBLE, vue(R.id.ajoutImageTextView).getVisibility());
    }

    /**
     * Camera path end to end: the photo is written where the form asked, straightened in place,
     * kept through a cancelled retake, published, then found both in the next sync and as the
     * server's image for the new id.
     */
    @Test
    public void proposerUnVideGrenierAvecUnePhotoDeLAppareilLePublie() throws Exception {
        // Granted up front, so the camera starts without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        Calendar jour = Calendar.getInstance();
        // Ten days ahead; jour(10) below must give the same string as the date stored for this
        // choice.
        jour.add(Calendar.DAY_OF_MONTH, 10);
        remplirLesQuatrePremieresEtapes(jour);

        choisirPhoto(R.id.ajoutImageTextView, 0);
        ShadowActivity.IntentForResult appareil = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, appareil.intent.getAction());
        // The path the form handed to the provider's call; the test plays the camera by writing
        // the JPEG there before returning a result.
        String chemin = MediaStoreDuTest.fichierAppareil;
        photo(chemin, ExifInterface.ORIENTATION_ROTATE_90);
        // The result carries an empty Intent, so the form has to use the file it already named
        // rather than any data in the result.
        shadowOf(activity).receiveResult(appareil.intent, Activity.RESULT_OK, new Intent());
        attendre();
        // Same path as the JPEG, and verifierPhotoRedressee then finds a PNG there, so the
        // straightened image replaces the captured file in place.
        assertEquals(chemin, formulaire.mImageUri.getPath());
        verifierPhotoRedressee(chemin);

        // Un second passage à l'appareil, annulé, garde la photo prise.
        choisirPhoto(R.id.vgImageView, 0);
        ShadowActivity.IntentForResult annule = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with null data must leave mImageUri and the shown photo as they were,
        // which the byte comparison with the server below relies on.
        shadowOf(activity).receiveResult(annule.intent, Activity.RESULT_CANCELED, null);
        attendre();

        cliquer(R.id.suivant5TextView);
        saisir(R.id.emailEditText, "marie@exemple.fr");
        cliquer(R.id.suivant6TextView);
        // The thank-you alert shows the publication went through; the loading layout must be
        // hidden again afterwards.
        message(R.string.Merci_pour_votre_contribution);
        assertEquals(View.INVISIBLE, activity.mainLoadingLayout.getVisibility());

        // La synchronisation suivante apporte le vide-grenier publié, et le serveur sert sa photo.
        activity.new GetDatas().startTask();
        attendre();
        // Department "33" is the first two digits of postal code 33000; the published entry is
        // expected first there.
        VGVideGrenier publie = VGVideGrenierDAO.getVideGreniersForDepartement(activity, "33").get(0);
        assertEquals(Arrays.asList("Vide-grenier de l'école", jour(10), "09h05", "17h30", "Dans la cour de l'école.", "2 rue des Écoles", "Bordeaux"),
                Arrays.asList(publie.getNom(), publie.getDate(), publie.getHeureDebut(), publie.getHeureFin(), publie.getDescriptionVG(), publie.getAdresse(), publie.getVille()));
        // The photo sent with the entry is served under images_vg/<id>.png and must match the
        // local straightened file byte for byte.
        try (InputStream image = new URL(fr.solrovo.webservices.VGWebServices.URL_SERVEUR + "images_vg/" + publie.getIdVG() + ".png").openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(chemin).toPath()), image.readAllBytes());
        }
    }

    /**
     * Confirming the thank-you alert replaces the form with a new instance at step 1, and the
     * activity's proposerFragment must point to that new one. No permission is granted and no
     * photo chosen, so publication goes through without a photo.
     */
    @Test
    public void apresLeMerciUnFormulaireNeufSAffiche() throws Exception {
        remplirLesQuatrePremieresEtapes(Calendar.getInstance());
        cliquer(R.id.suivant5TextView);
        saisir(R.id.emailEditText, "marie@exemple.fr");
        cliquer(R.id.suivant6TextView);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        attendre();
        VGProposerFragment neuf = (VGProposerFragment) activity.getCurrentFragment();
        assertNotSame(formulaire, neuf);
        assertEquals(1, neuf.etape);
        assertSame(neuf, activity.proposerFragment);
    }

    /**
     * With the server stopped, sending step 6 shows the failure alert, hides the loading layout
     * and leaves the same form instance with the typed email still in place.
     */
    @Test
    public void unePublicationQuiEchoueLeDitEtGardeLeFormulaire() throws Exception {
        remplirLesQuatrePremieresEtapes(Calendar.getInstance());
        cliquer(R.id.suivant5TextView);
        saisir(R.id.emailEditText, "marie@exemple.fr");
        serveur.arreter();
        cliquer(R.id.suivant6TextView);
        message(R.string.La_publication_a_echoue);
        assertEquals(View.INVISIBLE, activity.mainLoadingLayout.getVisibility());
        assertSame(formulaire, activity.getCurrentFragment());
        assertEquals("marie@exemple.fr", ((TextView) vue(R.id.emailEditText)).getText().toString());
    }

    /**
     * Gallery path: item 1 opens a chooser wrapping ACTION_PICK, the chosen content Uri is
     * resolved through the provider's DATA column, and the form keeps a straightened copy while
     * the picked file stays untouched.
     */
    @Test
    public void laPhotoDeLaGalerieEstRedressee() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        remplirLesQuatrePremieresEtapes(Calendar.getInstance());
        choisirPhoto(R.id.ajoutImageTextView, 1);
        ShadowActivity.IntentForResult galerie = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent is a chooser, so the pick intent is read from its EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) galerie.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File fichier = File.createTempFile("galerie", ".jpg");
        photo(fichier.getPath(), ExifInterface.ORIENTATION_ROTATE_270);
        // Kept to show below that the source file is not rewritten.
        byte[] original = Files.readAllBytes(fichier.toPath());
        Uri choisie = Uri.parse("content://media/external/images/media/7");
        // query answers any Uri with this path, so the content Uri returned below resolves to the
        // temporary JPEG.
        MediaStoreDuTest.photo = fichier.getPath();
        shadowOf(activity).receiveResult(galerie.intent, Activity.RESULT_OK, new Intent().setData(choisie));
        attendre();
        // La photo de l'utilisateur reste telle quelle ; c'est une copie redressée qui est choisie.
        assertArrayEquals(original, Files.readAllBytes(fichier.toPath()));
        // mImageUri now names another file, which must hold the PNG straightened from the
        // 270-degree source.
        verifierPhotoRedressee(formulaire.mImageUri.getPath());

        // Une photo sans fichier derrière elle s'affiche et se garde telle quelle.
        MediaStoreDuTest.photo = null;
        choisirPhoto(R.id.vgImageView, 1);
        galerie = shadowOf(activity).getNextStartedActivityForResult();
        // Same Uri again, but the provider now gives a null path, so there is no file to read or
        // copy.
        shadowOf(activity).receiveResult(galerie.intent, Activity.RESULT_OK, new Intent().setData(choisie));
        attendre();
        assertEquals(View.INVISIBLE, activity.mainLoadingLayout.getVisibility());
        // With no file, the content Uri itself is kept as the photo.
        assertEquals(choisie, formulaire.mImageUri);
    }

    /**
     * Without the permissions, choosing the camera asks for them with request code 123 and starts
     * nothing else; once onRequestPermissionsResult reports both granted under that code, the
     * capture intent starts.
     */
    @Test
    public void lAppareilSOuvreQuandLaPermissionEstAccordeeApresLaDemande() throws Exception {
        activity.findViewById(R.id.accueilMenuLayout).performClick();
        attendre();
        // The form is reached through goProposer instead of the menu, and formulaire is reassigned
        // because every helper reads views from it.
        activity.goProposer();
        attendre();
        formulaire = (VGProposerFragment) activity.getCurrentFragment();
        remplirLesQuatrePremieresEtapes(Calendar.getInstance());

        choisirPhoto(R.id.ajoutImageTextView, 0);
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivityForResult(); // la demande de permission
        // Nothing follows the permission request: the camera has not started yet.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // The grant goes on the shadow first, so any permission check made by the callback sees it
        // too.
        activity.onRequestPermissionsResult(123, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Each step refuses to advance with a message for its first missing field, in field order, and
     * a step header reopens only a step already reached.
     */
    @Test
    public void chaqueEtapeDemandeSesChamps() throws Exception {
        // Step 3 has not been reached yet, so its header leaves the form on step 1.
        cliquer(R.id.etap3TextView);
        assertEquals(1, formulaire.etape);

        cliquer(R.id.suivant1TextView);
        message(R.string.Le_nom_est_obligatoire);
        saisir(R.id.nomEditText, "VG");
        cliquer(R.id.suivant1TextView);
        message(R.string.La_date_est_obligatoire);
        cliquer(R.id.dateEditText);
        ((DialogFragment) formulaire.getChildFragmentManager().findFragmentByTag("datePicker")).dismiss();
        cliquer(R.id.suivant1TextView);
        message(R.string.La_date_est_obligatoire);
        choisirDate(Calendar.getInstance());
        cliquer(R.id.suivant1TextView);

        cliquer(R.id.suivant2TextView);
        message(R.string.Heure_debut_obligatoire);
        choisirHeure(R.id.heureDebutEditText, "timePickerDebut", 8, 0);
        cliquer(R.id.suivant2TextView);
        message(R.string.Heure_fin_obligatoire);
        choisirHeure(R.id.heureFinEditText, "timePickerFin", 18, 0);
        cliquer(R.id.suivant2TextView);

        cliquer(R.id.suivant3TextView);
        message(R.string.La_description_est_obligatoire);
        saisir(R.id.descriptionVGEditText, "Description");
        cliquer(R.id.suivant3TextView);

        cliquer(R.id.suivant4TextView);
        message(R.string.L_adresse_est_obligatoire);
        saisir(R.id.adresseEditText, "Place");
        cliquer(R.id.suivant4TextView);
        message(R.string.Le_code_postal_est_obligatoire);
        saisir(R.id.codePostalEditText, "75001");
        cliquer(R.id.suivant4TextView);
        message(R.string.La_ville_est_obligatoire);
        saisir(R.id.villeEditText, "Paris");
        cliquer(R.id.suivant4TextView);
        cliquer(R.id.suivant5TextView);

        cliquer(R.id.suivant6TextView);
        message(R.string.L_email_est_obligatoire);
        // A non-empty text that is not an address gives the invalid message and keeps the form on
        // step 6.
        saisir(R.id.emailEditText, "pas un email");
        cliquer(R.id.suivant6TextView);
        message(R.string.L_email_est_invalide);
        assertEquals(6, formulaire.etape);

        // Les étapes déjà atteintes se rouvrent par leur en-tête.
        cliquer(R.id.etap3TextView);
        assertEquals(3, formulaire.etape);
    }
}

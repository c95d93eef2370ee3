/*
 * Runs a six-step form for proposing an event: name and date, start and end times, description,
 * address with postal code and city, an optional photo, and a contact email. Each loadEtapeN
 * method highlights its tab, shows only its own layout, re-binds that step's views and listeners,
 * and raises maxEtape. The tabs use maxEtape to decide which steps can be reopened. Values are
 * copied into shared fields only when a step's button passes validation, and the date and time
 * picker dialogs write straight into those fields. Camera or gallery results go to the GetImage
 * task, which corrects orientation and updates mImageUri. The last step builds a VGVideGrenier
 * from the fields and sends it with the Publier task.
 */
package fr.solrovo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fr.solrovo.R;
import fr.solrovo.activities.VGMainActivity;
import fr.solrovo.models.VGResultFlux;
import fr.solrovo.models.VGVideGrenier;
import fr.solrovo.utils.VGAsyncTask;
import fr.solrovo.utils.VGFonts;
import fr.solrovo.utils.VGUtils;
import fr.solrovo.webservices.VGWebServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Must be hosted by a VGMainActivity: onAttach casts the context to it, and the loading overlay,
 * proposerFragment and setFragment used below all belong to that activity.
 */
public class VGProposerFragment extends Fragment {

	////////////////////////
	//     VARIABLES      //
	////////////////////////

	//Activity 
	private VGMainActivity activity ;

	//Layout
	private LinearLayout etape1Layout, etape2Layout, etape3Layout, etape4Layout, etape5Layout, etape6Layout ;

	//Views
	private TextView etape1TextView, etape2TextView, etape3TextView, etape4TextView, etape5TextView, etape6TextView, heureDebutEditText, heureFinEditText, ajoutImageTextView ;
	/**
	 * Assigned only in loadEtape5, so GetImage.onPostExecute relies on step 5 having been loaded.
	 * The photo dialog can only be opened from that step.
	 */
	private ImageView vgImageView ;
	private EditText nomEditText ;

	//Var
	public int etape, maxEtape ;
	/**
	 * Written only by DatePickerFragment.onDateSet, as midnight local time of the chosen day. It
	 * stays null until a date is chosen, and step 1 will not go on while it is null.
	 */
	public Date selectDate ;
	/**
	 * heureDebut and heureFin are "HHhmm" strings set by TimePickerFragment and stay null until
	 * picked. The other four are copied from their fields only when their step's "suivant" check
	 * passes, so they always hold the last accepted text.
	 */
	public String heureDebut, heureFin, descriptionVG, adresse, codePostal, ville ;
	/**
	 * Set only once step 1 validates. loadEtape1 uses it to refill the name field when the step is
	 * shown again.
	 */
	private String nom ;

	//Var
	private String userChoosenTask ;
	/**
	 * Holds the chosen photo: a file URI after the camera or for the rotated copy of a gallery
	 * photo, the gallery's content URI when no copy was written, null when none.
	 */
	public Uri mImageUri;    
	/**
	 * The file the camera is asked to fill. It becomes mImageUri only once the capture returns.
	 */
	private Uri mCameraUri;

	/**
	 * The PICK_FROM_* values tell GetImage where an image came from. SELECT_FILE and
	 * REQUEST_CAMERA are the request codes that onActivityResult dispatches on. The two sets are
	 * separate, so the values may differ.
	 */
	public final static int PICK_FROM_CAMERA_ETAPE = 1 ;
	public final static int PICK_FROM_FILE_ETAPE = 2 ;
	public final static int SELECT_FILE = 12 ;
	public final static int REQUEST_CAMERA = 13 ;

	//Ads
	private InterstitialAd mInterstitialAd;

	/**
	 * Read only by createSaveUri, where JPEG becomes the "jpeg" extension and the "image/jpeg"
	 * MIME type.
	 */
	private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG ;

	////////////////////////
	// OVERRIDE FRAGMENT  //
	////////////////////////

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Throws ClassCastException if the host activity is not a VGMainActivity.
		this.activity = (VGMainActivity)context;
		// The form on screen is the one that receives the permission answer, however it was opened.
		this.activity.proposerFragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_proposer, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs here rather than in onCreateView because initViews and every loadEtapeN call
		// getView(), which is only non-null once onCreateView has returned.
		initViews();
	}

	//////////////////////////
	// INIT VIEW FONCTIONS  //
	//////////////////////////

	public void initViews(){
		// Binds the six tabs once. Each tab after the first opens its step only when maxEtape has
		// reached that step, so the user can go back, and can go forward again only as far as they
		// have already been.
		TextView titreTextView = (TextView)getView().findViewById(R.id.titreTextView);
		titreTextView.setTypeface(VGFonts.getOswaldBold(activity));

		etape1TextView = (TextView)getView().findViewById(R.id.etap1TextView);
		etape1TextView.setTypeface(VGFonts.getOswaldBold(activity));

		etape2TextView = (TextView)getView().findViewById(R.id.etap2TextView);
		etape2TextView.setTypeface(VGFonts.getOswaldBold(activity));

		etape3TextView = (TextView)getView().findViewById(R.id.etap3TextView);
		etape3TextView.setTypeface(VGFonts.getOswaldBold(activity));

		etape4TextView = (TextView)getView().findViewById(R.id.etap4TextView);
		etape4TextView.setTypeface(VGFonts.getOswaldBold(activity));

		etape5TextView = (TextView)getView().findViewById(R.id.etap5TextView);
		etape5TextView.setTypeface(VGFonts.getOswaldBold(activity));

		etape6TextView = (TextView)getView().findViewById(R.id.etap6TextView);
		etape6TextView.setTypeface(VGFonts.getOswaldBold(activity));

		etape1Layout = (LinearLayout)getView().findViewById(R.id.etape1Layout);
		etape2Layout = (LinearLayout)getView().findViewById(R.id.etape2Layout);
		etape3Layout = (LinearLayout)getView().findViewById(R.id.etape3Layout);
		etape4Layout = (LinearLayout)getView().findViewById(R.id.etape4Layout);
		etape5Layout = (LinearLayout)getView().findViewById(R.id.etape5Layout);
		etape6Layout = (LinearLayout)getView().findViewById(R.id.etape6Layout);

		// Tab 1 needs no gate, because initViews ends by calling loadEtape1, which raises maxEtape
		// to at least 1.
		etape1TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadEtape1();
			}
		});

		etape2TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: after reaching step 4 and going back to step 2, maxEtape is still 4, so
				// tabs 3 and 4 open directly, while tabs 5 and 6 do nothing.
				if(maxEtape >= 2){
					loadEtape2();				
				}
			}
		});  

		etape3TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(maxEtape >= 3){
					loadEtape3();		
				}
			}
		});

		etape4TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(maxEtape >= 4){
					loadEtape4();	
				}
			}
		});

		etape5TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(maxEtape >= 5){
					loadEtape5();
				}
			}
		});

		etape6TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(maxEtape >= 6){
					loadEtape6();
				}
			}
		});

		// A new fragment has maxEtape 0, the int default, so the form always starts at step 1.
		loadEtape1();
	}

	////////////////////////
	//   ETAPES GENERALE  //
	////////////////////////

	public void loadEtape1(){
		// etape records the step on screen. maxEtape is only ever raised, with the same "if less
		// than N" test in every loadEtapeN, so it never goes back down.
		etape = 1 ;

		// Example: reopening step 1 with maxEtape 5 leaves it at 5.
		if(maxEtape < 1){
			maxEtape = 1 ;
		}

		//Backgrounds
		etape1TextView.setBackground(getResources().getDrawable(R.drawable.etape_selected));
		// Every loadEtapeN repaints all six tabs and sets the visibility of all six layouts.
		// Showing a step therefore takes exactly one call, whatever step was shown before.
		etape2TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape3TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape4TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape5TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape6TextView.setBackground(getResources().getDrawable(R.drawable.etape));

		//Text color
		etape1TextView.setTextColor(getResources().getColor(R.color.colorAccent));
		etape2TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape3TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape4TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape5TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape6TextView.setTextColor(getResources().getColor(R.color.color_etape));

		//Layout visibility
		etape1Layout.setVisibility(View.VISIBLE);
		etape2Layout.setVisibility(View.GONE);
		etape3Layout.setVisibility(View.GONE);
		etape4Layout.setVisibility(View.GONE);
		etape5Layout.setVisibility(View.GONE);
		etape6Layout.setVisibility(View.GONE);

		//Views 
		TextView etape1NomTextView = (TextView)getView().findViewById(R.id.etape1NomTextView);
		etape1NomTextView.setTypeface(VGFonts.getOswaldRegular(activity));

		// A local copy that the "suivant" listener below captures. Each call to loadEtape1 looks
		// the view up again and replaces the listeners.
		final EditText nomEditText = (EditText)getView().findViewById(R.id.nomEditText);
		nomEditText.setTypeface(VGFonts.getOswaldRegular(activity));

		// Only a non-empty accepted name is written back. Otherwise the field keeps whatever text
		// it currently holds.
		if(this.nom != null && this.nom.length() > 0){
			nomEditText.setText(this.nom);
		}

		//Views 
		TextView etape1DateTextView = (TextView)getView().findViewById(R.id.etape1DateTextView);
		etape1DateTextView.setTypeface(VGFonts.getOswaldRegular(activity));

		// A TextView used as a button. Its text is set only by DatePickerFragment.onDateSet, not
		// here.
		final TextView dateEditText = (TextView)getView().findViewById(R.id.dateEditText);
		dateEditText.setTypeface(VGFonts.getOswaldRegular(activity));
		dateEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is given the label to update and this fragment to store the date in.
				// Both are plain fields that must be set before show.
				DatePickerFragment date = new DatePickerFragment();
				date.dateEditText = dateEditText ;
				date.proposerFragment = VGProposerFragment.this ;

				//Set Date
				if(selectDate != null){
					date.date = selectDate ;
				}else{
					// With no date yet, the picker opens on today. selectDate stays null until a
					// date is chosen, so the date check in "suivant" still asks for one.
					date.date = new Date();
				}

				// Shown through the child fragment manager, so the dialog belongs to this
				// fragment.
				date.show(getChildFragmentManager(), "datePicker");
			}
		});

		//Views 
		TextView suivant1TextView = (TextView)getView().findViewById(R.id.suivant1TextView);
		suivant1TextView.setTypeface(VGFonts.getOswaldBold(activity));
		suivant1TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first, so an alert or the next step is not covered by it.
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nomEditText.getWindowToken(), 0);

				// The name is checked before the date, so only the first missing item is reported.
				// Fixing the name and pressing again then reports a missing date.
				if(nomEditText.getText().length() == 0){
					new AlertDialog.Builder(activity)
					.setMessage(getString(R.string.Le_nom_est_obligatoire))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
						}
					})
					.show();
				}else{
					if(selectDate == null){
						new AlertDialog.Builder(activity)
						.setMessage(getString(R.string.La_date_est_obligatoire))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { 
							}
						})
						.show();
					}else{
						// nom is stored only after both checks pass, so an empty name never
						// replaces the last accepted one.
						nom = nomEditText.getText().toString();

						//ok
						loadEtape2();
					}
				}
			}
		});	
	}

	/**
	 * Step 2 gathers the start and end times. Both are chosen through TimePickerFragment rather
	 * than typed.
	 */
	public void loadEtape2(){
		etape = 2 ;

		if(maxEtape < 2){
			maxEtape = 2 ;
		}

		//Backgrounds
		etape1TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape2TextView.setBackground(getResources().getDrawable(R.drawable.etape_selected));
		etape3TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape4TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape5TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape6TextView.setBackground(getResources().getDrawable(R.drawable.etape));

		//Text color
		etape1TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape2TextView.setTextColor(getResources().getColor(R.color.colorAccent));
		etape3TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape4TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape5TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape6TextView.setTextColor(getResources().getColor(R.color.color_etape));

		//Layout visibility
		etape1Layout.setVisibility(View.GONE);
		etape2Layout.setVisibility(View.VISIBLE);
		etape3Layout.setVisibility(View.GONE);
		etape4Layout.setVisibility(View.GONE);
		etape5Layout.setVisibility(View.GONE);
		etape6Layout.setVisibility(View.GONE);

		//Views 
		TextView etape2NomTextView = (TextView)getView().findViewById(R.id.etape2NomTextView);
		etape2NomTextView.setTypeface(VGFonts.getOswaldRegular(activity));

		// Kept in a field, unlike most views, because TimePickerFragment.onTimeSet writes the
		// chosen time into heureDebutEditText and heureFinEditText.
		heureDebutEditText = (TextView)getView().findViewById(R.id.heureDebutEditText);
		heureDebutEditText.setTypeface(VGFonts.getOswaldRegular(activity));
		heureDebutEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				TimePickerFragment newFragment = new TimePickerFragment();
				newFragment.proposerFragment = VGProposerFragment.this ;
				// type 1 means start time and type 2 means end time. onTimeSet switches on these
				// exact values.
				newFragment.type = 1 ;
				newFragment.show(getChildFragmentManager(), "timePickerDebut");
			}
		});

		//Views 
		TextView etape2HeureFinTextView = (TextView)getView().findViewById(R.id.etape2HeureFinTextView);
		etape2HeureFinTextView.setTypeface(VGFonts.getOswaldRegular(activity));

		heureFinEditText = (TextView)getView().findViewById(R.id.heureFinEditText);
		heureFinEditText.setTypeface(VGFonts.getOswaldRegular(activity));
		heureFinEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				TimePickerFragment newFragment = new TimePickerFragment();
				newFragment.proposerFragment = VGProposerFragment.this ;
				newFragment.type = 2 ;
				newFragment.show(getChildFragmentManager(), "timePickerFin");
			}
		});

		//Views 
		TextView suivant2TextView = (TextView)getView().findViewById(R.id.suivant2TextView);
		suivant2TextView.setTypeface(VGFonts.getOswaldBold(activity));
		suivant2TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only presence is checked, start time first. Both values come from the picker, so
				// they are already in "HHhmm" form.
				if(heureDebut == null){
					new AlertDialog.Builder(activity)
					.setMessage(getString(R.string.Heure_debut_obligatoire))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
						}
					})
					.show();
				}else{
					if(heureFin == null){
						new AlertDialog.Builder(activity)
						.setMessage(getString(R.string.Heure_fin_obligatoire))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { 
							}
						})
						.show();
					}else{			
						loadEtape3();
					}
				}
			}
		});				
	}

	/**
	 * Step 3 gathers the description and keeps it in descriptionVG.
	 */
	public void loadEtape3(){
		etape = 3 ;

		if(maxEtape < 3){
			maxEtape = 3 ;
		}

		//Backgrounds
		etape1TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape2TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape3TextView.setBackground(getResources().getDrawable(R.drawable.etape_selected));
		etape4TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape5TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape6TextView.setBackground(getResources().getDrawable(R.drawable.etape));

		//Text color
		etape1TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape2TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape3TextView.setTextColor(getResources().getColor(R.color.colorAccent));
		etape4TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape5TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape6TextView.setTextColor(getResources().getColor(R.color.color_etape));

		//Layout visibility
		etape1Layout.setVisibility(View.GONE);
		etape2Layout.setVisibility(View.GONE);
		etape3Layout.setVisibility(View.VISIBLE);
		etape4Layout.setVisibility(View.GONE);
		etape5Layout.setVisibility(View.GONE);
		etape6Layout.setVisibility(View.GONE);

		//Views 
		TextView descriptionVGTextView = (TextView)getView().findViewById(R.id.descriptionVGTextView);
		descriptionVGTextView.setTypeface(VGFonts.getOswaldRegular(activity));

		final EditText descriptionVGEditText = (EditText)getView().findViewById(R.id.descriptionVGEditText);
		descriptionVGEditText.setTypeface(VGFonts.getOswaldRegular(activity));

		//Views 
		TextView suivant3TextView = (TextView)getView().findViewById(R.id.suivant3TextView);
		suivant3TextView.setTypeface(VGFonts.getOswaldBold(activity));
		suivant3TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(descriptionVGEditText.getWindowToken(), 0);

				// The test is on length only: a description of three spaces has length 3 and
				// passes.
				if(descriptionVGEditText.getText().length() == 0){
					new AlertDialog.Builder(activity)
					.setMessage(getString(R.string.La_description_est_obligatoire))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
						}
					})
					.show();
				}else{
					// Stored only on success, so going back without pressing "suivant" keeps the
					// last accepted description.
					descriptionVG = descriptionVGEditText.getText().toString();
					loadEtape4();
				}
			}
		});				
	}

	/**
	 * Step 4 gathers the address, postal code and city, in that order.
	 */
	public void loadEtape4(){
		etape = 4 ;

		if(maxEtape < 4){
			maxEtape = 4 ;
		}

		//Backgrounds
		etape1TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape2TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape3TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape4TextView.setBackground(getResources().getDrawable(R.drawable.etape_selected));
		etape5TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape6TextView.setBackground(getResources().getDrawable(R.drawable.etape));

		//Text color
		etape1TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape2TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape3TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape4TextView.setTextColor(getResources().getColor(R.color.colorAccent));
		etape5TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape6TextView.setTextColor(getResources().getColor(R.color.color_etape));

		//Layout visibility
		etape1Layout.setVisibility(View.GONE);
		etape2Layout.setVisibility(View.GONE);
		etape3Layout.setVisibility(View.GONE);
		etape4Layout.setVisibility(View.VISIBLE);
		etape5Layout.setVisibility(View.GONE);
		etape6Layout.setVisibility(View.GONE);

		//Views 
		TextView adresseTextView = (TextView)getView().findViewById(R.id.adresseTextView);
		adresseTextView.setTypeface(VGFonts.getOswaldRegular(activity));

		final EditText adresseEditText = (EditText)getView().findViewById(R.id.adresseEditText);
		adresseEditText.setTypeface(VGFonts.getOswaldRegular(activity));

		//Views 
		TextView codePostalTextView = (TextView)getView().findViewById(R.id.codePostalTextView);
		codePostalTextView.setTypeface(VGFonts.getOswaldRegular(activity));

		final EditText codePostalEditText = (EditText)getView().findViewById(R.id.codePostalEditText);
		codePostalEditText.setTypeface(VGFonts.getOswaldRegular(activity));

		//Views 
		TextView villeTextView = (TextView)getView().findViewById(R.id.villeTextView);
		villeTextView.setTypeface(VGFonts.getOswaldRegular(activity));

		final EditText villeEditText = (EditText)getView().findViewById(R.id.villeEditText);
		villeEditText.setTypeface(VGFonts.getOswaldRegular(activity));

		//Views 
		TextView suivant4TextView = (TextView)getView().findViewById(R.id.suivant4TextView);
		suivant4TextView.setTypeface(VGFonts.getOswaldBold(activity));
		suivant4TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden for each of the three fields, because any of them may
				// have focus when the button is pressed.
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(adresseEditText.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(codePostalEditText.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(villeEditText.getWindowToken(), 0);

				// Checked in screen order and only the first empty field is reported. The postal
				// code is checked for presence only.
				if(adresseEditText.getText().length() == 0){
					new AlertDialog.Builder(activity)
					.setMessage(getString(R.string.L_adresse_est_obligatoire))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
						}
					})
					.show();
				}else if(codePostalEditText.getText().length() == 0){
					new AlertDialog.Builder(activity)
					.setMessage(getString(R.string.Le_code_postal_est_obligatoire))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
						}
					})
					.show();
				}else if(villeEditText.getText().length() == 0){
					new AlertDialog.Builder(activity)
					.setMessage(getString(R.string.La_ville_est_obligatoire))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
						}
					})
					.show();
				}else{
					// The three values are stored together and only when all are non-empty, so
					// they never mix accepted and rejected text.
					adresse = adresseEditText.getText().toString();
					codePostal = codePostalEditText.getText().toString();
					ville = villeEditText.getText().toString();

					loadEtape5();
				}
			}
		});				
	}

	/**
	 * Step 5 offers an optional photo. Both the image view and the "add image" text open the same
	 * camera-or-gallery dialog.
	 */
	public void loadEtape5(){
		etape = 5 ;

		if(maxEtape < 5){
			maxEtape = 5 ;
		}

		//Backgrounds
		etape1TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape2TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape3TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape4TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape5TextView.setBackground(getResources().getDrawable(R.drawable.etape_selected));
		etape6TextView.setBackground(getResources().getDrawable(R.drawable.etape));

		//Text color
		etape1TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape2TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape3TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape4TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape5TextView.setTextColor(getResources().getColor(R.color.colorAccent));
		etape6TextView.setTextColor(getResources().getColor(R.color.color_etape));

		//Layout visibility
		etape1Layout.setVisibility(View.GONE);
		etape2Layout.setVisibility(View.GONE);
		etape3Layout.setVisibility(View.GONE);
		etape4Layout.setVisibility(View.GONE);
		etape5Layout.setVisibility(View.VISIBLE);
		etape6Layout.setVisibility(View.GONE);

		//Views 
		TextView imageTextView = (TextView)getView().findViewById(R.id.imageTextView);
		imageTextView.setTypeface(VGFonts.getOswaldRegular(activity));

		// Hidden on each load and shown again below only when a photo has already been chosen.
		vgImageView = (ImageView)getView().findViewById(R.id.vgImageView);
		vgImageView.setVisibility(View.INVISIBLE);
		vgImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Items are built from string resources, and the click handler tells them apart by
				// comparing the text. This works because the three strings differ.
				final CharSequence[] items = { 
						getString(R.string.Prendre_une_photo),
						getString(R.string.Choisir_une_photo_existante),
						getString(R.string.Annuler) 
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// When result is false nothing is launched here. userChoosenTask keeps the
						// choice, so onRequestPermissionsResult can launch it when request 123 is
						// granted.
						boolean result= VGUtils.checkPermission(activity);

						if (items[item].equals(getString(R.string.Prendre_une_photo))) {
							// Set before the permission result is checked, so the choice is
							// already stored if the permission answer comes later.
							userChoosenTask =getString(R.string.Prendre_une_photo);

							if(result)
								cameraIntent();

						} else if (items[item].equals(getString(R.string.Choisir_une_photo_existante))) {
							userChoosenTask =getString(R.string.Choisir_une_photo_existante);

							if(result)
								galleryIntent();

						} else if (items[item].equals(getString(R.string.Annuler))) {
							// The other two items need no dismiss call, because a dialog built
							// with setItems closes itself when an item is clicked.
							dialog.dismiss();
						}
					}
				});

				builder.show();
			}
		});

		//Views 
		ajoutImageTextView = (TextView)getView().findViewById(R.id.ajoutImageTextView);
		ajoutImageTextView.setTypeface(VGFonts.getOswaldBold(activity));
		// Same dialog as the image view's. The text is the target when no photo is shown, the
		// image view when one is.
		ajoutImageTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CharSequence[] items = { 
						getString(R.string.Prendre_une_photo),
						getString(R.string.Choisir_une_photo_existante),
						getString(R.string.Annuler) 
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						boolean result= VGUtils.checkPermission(activity);

						if (items[item].equals(getString(R.string.Prendre_une_photo))) {
							userChoosenTask =getString(R.string.Prendre_une_photo);

							if(result)
								cameraIntent();

						} else if (items[item].equals(getString(R.string.Choisir_une_photo_existante))) {
							userChoosenTask =getString(R.string.Choisir_une_photo_existante);

							if(result)
								galleryIntent();

						} else if (items[item].equals(getString(R.string.Annuler))) {
							dialog.dismiss();
						}
					}
				});

				builder.show();
			}
		});

		//Check photo choose
		if(mImageUri != null){
			// Restores the preview when step 5 is shown again after a photo was chosen.
			vgImageView.setImageURI(mImageUri);
			vgImageView.setVisibility(View.VISIBLE);
			ajoutImageTextView.setVisibility(View.INVISIBLE);
		}

		//Views 
		TextView suivant5TextView = (TextView)getView().findViewById(R.id.suivant5TextView);
		suivant5TextView.setTypeface(VGFonts.getOswaldBold(activity));
		suivant5TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No check is made: the photo is optional, and mImageUri may still be null when
				// the form is sent.
				loadEtape6();
			}
		});				
	}	

	/**
	 * Step 6 takes the contact email and sends the whole proposal.
	 */
	public void loadEtape6(){
		etape = 6 ;

		if(maxEtape < 6){
			maxEtape = 6 ;
		}

		//Backgrounds
		etape1TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape2TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape3TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape4TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape5TextView.setBackground(getResources().getDrawable(R.drawable.etape));
		etape6TextView.setBackground(getResources().getDrawable(R.drawable.etape_selected));

		//Text color
		etape1TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape2TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape3TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape4TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape5TextView.setTextColor(getResources().getColor(R.color.color_etape));
		etape6TextView.setTextColor(getResources().getColor(R.color.colorAccent));

		//Layout visibility
		etape1Layout.setVisibility(View.GONE);
		etape2Layout.setVisibility(View.GONE);
		etape3Layout.setVisibility(View.GONE);
		etape4Layout.setVisibility(View.GONE);
		etape5Layout.setVisibility(View.GONE);
		etape6Layout.setVisibility(View.VISIBLE);

		//Views 
		TextView emailTextView = (TextView)getView().findViewById(R.id.emailTextView);
		emailTextView.setTypeface(VGFonts.getOswaldRegular(activity));

		TextView messageEmailTextView = (TextView)getView().findViewById(R.id.messageEmailTextView);
		messageEmailTextView.setTypeface(VGFonts.getOswaldLight(activity));

		final EditText emailEditText = (EditText)getView().findViewById(R.id.emailEditText);
		emailEditText.setTypeface(VGFonts.getOswaldRegular(activity));

		//Views 
		TextView suivant6TextView = (TextView)getView().findViewById(R.id.suivant6TextView);
		suivant6TextView.setTypeface(VGFonts.getOswaldBold(activity));
		suivant6TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);

				// The email must be non-empty, and then must match Patterns.EMAIL_ADDRESS. An
				// empty field gets its own message instead of the "invalid" one.
				if(emailEditText.getText().length() == 0){
					new AlertDialog.Builder(activity)
					.setMessage(getString(R.string.L_email_est_obligatoire))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
						}
					})
					.show();
				}else if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText()).matches()) {
					new AlertDialog.Builder(activity)
					.setMessage(getString(R.string.L_email_est_invalide))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
						}
					})
					.show();
				}else{
					// The loading overlay stays up until Publier.onPostExecute hides it.
					activity.mainLoadingLayout.setVisibility(View.VISIBLE);

					// Gives a four-digit year, then two-digit month and day, separated by slashes.
					// This is the same format DatePickerFragment parses.
					SimpleDateFormat mysimpledateformat = new SimpleDateFormat("yyyy/MM/dd");

					//Set datas
					VGVideGrenier videGrenier = new VGVideGrenier();
					videGrenier.setCodePostal(codePostal);
					// selectDate is non-null here because step 1 only lets the form go on once a
					// date is set, and tab 6 only opens after that path.
					videGrenier.setDate(mysimpledateformat.format(selectDate));
					videGrenier.setVille(ville);
					videGrenier.setAdresse(adresse);
					videGrenier.setHeureDebut(heureDebut);
					videGrenier.setHeureFin(heureFin);
					videGrenier.setDescriptionVG(descriptionVG);
					videGrenier.setNom(nom);
					// The email is stored as the proposal's provenance.
					videGrenier.setProvenance(emailEditText.getText().toString());
					// Either the URI of a file written for the photo, the gallery's content URI,
					// or null when no photo was chosen.
					videGrenier.setPhoto(mImageUri);

					// videGrenier has to be set before startTask, because doInBackground reads it.
					Publier publier = new Publier();
					publier.videGrenier = videGrenier ;
					publier.startTask();
				}
			}
		});	
	}

	/////////////////////////////////////////
	//     CHOOSE IMAGE FONCTIONS         //
	/////////////////////////////////////////

	private void cameraIntent(){
		// Makes sure the activity points at this fragment before leaving the app for the camera.
		activity.proposerFragment = VGProposerFragment.this ;

		// currentTimeMillis in the name gives each capture a new file. mCameraUri is set before
		// launch because the result is read from this URI, not from the returned Intent.
		mCameraUri = Uri.fromFile( new File( Environment.getExternalStorageDirectory(), "tmp_principale_vg" + System.currentTimeMillis() + ".jpg"));
		// With EXTRA_OUTPUT set, the camera app writes the full-size image into mCameraUri's file
		// instead of returning it in the Intent.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri );
		// Started through the fragment, so the result comes back to this fragment's
		// onActivityResult with REQUEST_CAMERA.
		startActivityForResult(cameraIntent, REQUEST_CAMERA);	
	}	

	/**
	 * Starts a pick of any image type through a chooser with an empty title. It is launched from
	 * the activity, so the activity's onActivityResult receives SELECT_FILE.
	 */
	private void galleryIntent(){		
		activity.proposerFragment = VGProposerFragment.this ;

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		activity.startActivityForResult(Intent.createChooser(intent, ""),SELECT_FILE);
	}

	/**
	 * Only request code 123 is handled. On a grant, the choice saved in userChoosenTask is
	 * launched; on a denial or an empty result nothing happens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {
		case 123:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if(userChoosenTask.equals(getString(R.string.Prendre_une_photo)))
					cameraIntent();
				else if(userChoosenTask.equals(getString(R.string.Choisir_une_photo_existante)))
					galleryIntent() ;
			}
			break;
		} 
	}

	/**
	 * Only RESULT_OK is acted on. A cancelled pick or capture leaves mImageUri and the preview as
	 * they were.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_FILE) {
				onSelectFromGalleryResult(data);
			}else if (requestCode == REQUEST_CAMERA) {
				onCaptureImageResult(data);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void onSelectFromGalleryResult(Intent data) {
		// The overlay stays up until GetImage.onPostExecute hides it.
		activity.mainLoadingLayout.setVisibility(View.VISIBLE);

		GetImage task = new GetImage();
		task.requestCode = PICK_FROM_FILE_ETAPE ;
		task.data = data ;
		task.startTask();
	}

	private void onCaptureImageResult(Intent data) {
		// A cancelled capture never gets here, so the photo chosen before is kept.
		mImageUri = mCameraUri;
		activity.mainLoadingLayout.setVisibility(View.VISIBLE);

		GetImage task = new GetImage();
		task.requestCode = PICK_FROM_CAMERA_ETAPE ;
		task.data = data ;
		task.startTask();		
	}

	/**
	 * Reads the file path stored in MediaStore's DATA column for the URI. It returns null when the
	 * query gives no cursor, and GetImage then shows the picked URI as it is.
	 */
	@SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
		Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// The first row holds the path for the queried URI.
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}
		return null;
	}

	/**
	 * Resolves the image path for the mode, rewrites the camera file or writes a copy of the gallery
	 * photo with corrected orientation, then shows it in step 5. requestCode and data must be set before startTask.
	 */
	public class GetImage extends VGAsyncTask{

		/**
		 * Chooses the branch in both doInBackground and onPostExecute. Must be
		 * PICK_FROM_CAMERA_ETAPE or PICK_FROM_FILE_ETAPE.
		 */
		public int requestCode ;
		/**
		 * The result Intent. Only the gallery branch reads it, through getData().
		 */
		public Intent data ;

		public GetImage(){}

		/**
		 * Writes mImageUri from the background thread. onPostExecute then reads it on the UI
		 * thread to show the preview.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			String selectedImagePath = "";

			try {
				switch(requestCode){
				case PICK_FROM_CAMERA_ETAPE:
				{
					// mImageUri was set to mCameraUri just before this task started, so this is
					// the camera's output file.
					selectedImagePath = mImageUri.getPath();

				}break;
				case PICK_FROM_FILE_ETAPE:
				{
					//get path with res photo
					mImageUri = data.getData();
					// The picked content URI is kept in mImageUri, so even when no copy is written
					// it remains the photo that is shown and sent.
					selectedImagePath = getPath(mImageUri);		
					if (selectedImagePath == null) {
						// No file behind this URI: the photo is shown and sent as it is.
						return null;
					}
				}break;
				}			

				// Reading the EXIF orientation needs a real file path, which is why the gallery
				// branch returns early when getPath gives null.
				ExifInterface exif = new ExifInterface(selectedImagePath); 
				// 0 is the default when the tag is missing. VGUtils.rotateBitmap receives the
				// value as read.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// ARGB_8888 uses 4 bytes per pixel, which is why decoding can run out of memory on
				// large photos.
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bitmap = null ;

				//Retry with a larger sample size while decoding runs out of memory
				try {  
					// Each sample size keeps one pixel in that many along each side. Example: a
					// 4000x3000 photo at size 2 decodes to 2000x1500, which is 12,000,000 bytes at
					// 4 bytes per pixel.
					options.inSampleSize = 2; 
					bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
				} catch (OutOfMemoryError e) {
					try {  
						options.inSampleSize = 3; 
						bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
					} catch (OutOfMemoryError e1) {
						try {  
							options.inSampleSize = 4; 
							bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
						} catch (OutOfMemoryError e2) {
							try {  
								options.inSampleSize = 5; 
								bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
							} catch (OutOfMemoryError e3) {
								try {  
									options.inSampleSize = 6; 
									bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
								} catch (OutOfMemoryError e4) {
									try {  
										options.inSampleSize = 7; 
										bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
									} catch (OutOfMemoryError e5) {
										try {  
											options.inSampleSize = 8; 
											bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
										} catch (OutOfMemoryError e6) {
											try {
												options.inSampleSize = 9; 
												bitmap = BitmapFactory.decodeFile(selectedImagePath, options);  

											} catch (OutOfMemoryError e7) {
												// The last attempt has no catch, so an
												// OutOfMemoryError at size 10 leaves doInBackground.
												options.inSampleSize = 10; 
												bitmap = BitmapFactory.decodeFile(selectedImagePath, options); 
											}   
										}   
									}   
								}   
							}   
						}   
					}   
				}  

				// When rotateBitmap returns null, no file is written and mImageUri keeps the URI
				// resolved above.
				Bitmap rotatedBitmap = VGUtils.rotateBitmap(bitmap, orientation);  

				if(rotatedBitmap == null){
					//no change
				}else{


					// A camera capture is the app's own file, and the rotated image replaces it. A
					// gallery photo is the user's, so the rotated image goes to a new file of the
					// app, which becomes mImageUri. The bytes are PNG even when the name ends in
					// ".jpg", and the file keeps the smaller, sampled size.
					File savedFile = requestCode == PICK_FROM_CAMERA_ETAPE ? new File(selectedImagePath) : new File(activity.getCacheDir(), "tmp_principale_vg" + System.currentTimeMillis() + ".png");
					// For a camera capture the file already exists, and createNewFile leaves it as
					// it is. The stream below then overwrites its contents.
					savedFile.createNewFile();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
					// The whole PNG is held in memory before it is written.
					byte[] bitmapdata = bos.toByteArray();

					//write the bytes in file
					FileOutputStream fos = new FileOutputStream(savedFile);
					fos.write(bitmapdata);
					fos.close();
					// From here the preview and the sent photo are this written file, not the
					// camera or gallery source.
					mImageUri = Uri.fromFile(savedFile);


					//recycle bitmaps
					bitmap.recycle();
					// Both bitmaps are released once their bytes are on disk. They are not used
					// after this point.
					rotatedBitmap.recycle(); 

				}
			} catch (IOException e) {

			}  

			// The result is carried in mImageUri, not in the return value. An IOException above
			// ends the work early, and onPostExecute still shows whatever mImageUri holds.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Hides the overlay that onSelectFromGalleryResult or onCaptureImageResult showed.
			activity.mainLoadingLayout.setVisibility(View.INVISIBLE);

			switch(requestCode){
			case PICK_FROM_CAMERA_ETAPE:
			{
				// vgImageView and ajoutImageTextView are the ones loadEtape5 bound. The image
				// replaces the "add image" text in place.
				vgImageView.setImageURI(mImageUri);
				vgImageView.setVisibility(View.VISIBLE);
				ajoutImageTextView.setVisibility(View.INVISIBLE);
			}break;
			case PICK_FROM_FILE_ETAPE:
			{	
				// mImageUri is the picked URI, or the rotated copy when one was written. Both
				// branches end with mImageUri as the URI shown and later passed to setPhoto.
				vgImageView.setImageURI(mImageUri);
				vgImageView.setVisibility(View.VISIBLE);
				ajoutImageTextView.setVisibility(View.INVISIBLE);
			}break;    		

			}

		}
	}

	/**
	 * Builds a new MediaStore image entry whose extension and MIME type follow mCompressFormat.
	 */
	public Uri createSaveUri() {
		return createNewUri(getContext(), mCompressFormat);
	}

	/**
	 * Inserts a row into MediaStore's external images table describing a file under getDirPath,
	 * and returns the content URI the resolver gives back. The file itself is not created here.
	 */
	public static Uri createNewUri(Context context, Bitmap.CompressFormat format) {
		long currentTimeMillis = System.currentTimeMillis();
		Date today = new Date(currentTimeMillis);
		// The title is the current time to the second, so two calls within the same second produce
		// the same name and path.
		String title = new SimpleDateFormat("yyyyMMdd_HHmmss").format(today);
		String dirPath = getDirPath();
		// Example: with JPEG the name is "scv", then the title, then ".jpeg". If getDirPath
		// returns "", path becomes "/" followed by the name.
		String fileName = "scv" + title + "." + getMimeType(format);
		String path = dirPath + "/" + fileName;
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + getMimeType(format));
		values.put(MediaStore.Images.ImageColumns.DATA, path);
		// MediaStore date columns are in seconds, so the milliseconds are divided by 1000.
		long dateSeconds = currentTimeMillis / 1000;
		values.put(MediaStore.Images.Media.DATE_ADDED, dateSeconds);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, dateSeconds);
		// SIZE is filled only when a file already exists at that path. For a fresh name it is left
		// out.
		if (file.exists()) {
			values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
		}

		ContentResolver resolver = context.getContentResolver();
		return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * JPEG gives "jpeg" and every other format gives "png". The result is used both as the file
	 * extension and as the MIME subtype.
	 */
	public static String getMimeType(Bitmap.CompressFormat format) {
		switch (format) {
		case JPEG:
			return "jpeg";
		default:
			return "png";
		}
	}

	/**
	 * Returns the "simplecropview" folder under external storage, creating it if needed. It
	 * returns "" when the storage or the folder cannot be written.
	 */
	public static String getDirPath() {
		String dirPath = "";
		File imageDir = null;
		File extStorageDir = Environment.getExternalStorageDirectory();
		if (extStorageDir.canWrite()) {
			imageDir = new File(extStorageDir.getPath() + "/simplecropview");
		}
		if (imageDir != null) {
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
			// The result of mkdirs is not read. A folder that could not be created fails this
			// canWrite test, so the method returns "".
			if (imageDir.canWrite()) {
				dirPath = imageDir.getPath();
			}
		}
		return dirPath;
	}

	/////////////////////////////////////////
	//       DATE / TIME PICKER FONCTION   //
	/////////////////////////////////////////

	public static class TimePickerFragment extends DialogFragment
	implements TimePickerDialog.OnTimeSetListener {

		/**
		 * Both fields are set by the caller before show. type is 1 for start and 2 for end, as
		 * loadEtape2 sets it.
		 */
		public VGProposerFragment proposerFragment ;
		public int type ;

		/**
		 * The picker always opens on the current time, even when a time was chosen before.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current time as the default values for the picker
			final Calendar c = Calendar.getInstance();
			// HOUR_OF_DAY runs 0 to 23. The 24-hour display follows the device's setting.
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			// Create a new instance of TimePickerDialog and return it
			return new TimePickerDialog(getActivity(), this, hour, minute,
					DateFormat.is24HourFormat(getActivity()));
		}

		/**
		 * Pads hour and minute to two digits. Example: 9 and 5 give "09h05", and 14 and 30 give
		 * "14h30". The value is stored on the fragment and also shown in the step 2 label.
		 */
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Store the chosen time as "HHhmm"
			switch(type){
			// Any type other than 1 or 2 stores nothing.
			case 1:
			{
				proposerFragment.heureDebut = (hourOfDay<10?"0"+hourOfDay:hourOfDay)+"h"+(minute<10?"0"+minute:minute);
				proposerFragment.heureDebutEditText.setText(proposerFragment.heureDebut);	
			}break;
			case 2:
			{
				proposerFragment.heureFin = (hourOfDay<10?"0"+hourOfDay:hourOfDay)+"h"+(minute<10?"0"+minute:minute);
				proposerFragment.heureFinEditText.setText(proposerFragment.heureFin);	
			}break;
			}
		}
	}

	public static class DatePickerFragment extends DialogFragment
	implements DatePickerDialog.OnDateSetListener {

		/**
		 * All three must be set before show. date picks the day the picker opens on, and the other
		 * two receive the result.
		 */
		public VGProposerFragment proposerFragment ;		
		public Date date ;
		public TextView dateEditText ;

		/**
		 * Opens on date when it is set, otherwise on today.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();

			//Set date 
			if(date != null){
				c.setTime(date);
			}

			// Calendar.MONTH is zero-based, which is also what DatePickerDialog expects.
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {			

			String dateString ;

			SimpleDateFormat mysimpledateformat = new SimpleDateFormat("yyyy/MM/dd");
			Date datePost = null ;

			// The picker reports months from 0, so 1 is added for the text. Example: 0 becomes 1,
			// which is written "01".
			month +=1;

			try {
				// Builds the same slash-separated form with two-digit month and day, so the parse
				// below reads it back as midnight local time of that day.
				dateString = year+"/"+(month<10?"0"+month:month)+"/"+(day<10?"0"+day:day) ;
				datePost = mysimpledateformat.parse(dateString);  
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Displays the full weekday, the day without padding, the full month name and the
			// year, in the default locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
			dateEditText.setText(dateFormat.format(datePost));

			// Set after the label, and this is the value step 1 checks and step 6 sends.
			proposerFragment.selectDate = datePost ;

		}
	}

	/////////////////////////////////////////
	//      WEBSERVICES FONCTION			   //
	/////////////////////////////////////////

	public class Publier extends VGAsyncTask{

		/**
		 * Must be set before startTask. doInBackground passes it to VGWebServices.publier.
		 */
		public VGVideGrenier videGrenier ;

		/**
		 * Written on the background thread and read in onPostExecute, where null selects the
		 * failure branch.
		 */
		private VGResultFlux resultFlux ;

		public Publier(){	
		}

		@Override
		protected Void doInBackground(Void... p) {
			// A null result means the proposal did not reach the server.
			resultFlux = VGWebServices.publier(activity, this.videGrenier);			
			// The return value is unused. The outcome is carried in resultFlux.
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			// Hidden in both outcomes, before either dialog is shown.
			activity.mainLoadingLayout.setVisibility(View.INVISIBLE);

			// On failure the form stays as it is, so the user can publish again.
			if (resultFlux == null) {
				// A null listener just closes the dialog on OK.
				new AlertDialog.Builder(activity)
				.setMessage(getString(R.string.La_publication_a_echoue))
				.setPositiveButton("OK", null)
				.show();
				// The early return skips the thank-you dialog, the ad and the form reset.
				return;
			}

			// On success, OK both starts an interstitial ad and replaces this form with a new one.
			new AlertDialog.Builder(activity)
			.setMessage(getString(R.string.Merci_pour_votre_contribution))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 

					// The ad is tied to the activity, so it can show after this fragment is
					// replaced.
					mInterstitialAd = new InterstitialAd(activity);
					mInterstitialAd.setAdUnitId(getString(R.string.admob_inter));
					// Loading runs in the background, and the listener below shows the ad once it
					// has loaded.
					mInterstitialAd.loadAd(new AdRequest.Builder().build());

					mInterstitialAd.setAdListener(new AdListener() {

						@Override
						public void onAdLoaded() {
							// Shown as soon as it loads. The other callbacks are left empty, so a
							// load failure or a close changes nothing.
							mInterstitialAd.show();
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
						}

						@Override
						public void onAdOpened() {
						}

						@Override
						public void onAdLeftApplication() {
						}

						@Override
						public void onAdClosed() {
						}
					});

					//Show a fresh form
					VGProposerFragment fragment = new VGProposerFragment() ;	
					// The new VGProposerFragment starts with default fields (maxEtape 0, mImageUri
					// null), so the form restarts at step 1. Its onAttach makes it the activity's
					// proposerFragment.
					activity.setFragment(fragment, false);				
				}
			})
			.show();
		}
	}

}

/*
 * Plain holder for one garage sale, with no checks in any setter: the database layer fills and
 * reads it, the screens display it, and VGWebServices.publier copies its text fields into the JSON
 * it posts and reads the photo from its Uri. Unset fields stay null, or 0 for the id and 0.0 for
 * the coordinates.
 */
package fr.solrovo.models;

import android.net.Uri;

/**
 * Un vide-grenier : celui que la base enregistre et lit, que la liste et le détail affichent,
 * et que le formulaire envoie au serveur.
 */
public class VGVideGrenier {

	/**
	 * Tests read it back through Appli.ids to check the order in which the database returns sales.
	 */
	private int idVG;
	private String nom;
	private String date; // au format yyyy/MM/dd
	private String heureDebut;
	private String heureFin;
	private String descriptionVG;
	private String adresse;
	/**
	 * Kept as a String rather than a number, so a code such as "01000" keeps its leading zero.
	 */
	private String codePostal;
	private String ville;
	private double latitude;
	private double longitude;
	private String provenance; // email de celui qui propose le vide-grenier
	/**
	 * Content Uri of the chosen picture; publier opens it through the ContentResolver and sends
	 * its bytes in Base64, and null means no photo is sent.
	 */
	private Uri photo;

	public int getIdVG() {
		return idVG;
	}

	public void setIdVG(int idVG) {
		this.idVG = idVG;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHeureDebut() {
		return heureDebut;
	}

	public void setHeureDebut(String heureDebut) {
		this.heureDebut = heureDebut;
	}

	public String getHeureFin() {
		return heureFin;
	}

	public void setHeureFin(String heureFin) {
		this.heureFin = heureFin;
	}

	public String getDescriptionVG() {
		return descriptionVG;
	}

	public void setDescriptionVG(String descriptionVG) {
		this.descriptionVG = descriptionVG;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getCodePostal() {
		return codePostal;
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvenance() {
		return provenance;
	}

	public void setProvenance(String provenance) {
		this.provenance = provenance;
	}

	public Uri getPhoto() {
		return photo;
	}

	public void setPhoto(Uri photo) {
		this.photo = photo;
	}
}

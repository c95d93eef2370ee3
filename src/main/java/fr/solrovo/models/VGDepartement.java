package fr.solrovo.models;

/**
 * Un département : son nom et son code ("01", "2A", "974"...).
 */
public class VGDepartement {

	private String nom;
	private String code;

	public VGDepartement(String nom, String code) {
		this.nom = nom;
		this.code = code;
	}

	public String getNom() {
		return nom;
	}

	public String getCode() {
		return code;
	}
}

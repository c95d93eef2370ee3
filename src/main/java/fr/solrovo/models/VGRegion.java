package fr.solrovo.models;

import java.util.ArrayList;

/**
 * Une région de la recherche : son nom, ses départements, et si sa liste est dépliée.
 */
public class VGRegion {

	private String nom;
	private ArrayList<VGDepartement> arrayOfDepartements = new ArrayList<VGDepartement>();
	private boolean open;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public ArrayList<VGDepartement> getArrayOfDepartements() {
		return arrayOfDepartements;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}

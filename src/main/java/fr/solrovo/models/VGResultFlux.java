package fr.solrovo.models;

import org.json.JSONObject;

/**
 * La réponse d'un appel au web service : l'objet JSON qu'il a renvoyé.
 */
public class VGResultFlux {

	private JSONObject resultDict;

	public JSONObject getResultDict() {
		return resultDict;
	}

	public void setResultDict(JSONObject resultDict) {
		this.resultDict = resultDict;
	}
}

package com.torrevio.mobile;

import android.app.ProgressDialog;

import java.util.Iterator;
import java.util.List;

/**
 * The application's elements with their favourite states and the answers given for them.
 */
public interface DataSource {
	public Element getElement(int id);

	/**
	 * All elements ordered by the field, numerically for an INT field.
	 */
	public Iterator<Element> getElements(CoreField field);

	/**
	 * Ids of the elements whose field equals the expression.
	 */
	public int[] filterElements(CoreField field, String expression);

	/**
	 * Ids of the elements with any of the fields like the search term, as SQL's LIKE matches. The
	 * dialog's progress follows the elements searched.
	 */
	public int[] filterElements(String searchTerm, List<CoreField> fields, ProgressDialog dialog);

	public int getSize();

	public void storeAnswer(int elementId, CoreField missingField, boolean right);

	public SessionData createSessionData();

	public boolean isFavorite(int id);

	public int[] getFavorites();

	public void setFavoriteState(int id, boolean favorite);
}

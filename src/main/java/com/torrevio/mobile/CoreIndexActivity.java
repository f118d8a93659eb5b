/*
 * Builds an alphabetical HTML index of all elements and shows it in a WebView. onCreate walks the
 * elements from the data source for getSortFieldName. For each element it appends a link, plus an
 * anchored heading whenever the upper-cased first letter changes, and records each heading letter
 * in usedChars. It then resets litera to 'A' and builds an A–Z menu that links only letters having
 * a heading, placing the menu before the index. litera is shared by both steps, so formIndexItem
 * must run before formIndexMenu.
 */
package com.torrevio.mobile;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Iterator;

public abstract class CoreIndexActivity extends CoreActivity implements View.OnClickListener {
	/**
	 * Holds the current heading letter while items are formed, then serves as the loop counter for
	 * the menu. It starts as '\0' so the first element gets a heading.
	 */
	private char litera = '\0';
	private HashSet<Character> usedChars;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(getActivityLayout());
		final DataSource dataSource = getCoreApp().getDataSource();
		final Iterator<Element> elements = dataSource.getElements(getSortFieldName());

		final StringBuilder index = new StringBuilder();
		usedChars = new HashSet<Character>();
		formIndexStart(index);
		final String scheme = getPackageName();
		while (elements.hasNext()) {
			final Element element = elements.next();
			formIndexItem(index, scheme, element);
		}

		formIndexEnd(index);

		// After the item loop litera holds the last heading letter; without this reset the menu
		// would start from there instead of from A.
		litera = 'A';

		final StringBuilder menu = new StringBuilder();
		formIndexMenu(menu);

		menu.append(index);

		final WebView indexView = (WebView) findViewById(getIndexWebViewId());
		// loadDataWithBaseURL takes the data as it is, so the menu's "#" links do not cut it short.
		indexView.loadDataWithBaseURL(null, menu.toString(), "text/html", "utf8", null);
		indexView.setBackgroundColor(Color.TRANSPARENT);
		final View home = findViewById(R.id.home);
		if(home != null)
		{
			home.setOnClickListener(this);
		}
		super.onCreate(savedInstanceState);
	}

	
	public void onClick(final View v) {
		if(v.getId() == R.id.home) {
			finish();
		}
	}


	protected void formIndexEnd(final StringBuilder index) {

	}

	protected void formIndexStart(final StringBuilder index) {

	}

	protected CoreField getSortFieldName() {
		return CommonFields.name;
	}

	protected void formIndexMenu(final StringBuilder menu) {
		// Example: if only A and C have headings, the output is <a href='#A'>A</a> B <a
		// href='#C'>C</a> D … Z<br/>. Heading letters outside A–Z get no menu entry.
		while (litera <= 'Z') {
			if (usedChars.contains(litera)) {
				menu.append("<a href='#").append(litera).append("'>").append(litera).append("</a>");
			} else {
				menu.append(litera);
			}
			if (litera != 'Z') {
				menu.append(" ");
			}
			litera++;
		}
		menu.append("<br/>");
	}

	/**
	 * Forms an index item HTML construct.
	 * 
	 * @param index
	 *            the index instance being formed
	 * @param scheme
	 *            the URI scheme used to link back to the main activity
	 * @param element
	 *            the element data object
	 */
	protected void formIndexItem(final StringBuilder index, final String scheme, final Element element) {
		// charAt(0) needs a non-empty sort value. A heading is added only when the letter differs
		// from the previous element's, so elements with the same first letter that are not
		// adjacent produce repeated headings.
		final Character firstChar = Character.toUpperCase(element.getString(getSortFieldName()).charAt(0));
		if (firstChar != litera) {
			litera = firstChar;
			usedChars.add(firstChar);
			index.append("<h2><a name='").append(firstChar).append("'>").append(firstChar).append("</a></h2>");
		}
		// Each link has the form <package name>://show/<element id>, with the package name as the
		// URI scheme.
		index.append("<a href='").append(scheme).append("://show/").append(element.getInt(CommonFields.id)).append("'>");
		index.append(getLabel(element)).append("</a><br/>");
	}

	protected String getLabel(final Element element) {
		return element.getString(getSortFieldName());
	}

	protected abstract int getActivityLayout();

	protected abstract int getIndexWebViewId();
}

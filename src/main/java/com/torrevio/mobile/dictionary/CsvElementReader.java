package com.torrevio.mobile.dictionary;

import android.content.ContentValues;

import com.torrevio.mobile.CommonFields;
import com.torrevio.mobile.ElementReader;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads the definitions CSV, one word a line: word,prior,definition. The definition may hold
 * commas. A word's id is its line number, counted from 1.
 */
public class CsvElementReader implements ElementReader {
	private final BufferedReader reader;
	private final DictionaryDataSource dataSource;
	private int lineNumber = 0;

	public CsvElementReader(BufferedReader reader, DictionaryDataSource dataSource) {
		this.reader = reader;
		this.dataSource = dataSource;
	}

	/**
	 * A word that is new starts with no answers, right and wrong 0 and its posterior from the
	 * prior alone; a word already stored keeps its answers.
	 */
	@Override
	public ContentValues readElement() throws IOException {
		String line = reader.readLine();
		if (line == null) {
			return null;
		}
		lineNumber++;
		String[] columns = line.split(",", 3);
		if (columns.length < 3) {
			throw new IOException("Line " + lineNumber + " is not word,prior,definition: " + line);
		}
		double prior = Double.parseDouble(columns[1].trim());
		ContentValues values = new ContentValues();
		values.put(CommonFields.id.getName(), lineNumber);
		values.put(DictionaryField.word.getName(), columns[0].trim());
		values.put(DictionaryField.prior.getName(), prior);
		values.put(DictionaryField.definition.getName(), columns[2].trim());
		if (!dataSource.exists(lineNumber)) {
			values.put(DictionaryField.right.getName(), 0);
			values.put(DictionaryField.wrong.getName(), 0);
			values.put(DictionaryField.posterior.getName(), prior / 2);
		}
		return values;
	}
}

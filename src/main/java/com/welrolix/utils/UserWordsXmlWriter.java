/*
 * Streams XML to a file in UTF-8 and writes the declaration on construction. A stack of open
 * element names lets endEntity close the innermost element. startTagOpen holds back a start tag's
 * '>' so attributes can still follow, and an element that gets no content closes as "<name/>". For
 * example, writeEntity("words"), writeEntity("w"), writeAttribute("f", "250"), endEntity(),
 * endEntity() writes <words><w f="250"/></words>.
 */
package com.welrolix.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes an XML file element by element (the backup's UserWords.xml); every call returns the
 * writer, so calls chain.
 */
public final class UserWordsXmlWriter {
	private final Writer writer;
	private final Deque<String> openElements = new ArrayDeque<>();
	/** The last start tag still waits for its '>' (attributes may follow). */
	private boolean startTagOpen;

	public UserWordsXmlWriter(File file) throws IOException {
		writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	public UserWordsXmlWriter writeEntity(String name) throws IOException {
		closeStartTag();
		writer.write("<" + name);
		openElements.push(name);
		startTagOpen = true;
		return this;
	}

	/**
	 * Must come right after writeEntity or another writeAttribute; this method does not check
	 * startTagOpen.
	 */
	public UserWordsXmlWriter writeAttribute(String name, String value) throws IOException {
		writer.write(" " + name + "=\"" + escape(value) + "\"");
		return this;
	}

	public UserWordsXmlWriter writeText(String text) throws IOException {
		closeStartTag();
		writer.write(escape(text));
		return this;
	}

	/**
	 * Closes the innermost open element.
	 */
	public UserWordsXmlWriter endEntity() throws IOException {
		// Calling this with no element open makes ArrayDeque.pop throw NoSuchElementException.
		String name = openElements.pop();
		if (startTagOpen) {
			writer.write("/>");
			startTagOpen = false;
		} else {
			writer.write("</" + name + ">");
		}
		return this;
	}

	/**
	 * Only closes the stream; any elements still open are not ended.
	 */
	public void close() throws IOException {
		writer.close();
	}

	private void closeStartTag() throws IOException {
		if (startTagOpen) {
			writer.write(">");
			startTagOpen = false;
		}
	}

	private static String escape(String text) {
		// The ampersand is replaced first, so "a<b" becomes "a&lt;b" and not "a&amp;lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

/*
 * Holds a text and a label; getText returns the stored text upper-cased, keeping null as null,
 * while getLabel returns the label as stored.
 */
package com.drarevan.ime;

public final class LabeledText {
	LabeledText() {

	}

	private String text;
	private String label;

	public final String getText() {
		String retStr = null;
		if (text != null) {
			retStr = text.toUpperCase();
		} else {
			retStr = text;
		}
		return retStr;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}
}

/*
 * Holds one list entry's id, title and description; the adapter reads only the title and
 * description.
 */
package com.drarevan.moreapp;

public final class MoreAppItem {
	private String itemId;
	private String title;
	private String desc;

	public final String getTitle() {
		return this.title;
	}

	public final void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public final String getDesc() {
		return this.desc;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setDesc(String desc) {
		this.desc = desc;
	}
}

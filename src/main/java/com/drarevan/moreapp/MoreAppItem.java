package com.drarevan.moreapp;

/**
 * Holds the data for one list row. The id is stored but has no getter here.
 */
public final class MoreAppItem {
	private String itemId;
	private String title;
	private String desc;

	public final String getTitle() {
		return this.title;
	}

	public final void setItemId(String paramString) {
		this.itemId = paramString;
	}

	public final String getDesc() {
		return this.desc;
	}

	public final void setTitle(String paramString) {
		this.title = paramString;
	}

	public final void setDesc(String paramString) {
		this.desc = paramString;
	}
}

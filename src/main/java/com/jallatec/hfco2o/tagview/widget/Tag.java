package com.jallatec.hfco2o.tagview.widget;

/**
 * One choice shown by a TagListView: its id, the text shown, whether it is checked and whether it
 * is disabled (shown but not clickable). parent_id and myId are free for the user, e.g. the name
 * of the group the tag belongs to and a server id.
 */
public class Tag {
	private String id;
	private String title;
	private boolean checked;
	private boolean disabled;
	private String parent_id;
	private String myId;

	public Tag(String id, String title, boolean checked, boolean disabled) {
		this.id = id;
		this.title = title;
		this.checked = checked;
		this.disabled = disabled;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getMyId() {
		return myId;
	}

	public void setMyId(String myId) {
		this.myId = myId;
	}
}

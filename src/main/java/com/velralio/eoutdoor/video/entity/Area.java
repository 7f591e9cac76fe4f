package com.velralio.eoutdoor.video.entity;

/**
 * A category entry of the cascading menu: its code, name and its parent's code.
 */
public class Area {

	private String code;
	private String name;
	private String pcode;
	private boolean isGroup;

	public Area(String code, String name, String pcode, boolean isGroup) {
		this.code = code;
		this.name = name;
		this.pcode = pcode;
		this.isGroup = isGroup;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getPcode() {
		return pcode;
	}

	/** True for the middle level (a group of the right column), shown as a heading. */
	public boolean isGroup() {
		return isGroup;
	}

	@Override
	public String toString() {
		return name;
	}
}

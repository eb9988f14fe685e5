/*
 * Plain holder pairing a key with the text shown for it; its fields are public.
 */
package com.TalleVik.LoveSkating.model;

/**
 * 菜单中的一项：code为键，name为显示的文字
 */
public class ItemModel {
	public String code;
	public String name;

	public ItemModel(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

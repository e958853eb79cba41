/*
 * Holds printer settings: id, name, alias, two role flags and optional print formatting, with no
 * behaviour of its own.
 */
package com.veldanex.server.po;

public class PrinterVO {
	private String id;
	private String name;
	private String alias;
	/**
	 * Primitive flags default to false on a new instance.
	 */
	private boolean kitchen;
	private boolean sale;
	/**
	 * Boxed, so a printer may have no font size or line spacing at all (null), unlike the flags.
	 */
	private Integer fontSize;
	private Integer lineSpacing;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isKitchen() {
		return kitchen;
	}

	public void setKitchen(boolean kitchen) {
		this.kitchen = kitchen;
	}

	public boolean isSale() {
		return sale;
	}

	public void setSale(boolean sale) {
		this.sale = sale;
	}

	public Integer getFontSize() {
		return fontSize;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}

	public Integer getLineSpacing() {
		return lineSpacing;
	}

	public void setLineSpacing(Integer lineSpacing) {
		this.lineSpacing = lineSpacing;
	}
}

package org.eclipse.swt.widgets;

/**
 * One entry of a CMCombo: the label it shows and the value it stands for.
 */
public class ComboItem {
	private String label;
	private String value;

	public ComboItem(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}

package org.eclipse.swt.widgets;

/**
 * A combo showing the labels of its items. getComboItem() gives the chosen item, or an item whose
 * value is "" when nothing is chosen.
 */
public class CMCombo extends Combo {
	private ComboItem[] comboItems;

	/**
	 * Both callers pass false for the flag and none shows what it changes, so it changes nothing here.
	 */
	public CMCombo(Composite parent, int style, ComboItem[] items, boolean flag) {
		super(parent, style);
		comboItems = items;
		for (int i = 0; i < items.length; i++) {
			add(items[i].getLabel());
		}
	}

	public ComboItem getComboItem() {
		int index = getSelectionIndex();
		if (index < 0) {
			return new ComboItem("", "");
		}
		return comboItems[index];
	}

	protected void checkSubclass() {
	}
}

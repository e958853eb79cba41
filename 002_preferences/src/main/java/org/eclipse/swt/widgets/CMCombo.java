package org.eclipse.swt.widgets;

/**
 * A combo showing the labels of its items. getComboItem() gives the chosen item, or an item whose
 * value is "" when nothing is chosen.
 */
public class CMCombo extends Combo {
	private ComboItem[] comboItems;

	/**
	 * @param emptyItem true puts an empty item ("", "") before the given ones; with false the
	 *            indexes of select(int) are those of the given array.
	 */
	public CMCombo(Composite parent, int style, ComboItem[] items, boolean emptyItem) {
		super(parent, style);
		if (emptyItem) {
			comboItems = new ComboItem[items.length + 1];
			comboItems[0] = new ComboItem("", "");
			System.arraycopy(items, 0, comboItems, 1, items.length);
		} else {
			comboItems = items;
		}
		for (int i = 0; i < comboItems.length; i++) {
			add(comboItems[i].getLabel());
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

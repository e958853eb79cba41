/*
 * Sets the initial layout of the application's perspective: the editor area is hidden and no views
 * are added here.
 */
package com.veldanex.prototype;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	}
}

/*
 * No-op IBundleInfoService that returns null help nodes and menu order 0 and has an empty install
 * hook, so implementations can override only what they need.
 */
package com.veldanex.server.service;

public class BundleInfoAdapter implements IBundleInfoService {

	public String[][] getHelpFileNodes() {
		return null;
	}

	public int getMenuOrder() {
		return 0;
	}

	public void doBusinessWhetherInstall() {
	}
}

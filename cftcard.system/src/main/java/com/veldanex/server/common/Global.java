/*
 * A single shared instance holds the operator set at login and a lock flag.
 */
package com.veldanex.server.common;

import com.veldanex.server.po.Operator;

/**
 * 全局状态: 当前登录的操作员, 是否锁定
 */
public class Global {
	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static final Global instance = new Global();

	/**
	 * Stays null until a login succeeds.
	 */
	private Operator currentOperator;
	private boolean locked;

	private Global() {
	}

	public static Global getInstance() {
		return instance;
	}

	public Operator getCurrentOperator() {
		return currentOperator;
	}

	public void setCurrentOperator(Operator currentOperator) {
		this.currentOperator = currentOperator;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}

package com.veldanex.server.service;

/**
 * 各插件注册的插件信息服务
 */
public interface IBundleInfoService {

	/** 帮助文档节点: 每行为标题、帮助页路径, 部分行有第三项 */
	String[][] getHelpFileNodes();

	int getMenuOrder();

	/** 数据库可用后由启动过程调用一次 */
	void doBusinessWhetherInstall();
}

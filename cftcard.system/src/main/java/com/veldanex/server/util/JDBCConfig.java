/*
 * Plain holder of database connection settings, filled by JDBCUtil.loadStoredConfig or by
 * DataBasePage and read by JDBCUtil when it connects.
 */
package com.veldanex.server.util;

/**
 * 数据库连接配置
 */
public class JDBCConfig {
	/**
	 * HSQLDB or MYSQL, as set by loadStoredConfig.
	 */
	private String type;
	/**
	 * JDBCUtil.isHsqldb compares this with HSQLDB_DRIVER, and connect maps it to the driver class
	 * it actually loads.
	 */
	private String driver;
	private String dialect;
	private String name;
	private String host;
	private String port;
	private String user;
	private String password;
	/**
	 * Full JDBC URL handed to the driver. For HSQLDB, readScriptStamp also derives the .script
	 * file path from it.
	 */
	private String url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getDialect() {
		return dialect;
	}

	public void setDialect(String dialect) {
		this.dialect = dialect;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

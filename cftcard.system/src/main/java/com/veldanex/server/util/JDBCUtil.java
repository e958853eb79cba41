/*
 * Keeps a single shared connection to HSQLDB or MySQL, configured from the workbench preferences,
 * and runs the services' SQL through it. query, update, executeSql and shutdown are synchronized
 * on the class, so they use the connection one at a time. getConnection opens it lazily, creates
 * the schema from bundled SQL when CFT_SYS_PARAM is missing, and for HSQLDB records the .script
 * file's time and size. If that stamp later differs, the file was replaced outside this process,
 * so the in-memory database is dropped and reopened from disk. setConfig and refreshDbConfig close
 * the connection and make the driver reload on the next call.
 */
package com.veldanex.server.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * 数据库访问: 按首选项中的配置(HSQLDB 文件库或 MySQL)保持一个自动提交的连接
 */
public class JDBCUtil {

	public static final String HSQLDB_DRIVER = "org.hsqldb.jdbcDriver";
	public static final String MYSQL_DRIVER = "com.mysql.jdbc.Driver";
	/**
	 * readScriptStamp strips this prefix from the URL to get the database file path;
	 * loadStoredConfig builds HSQLDB URLs with it.
	 */
	private static final String HSQLDB_URL_PREFIX = "jdbc:hsqldb:file:";

	/** false: 下次连接时重新加载驱动类 */
	public static boolean hasLoadDriver = false;

	private static JDBCConfig config;
	/**
	 * Reused across connects until hasLoadDriver is cleared.
	 */
	private static Driver driver;
	/**
	 * The one connection all calls share. If it is null or closed, getConnection reopens it.
	 */
	private static Connection conn;
	/** .script 文件的时间和长度; 数据库在本进程中打开时不为 null */
	private static String scriptStamp;

	public static synchronized JDBCConfig getConfig() {
		if (config == null) {
			// Loaded from preferences on first use, then cached until setConfig or refreshDbConfig
			// replaces it.
			config = loadStoredConfig();
		}
		return config;
	}

	public static synchronized void setConfig(JDBCConfig jdbcConfig) {
		// Closed first, so the next call connects with the new settings instead of reusing the old
		// connection.
		closeConnection();
		config = jdbcConfig;
		hasLoadDriver = false;
	}

	/**
	 * 恢复为首选项中保存的配置
	 */
	public static synchronized void refreshDbConfig() {
		closeConnection();
		config = loadStoredConfig();
		hasLoadDriver = false;
	}

	/**
	 * Unlike query and update, a failure is printed and returned as false instead of thrown, which
	 * lets callers probe a connection with a test statement.
	 */
	public static synchronized boolean executeSql(String sql) {
		try {
			Statement st = getConnection().createStatement();
			try {
				st.execute(sql);
			} finally {
				st.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Maps each row while the statement is still open. SQLException is wrapped in
	 * RuntimeException, so callers see unchecked failures.
	 */
	public static synchronized <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) {
		try {
			PreparedStatement ps = prepare(sql, params);
			try {
				ResultSet rs = ps.executeQuery();
				List<T> list = new ArrayList<T>();
				while (rs.next()) {
					list.add(mapper.map(rs));
				}
				return list;
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized int update(String sql, Object... params) {
		try {
			PreparedStatement ps = prepare(sql, params);
			try {
				// Returns the affected row count.
				return ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 停止数据库: HSQLDB 执行 SHUTDOWN (文件完整), 然后关闭连接; 之后的调用会重新打开
	 */
	public static synchronized void shutdown() {
		try {
			// Only an HSQLDB database opened by this process, shown by a stamp, needs SHUTDOWN.
			// For MySQL the connection is just closed in finally.
			if (isHsqldb() && scriptStamp != null) {
				// Reuses the open connection, or opens one only to send the shutdown.
				Connection c = conn != null && !conn.isClosed() ? conn : connect();
				Statement st = c.createStatement();
				// 数据文件已被外部替换(如数据还原)时不再写回内存中的数据
				st.execute(scriptStamp.equals(readScriptStamp()) ? "SHUTDOWN" : "SHUTDOWN IMMEDIATELY");
				st.close();
				c.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Reset even when the shutdown failed, so the next getConnection starts with a fresh
			// connect.
			scriptStamp = null;
			closeConnection();
		}
	}

	public static synchronized boolean isHsqldb() {
		return HSQLDB_DRIVER.equals(getConfig().getDriver());
	}

	/**
	 * Binds params by position, starting at 1. A java.util.Date that is not already a Timestamp
	 * becomes one, keeping its time part. Booleans become 1 or 0, which is what the row mappers'
	 * == 1 checks expect.
	 */
	private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			Object value = params[i];
			if (value instanceof Date && !(value instanceof Timestamp)) {
				value = new Timestamp(((Date) value).getTime());
			} else if (value instanceof Boolean) {
				value = ((Boolean) value).booleanValue() ? 1 : 0;
			}
			ps.setObject(i + 1, value);
		}
		return ps;
	}

	private static Connection getConnection() throws SQLException {
		// The stamp is text of the form lastModified:length, so any change in size or modification
		// time makes it differ; for example 1000:2048 against 1500:4096.
		if (isHsqldb() && scriptStamp != null && !scriptStamp.equals(readScriptStamp())) {
			// 数据文件已被替换: 丢弃本进程中打开的数据库, 重新从文件读取
			Connection c = conn != null && !conn.isClosed() ? conn : connect();
			Statement st = c.createStatement();
			// IMMEDIATELY drops the in-memory state without writing it, so the replaced file is
			// not overwritten.
			st.execute("SHUTDOWN IMMEDIATELY");
			st.close();
			c.close();
			// Cleared so the block below opens a new connection that reads the replaced file.
			conn = null;
			scriptStamp = null;
		}
		if (conn == null || conn.isClosed()) {
			Connection c = connect();
			if (isHsqldb()) {
				// Recorded when the connection opens; later stamps in getConnection and shutdown
				// are compared with this one.
				scriptStamp = readScriptStamp();
			}
			try {
				initSchema(c);
			} catch (SQLException e) {
				// A connection whose schema setup failed is closed and not kept, so the next call
				// tries again.
				c.close();
				throw e;
			}
			conn = c;
		}
		return conn;
	}

	private static Connection connect() throws SQLException {
		JDBCConfig c = getConfig();
		// Loads the driver when a config change has cleared hasLoadDriver or no driver has been
		// loaded yet.
		if (!hasLoadDriver || driver == null) {
			// MySQL 驱动包只导出 com.mysql.cj.*
			String className = MYSQL_DRIVER.equals(c.getDriver()) ? "com.mysql.cj.jdbc.Driver"
					: "org.hsqldb.jdbc.JDBCDriver";
			try {
				// Connections are made through this instance's connect method, not through
				// DriverManager.
				driver = (Driver) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new SQLException("无法加载数据库驱动 " + className, e);
			}
			hasLoadDriver = true;
		}
		Properties props = new Properties();
		// defaultString turns a null user or password into an empty string, because Properties
		// rejects null values.
		props.put("user", StringUtils.defaultString(c.getUser()));
		props.put("password", StringUtils.defaultString(c.getPassword()));
		if (HSQLDB_DRIVER.equals(c.getDriver())) {
			// HSQLDB connection properties: turn off the write delay and the lock file.
			props.put("hsqldb.write_delay", "false");
			props.put("hsqldb.lock_file", "false");
		}
		Connection connection = driver.connect(c.getUrl(), props);
		// Driver.connect returns null when the driver does not accept the URL, for example a MySQL
		// URL given to the HSQLDB driver.
		if (connection == null) {
			throw new SQLException("数据库地址无效: " + c.getUrl());
		}
		// Each statement commits on its own; no method here opens a transaction.
		connection.setAutoCommit(true);
		return connection;
	}

	private static void closeConnection() {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Cleared even when close fails, so getConnection opens a new one.
			conn = null;
		}
	}

	private static String readScriptStamp() {
		// For example, jdbc:hsqldb:file:/data/cftdb/cftdb gives /data/cftdb/cftdb.script. A
		// missing file gives 0:0, because File returns 0 for both.
		File script = new File(getConfig().getUrl().substring(HSQLDB_URL_PREFIX.length()) + ".script");
		return script.lastModified() + ":" + script.length();
	}

	private static void initSchema(Connection c) throws SQLException {
		// CFT_SYS_PARAM is the marker table: if it exists, setup is skipped entirely.
		ResultSet rs = c.getMetaData().getTables(c.getCatalog(), null, "CFT_SYS_PARAM", null);
		boolean exists = rs.next();
		rs.close();
		if (exists) {
			return;
		}
		Statement st = c.createStatement();
		try {
			// schema.sql runs before seed.sql. A failing statement stops the rest and the
			// exception propagates.
			for (String file : new String[] { "schema.sql", "seed.sql" }) {
				for (String sql : readSql(file)) {
					st.execute(sql);
				}
			}
		} finally {
			st.close();
		}
	}

	private static List<String> readSql(String file) throws SQLException {
		try {
			// Absolute classpath path inside this bundle.
			InputStream in = JDBCUtil.class.getResourceAsStream("/com/veldanex/server/sql/" + file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			StringBuilder sb = new StringBuilder();
			// Lines starting with -- after trimming are dropped, and the rest is split at every
			// semicolon into trimmed, non-empty statements. For example, "create table A (x
			// int);\n-- note\ninsert into A values (1);" yields two statements.
			for (String line : out.toString("UTF-8").split("\n")) {
				if (!line.trim().startsWith("--")) {
					sb.append(line).append('\n');
				}
			}
			List<String> list = new ArrayList<String>();
			for (String sql : sb.toString().split(";")) {
				if (sql.trim().length() > 0) {
					list.add(sql.trim());
				}
			}
			return list;
		} catch (IOException e) {
			throw new SQLException(e);
		}
	}

	private static JDBCConfig loadStoredConfig() {
		IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();
		// Empty paths get defaults under the workspace instance location and are written back to
		// the store.
		if (StringUtils.isEmpty(store.getString("hsqldbPath"))) {
			store.setValue("hsqldbPath", Platform.getInstanceLocation().getURL().getPath() + "cftdb/");
		}
		if (StringUtils.isEmpty(store.getString("mysqlToolPath"))) {
			store.setValue("mysqlToolPath", Platform.getInstanceLocation().getURL().getPath() + "cfttool/");
		}
		JDBCConfig c = new JDBCConfig();
		// Any type other than MYSQL, including an unset one, selects the embedded HSQLDB.
		if ("MYSQL".equals(store.getString("JDBCCONFIG_DB_TYPE"))) {
			c.setType("MYSQL");
			c.setDriver(MYSQL_DRIVER);
			c.setDialect("org.hibernate.dialect.MySQL5Dialect");
			c.setName(store.getString("JDBCCONFIG_DB_NAME"));
			c.setHost(store.getString("JDBCCONFIG_DB_HOST"));
			c.setPort(store.getString("JDBCCONFIG_DB_PORT"));
			c.setUser(store.getString("JDBCCONFIG_DB_USER"));
			c.setPassword(getStoredPassword());
			c.setUrl("jdbc:mysql://" + c.getHost() + ":" + c.getPort() + "/" + c.getName()
					+ "?useUnicode=true&characterEncoding=UTF-8");
		} else {
			String path = store.getString("hsqldbPath");
			// Adds a trailing separator, so /data/db becomes /data/db/ and the URL ends in
			// /data/db/cftdb.
			if (!path.endsWith("/") && !path.endsWith(File.separator)) {
				path = path + File.separator;
			}
			c.setType("HSQLDB");
			c.setDriver(HSQLDB_DRIVER);
			c.setDialect("org.hibernate.dialect.HSQLDialect");
			// Built-in HSQLDB account SA with an empty password.
			c.setUser("SA");
			c.setPassword("");
			c.setUrl(HSQLDB_URL_PREFIX + path + "cftdb");
		}
		return c;
	}

	/**
	 * 数据库密码存于安全存储, 不以明文写入首选项; 旧版本写在首选项中的密码仍可读取
	 */
	public static String getStoredPassword() {
		// The plain preference value is the fallback when the secure store has no entry or cannot
		// be read.
		String stored = WorkbenchPlugin.getDefault().getPreferenceStore().getString("JDBCCONFIG_DB_PASSWORD");
		try {
			return SecurePreferencesFactory.getDefault().node("cftcard.system").get("JDBCCONFIG_DB_PASSWORD", stored);
		} catch (Exception e) {
			e.printStackTrace();
			return stored;
		}
	}

	public static void storePassword(String password) {
		try {
			ISecurePreferences node = SecurePreferencesFactory.getDefault().node("cftcard.system");
			// The true flag asks the secure store to encrypt the value, and flush persists it.
			node.put("JDBCCONFIG_DB_PASSWORD", password, true);
			node.flush();
			// Reached only after put and flush succeed. It resets the plain preference that
			// getStoredPassword would otherwise fall back to.
			WorkbenchPlugin.getDefault().getPreferenceStore().setToDefault("JDBCCONFIG_DB_PASSWORD");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

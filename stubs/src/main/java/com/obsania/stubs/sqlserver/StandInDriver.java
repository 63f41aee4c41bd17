/*
 * Stand-in for the SQL Server database, which can't be had here: a JDBC driver that runs on H2 in its
 * SQL Server mode. URLs take the form jdbc:sqlserver-standin:<H2 URL without "jdbc:h2:">. Plain statements
 * go to H2 as they are, less the table hints H2 does not know; T-SQL batches run through TSqlBatch.
 * Not part of the report service.
 */
package com.obsania.stubs.sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class StandInDriver implements Driver {
	private static final String PREFIX = "jdbc:sqlserver-standin:";

	static {
		try {
			DriverManager.registerDriver(new StandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection h2 = new org.h2.Driver().connect("jdbc:h2:" + url.substring(PREFIX.length())
				+ ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=YEAR,VALUE", info);
		DboFunctions.register(h2);
		return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("prepareStatement") && TSqlBatch.isBatch((String) args[0])) {
							return TSqlBatch.statement(h2, (String) args[0]);
						}
						if (method.getName().startsWith("prepare") && args[0] instanceof String) {
							args[0] = plain((String) args[0]);
						}
						try {
							return method.invoke(h2, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}
				});
	}

	/** A plain statement as H2 takes it: without the table hints. */
	static String plain(String sql) {
		return sql.replaceAll("(?i)WITH\\s*\\(\\s*NOLOCK\\s*\\)", "");
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}

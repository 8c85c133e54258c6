/*
 * Holds one static SQLite connection source, and init must set it up before any other method is
 * called. The DAOs and transactions created afterwards all share that source. On first run init
 * also creates the parent directories and all the tables. Because createDao and callInTransaction
 * are static synchronized, only one thread at a time can be in either of them.
 */
package com.quadavo.uecs.pi.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.concurrent.Callable;

public class DatabaseManager {
	private static String dataBaseURL;
	private static JdbcConnectionSource source;

	public static void init(String database) throws SQLException {
		// The file path becomes a SQLite JDBC URL; for example, "data/uecs.db" gives
		// "jdbc:sqlite:data/uecs.db".
		dataBaseURL = "jdbc:sqlite:" + database;
		source = new JdbcConnectionSource(dataBaseURL);
		File dbFile = new File(database);
		// Tables are created only when the file did not exist beforehand, so a file that is
		// already present is taken to hold the full schema.
		if (!dbFile.exists()) {
			dbFile.getParentFile().mkdirs();
			createTables(
					NodeConfigEntity.class,
					ComponentValueEntity.class,
					DeviceEntity.class,
					DeviceConfigEntity.class,
					ComponentEntity.class,
					ComponentConfigEntity.class,
					LogEntity.class
			);
		}
	}

	private static ConnectionSource getConnectionSource() {
		return source;
	}

	public static synchronized void callInTransaction(Callable<?> callable)
			throws SQLException {
		TransactionManager.callInTransaction(getConnectionSource(), callable);
	}

	public static synchronized <T, ID> Dao<T, ID> createDao(Class<T> clazz)
			throws SQLException {
		return DaoManager.createDao(source, clazz);
	}

	/**
	 * Uses createTable rather than the if-not-exists variant and goes through the classes in the
	 * order given, so it throws on the first table that already exists.
	 */
	public static void createTables(
			Class<?>... entities) throws SQLException {
		for (Class<?> entity : entities) {
			TableUtils.createTable(source, entity);
		}
	}

}

/*
 * Static helpers that write event log entries to the database and read or clear them, through
 * DatabaseUtils. The message text is built from a key and arguments before it is stored. Every
 * method catches Exception and writes it to the commons-logging log, so callers never see a
 * database error. Reads return an empty list when they fail.
 */
package com.quadavo.uecs.pi;

import com.quadavo.uecs.pi.db.DatabaseUtils;
import com.quadavo.uecs.pi.db.LogEntity;
import com.quadavo.uecs.pi.util.MessageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * イベントログ. Entries are saved to the log table; it is called from device and timer threads too,
 * so failures are only written to the application log.
 */
public class UecsPiLogger {

	private static Log logger = LogFactory.getLog(UecsPiLogger.class);

	/**
	 * Private constructor: the class has only static methods.
	 */
	private UecsPiLogger() {
	}

	/**
	 * ログを保存します.
	 * 
	 * @param category カテゴリ (NODE, DEVICE, OTHER)
	 * @param messageKey メッセージキー
	 * @param args メッセージの引数
	 */
	public static void log(String category, String messageKey, Object... args) {
		try {
			LogEntity entity = new LogEntity();
			entity.setCategory(category);
			// The time is taken when log is called.
			entity.setTime(new Date());
			// The formatted text is stored, not the key, so an entry keeps the wording it had when
			// it was saved.
			entity.setMessage(MessageUtils.getMessage(messageKey, args));
			DatabaseUtils.saveLog(entity);
		} catch (Exception e) {
			// The message key goes into the error so that the lost entry can be identified.
			logger.error("log save failed. key=" + messageKey, e);
		}
	}

	/**
	 * ログを新しい順に取得します.
	 * 
	 * @param fetchSize 取得件数
	 * @return ログ、取得できない場合は空のリスト
	 */
	public static List<LogEntity> getLogs(int fetchSize) {
		try {
			return DatabaseUtils.getLogs(fetchSize);
		} catch (Exception e) {
			logger.error("log read failed.", e);
			// A new list is returned on each failure, so an empty result from a failed read looks
			// the same as an empty table.
			return new ArrayList<LogEntity>();
		}
	}

	/**
	 * カテゴリのログを新しい順に取得します.
	 * 
	 * @param category カテゴリ
	 * @param fetchSize 取得件数
	 * @return ログ、取得できない場合は空のリスト
	 */
	public static List<LogEntity> getLogs(String category, int fetchSize) {
		try {
			return DatabaseUtils.getLogs(category, fetchSize);
		} catch (Exception e) {
			logger.error("log read failed.", e);
			return new ArrayList<LogEntity>();
		}
	}

	/**
	 * ログをすべて削除します.
	 */
	public static void clearLogs() {
		try {
			DatabaseUtils.clearLogs();
		} catch (Exception e) {
			logger.error("log clear failed.", e);
		}
	}

}

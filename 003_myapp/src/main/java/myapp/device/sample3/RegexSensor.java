/*
 * Turns text that arrives in pieces into sensor values. parseData appends the bytes to a buffer,
 * cuts out each complete newline-terminated line and sets the value from group 1 of the configured
 * pattern. Any unfinished tail waits for the next call, and onStart empties the buffer.
 */
package myapp.device.sample3;

import com.quadavo.uecs.pi.device.PiSensorBase;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * シリアルポートから受信した行を正規表現で解析するセンサー.
 * RegexPatternのグループ1を値とする。
 */
public class RegexSensor extends PiSensorBase<RegexSensorConfig> {

	private Log logger = LogFactory.getLog(getClass());

	/** 改行まで届いていない受信文字列 */
	private StringBuilder buffer = new StringBuilder();

	public RegexSensor(String id) {
		super(id, new RegexSensorConfig());
	}

	/**
	 * 受信データを解析する. 受信データは行の途中で分かれて届くことがあるため、改行までためてから照合する。
	 * @param data 受信データ
	 */
	public synchronized void parseData(byte[] data) {
		// ISO-8859-1 maps every byte to exactly one char, so any byte sequence decodes without
		// error.
		buffer.append(new String(data, StandardCharsets.ISO_8859_1));
		Pattern pattern = Pattern.compile(getConfig().getString(RegexSensorConfig.KEY_REGEX_PATTERN));
		int pos;
		while ((pos = buffer.indexOf("\n")) >= 0) {
			String line = buffer.substring(0, pos);
			// A \r before the \n stays in the line. Matching uses find, so the pattern need not
			// cover the whole line.
			buffer.delete(0, pos + 1);
			Matcher m = pattern.matcher(line);
			if (m.find()) {
				try {
					setValue(Float.valueOf(m.group(1)));
				} catch (NumberFormatException e) {
					logger.warn("invalid value : " + line);
				}
			}
		}
	}

	@Override
	protected void onStart() throws Exception {
		buffer.setLength(0);
	}

	@Override
	protected void onStop() throws Exception {
	}

}

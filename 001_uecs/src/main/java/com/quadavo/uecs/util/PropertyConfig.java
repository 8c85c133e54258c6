/*
 * Typed access to a java.util.Properties table. Values are read as strings and parsed into short,
 * int, float, double, long, boolean, Date or Class, and they are written back through setProperty
 * as text. Each getter has a form that throws when the text cannot be parsed. For the numeric and
 * boolean types there is also a form that returns a default when the key is absent or empty. A
 * null value is never stored; it removes the key instead.
 */
package com.quadavo.uecs.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;

public class PropertyConfig extends java.util.Properties {

	public PropertyConfig() {
		super();
	}
	
	/**
	 * Hashtable refuses null values, so a null here drops the key and returns its old value.
	 * Because setProperty also goes through put, setString(name, null) removes the entry.
	 */
	@Override
	public Object put(Object key, Object value) {
		if( value==null )
			return remove(key);
		else
			return super.put(key, value);
	}

	public PropertyConfig(String xmlPath) throws java.io.IOException {
		super();
		// Expects the java.util.Properties XML format. The stream is closed here, also when the
		// content is not valid.
		try (InputStream in = new FileInputStream(xmlPath)) {
			this.loadFromXML(in);
		}
	}
	
	/**
	 * Whatever object is stored is converted with toString, so entries put directly with
	 * non-string values can still be read. Absent keys give null.
	 */
	public String getString(String name){
		Object val = this.get(name);
		if( val!=null )
			return val.toString();
		else
			return null;
	}
	
	public String getString(String name,String defaultValue){
		if( getString(name)==null )
			return defaultValue;
		else
			return getString(name);
	}

	/**
	 * An absent key gives a null string, which parseShort rejects with NumberFormatException;
	 * getInt and getLong behave the same way.
	 */
	public short getShort(String name){
		String val = getString(name);
		return Short.parseShort(val);
	}
	
	/**
	 * Null and empty text both fall back to the default. Any other text is parsed again by the
	 * plain getter, so malformed text such as "abc" still throws rather than returning the
	 * default.
	 */
	public short getShort(String name, short defaultValue){
		String val = getString(name);
		if( val==null ||  val.length()<1 )
			return defaultValue;
		else
			return getShort(name);
	}
	
	public int getInt(String name){
		String val = getString(name);
		return Integer.parseInt(val);
	}
	
	public int getInt(String name, int defaultValue){
		String val = getString(name);
		if( val==null ||  val.length()<1 )
			return defaultValue;
		else
			return getInt(name);
	}
	
	public float getFloat(String name){
		String val = getString(name);
		return Float.parseFloat(val);
	}
	
	public float getFloat(String name, float defaultValue){
		String val = getString(name);
		if( val==null ||  val.length()<1 )
			return defaultValue;
		else
			return getFloat(name);
	}
	
	public double getDouble(String name){
		String val = getString(name);
		return Double.parseDouble(val);
	}
	
	public double getDouble(String name, double defaultValue){
		String val = getString(name);
		if( val==null ||  val.length()<1 )
			return defaultValue;
		else
			return getDouble(name);
	}
	
	public long getLong(String name){
		String val = getString(name);
		return Long.parseLong(val);
	}
	
	public long getLong(String name, long defaultValue){
		String val = getString(name);
		if( val==null ||  val.length()<1 )
			return defaultValue;
		else
			return getLong(name);
	}
	
	/**
	 * Boolean.parseBoolean never throws. Only "true", in any letter case, gives true; absent or
	 * other text gives false.
	 */
	public boolean getBoolean(String name){
		String val = getString(name);
		return Boolean.parseBoolean(val);
	}
	
	public boolean getBoolean(String name, boolean defaultValue){
		String val = getString(name);
		if( val==null ||  val.length()<1 )
			return defaultValue;
		else
			return getBoolean(name);
	}
	
	public java.util.Date getDate(String name){
		return getDateTime(name, "yyyyMMdd");
	}
	public java.util.Date getDateTime(String name){
		return getDateTime(name, "yyyyMMddHHmmss");
	}
	
	/**
	 * A class that cannot be found yields null rather than ClassNotFoundException.
	 */
	public Class<?> getClassObject(String name){
		try{
			return Class.forName(getString(name));
		}catch(ClassNotFoundException ex){
			return null;
		}
	}
	
	/**
	 * Text longer than the pattern is first cut to the pattern's length, so a 14-digit value read
	 * through getDate keeps only its first 8 characters. Text that cannot be parsed returns null.
	 */
	private java.util.Date getDateTime(String name, String format){
		String val = getString(name);
		if( val==null )
			return null;
		if( val.length()>format.length() )
			val = val.substring(0,format.length());
		SimpleDateFormat fmt = new SimpleDateFormat(format);
		try{
			return fmt.parse(val);
		}catch(java.text.ParseException ex){
			return null;
		}
	}

	public void setString(String name, String val){
		super.setProperty(name, val);
	}

	public void setShort(String name, short val){
		super.setProperty(name, Short.toString(val));
	}
	
	public void setInt(String name, int val){
		super.setProperty(name, Integer.toString(val));
		
	}
	
	public void setLong(String name, long val){
		super.setProperty(name, Long.toString(val));
		
	}
	
	public void setFloat(String name, float val){
		super.setProperty(name, Float.toString(val));
	}
	
	public void setDouble(String name, double val){
		super.setProperty(name, Double.toString(val));
	}
	
	public void setBoolean(String name, boolean val){
		super.setProperty(name, Boolean.toString(val));
	}
	/**
	 * This uses the same 14-character pattern as getDateTime(String), so a value written here
	 * reads back to the second.
	 */
	public void setDate(String name, java.util.Date val){
		setDate(name, val, "yyyyMMddHHmmss");
	}
	public void setDate(String name, java.util.Date val, String format){
		SimpleDateFormat fmt = new SimpleDateFormat(format);
		super.setProperty(name, fmt.format(val));
	}
	private static final long serialVersionUID = -3792185783687697715L;
}

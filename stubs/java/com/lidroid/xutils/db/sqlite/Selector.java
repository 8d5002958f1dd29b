// Stand-in for xUtils 2's Selector: which entity table to read and the one condition rows must meet.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;
	private String whereClause;
	private String[] whereArgs;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * The value is bound as a parameter; column and op go into the SQL as given.
	 */
	public Selector where(String columnName, String op, Object value) {
		whereClause = columnName + " " + op + " ?";
		whereArgs = new String[] { String.valueOf(value) };
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}
}

// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils.db.sqlite;

/** Which rows of an entity's table to read: Selector.from(Entity.class).where(...).and(...). */
public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	/**
	 * Unlike xUtils's Selector, this one has no or, orderBy, limit or offset.
	 */
	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder where) {
		this.where = where;
		return this;
	}

	public Selector and(String column, String op, Object value) {
		if (where == null)
			where = WhereBuilder.b(column, op, value);
		else
			where.and(column, op, value);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The condition, or null for every row. */
	public WhereBuilder getWhere() {
		return where;
	}
}

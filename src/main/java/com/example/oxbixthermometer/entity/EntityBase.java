/*
 * Gives stored entities an int id and makes them sortable; each subclass defines the order through
 * compareTo.
 */
package com.example.oxbixthermometer.entity;

import java.io.Serializable;

/**
 * Base of the stored entities. id is the table's key: DbUtils sets it on save and AlaUtils reads
 * it back through getId().
 */
public abstract class EntityBase implements Serializable, Comparable<EntityBase> {
	private static final long serialVersionUID = 1L;
	private int id;

	public int getId() {
		return id;
	}

	@Override
	public abstract int compareTo(EntityBase entity);
}

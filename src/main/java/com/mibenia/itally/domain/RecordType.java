/*
 * A Serializable bean for a category that records are grouped under, filled by
 * RecordTypeDatabaseBuilder.build and written by its deconstruct. Its getters and setters do no
 * checking.
 */
package com.mibenia.itally.domain;

import java.io.Serializable;

/**
 * 记录类型
 */
public class RecordType implements Serializable {
	private static final long serialVersionUID = 79932523670560140L;
	private int typeId;
	private String typeName;
	private int typeColor;
	private int orderId;
	private int budget;
	
	public RecordType() {
		
	}
	
	/**
	 * Leaves typeId at 0. This is enough for inserting, because deconstruct never writes the id
	 * and SQLite assigns one.
	 */
	public RecordType(String typeName, int typeColor, int orderId, int budget) {
		this.typeName = typeName;
		this.typeColor = typeColor;
		this.orderId = orderId;
		this.budget = budget;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getTypeColor() {
		return typeColor;
	}

	public void setTypeColor(int typeColor) {
		this.typeColor = typeColor;
	}
	
	public int getOrderId() {
		return orderId;
	}
	
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getBudget() {
		return budget;
	}

	public void setBudget(int budget) {
		this.budget = budget;
	}
}

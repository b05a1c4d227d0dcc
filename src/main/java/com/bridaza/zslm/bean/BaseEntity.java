/*
 * Shared id contract that lets different parsed beans share one list type.
 */
package com.bridaza.zslm.bean;

public interface BaseEntity {

	int getId();

	void setId(int id);
}

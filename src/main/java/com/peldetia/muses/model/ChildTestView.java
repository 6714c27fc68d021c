/*
 * Serializable holder of a test's id, name, description and instruction, plus a list of the same
 * type. One class therefore serves both a test type and each of its sub-tests, forming a tree.
 */
package com.peldetia.muses.model;

import java.io.Serializable;
import java.util.List;

/**
 * A test type, with its sub-tests in childTest.
 */
public class ChildTestView implements Serializable {
	/**
	 * For the whole object to serialize, the runtime list class in childTest and every entry in it
	 * must be serializable too.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String describe;
	private String instruction;
	/**
	 * Null unless set; callers check for null before walking it.
	 */
	private List<ChildTestView> childTest;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getInstruction() {
		return instruction;
	}
	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public List<ChildTestView> getChildTest() {
		return childTest;
	}
	public void setChildTest(List<ChildTestView> childTest) {
		this.childTest = childTest;
	}
}

package com.peldetia.muses.model;

/**
 * A test the user took: its type, result and time ("yyyy-MM-dd HH:mm:ss").
 */
public class TestRecordsView {
	private String createTime;
	private ChildTestView testType;
	private TestResultView result;

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public ChildTestView getTestType() {
		return testType;
	}
	public void setTestType(ChildTestView testType) {
		this.testType = testType;
	}

	public TestResultView getResult() {
		return result;
	}
	public void setResult(TestResultView result) {
		this.result = result;
	}
}

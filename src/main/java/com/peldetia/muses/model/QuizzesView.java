/*
 * Bean for one test page holding its name, its description and the list of questions. The list
 * stays null until set, and the getter returns that same list, so edits to it show here.
 */
package com.peldetia.muses.model;

import java.util.List;

/**
 * A test page: its name, description and questions.
 */
public class QuizzesView {
	private String name;
	private String describe;
	private List<QuestionVOsView> questionVOs;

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

	public List<QuestionVOsView> getQuestionVOs() {
		return questionVOs;
	}
	public void setQuestionVOs(List<QuestionVOsView> questionVOs) {
		this.questionVOs = questionVOs;
	}
}

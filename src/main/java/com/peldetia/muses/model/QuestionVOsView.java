package com.peldetia.muses.model;

import java.util.List;

/**
 * A test question with its answers. select is set on the client once it is answered.
 */
public class QuestionVOsView {
	private int id;
	private String question;
	private List<AnswersView> answers;
	private boolean select;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}

	public List<AnswersView> getAnswers() {
		return answers;
	}
	public void setAnswers(List<AnswersView> answers) {
		this.answers = answers;
	}

	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}

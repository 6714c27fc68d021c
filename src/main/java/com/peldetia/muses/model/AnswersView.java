package com.peldetia.muses.model;

/**
 * One answer of a test question. select is set on the client when the answer is picked.
 */
public class AnswersView {
	private int id;
	private String answer;
	private boolean select;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}

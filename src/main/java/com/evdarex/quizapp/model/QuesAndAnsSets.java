package com.evdarex.quizapp.model;

/**
 * One question with its four options. answerPosition is the zero-based index of the right option;
 * it starts as "0" because the game screens parse it without a guard. flagAns records whether the
 * player answered it right.
 */
public class QuesAndAnsSets {

	private String question_title = "";
	private String answerPosition = "0";
	private String option0 = "";
	private String option1 = "";
	private String option2 = "";
	private String option3 = "";
	private boolean flagAns = false;

	public String getQuestion_title() {
		return question_title;
	}

	public void setQuestion_title(String question_title) {
		this.question_title = question_title;
	}

	public String getAnswerPosition() {
		return answerPosition;
	}

	public void setAnswerPosition(String answerPosition) {
		this.answerPosition = answerPosition;
	}

	public String getOption0() {
		return option0;
	}

	public void setOption0(String option0) {
		this.option0 = option0;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public boolean isFlagAns() {
		return flagAns;
	}

	public void setFlagAns(boolean flagAns) {
		this.flagAns = flagAns;
	}
}

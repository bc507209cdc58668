/*
 * Pairs a title with an array of question strings; the array is stored and returned by reference,
 * not copied.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 帮助中心的一组问题
 */
public class QuestionHelpBean {
	private String title;
	private String[] questions;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String[] getQuestions() {
		return questions;
	}

	public void setQuestions(String[] questions) {
		this.questions = questions;
	}
}

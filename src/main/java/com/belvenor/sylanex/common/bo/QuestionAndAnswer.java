/*
 * A plain holder of four strings with a getter and setter each, which JAXB maps to XML through its
 * root-element annotation.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One survey question with the user's answer. questionType is "selection", "description" or
 * "rating".
 */
@XmlRootElement
public class QuestionAndAnswer implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Any string is accepted; the setter does not check it against the three kinds named above.
	 */
	private String questionType;
	private String question;
	private String answer;
	/**
	 * Kept as given; no date format is enforced here.
	 */
	private String createDate;
	
	public String getAnswer() {
		return answer;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getQuestion() {
		return question;
	}
	public String getQuestionType() {
		return questionType;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
}

/*
 * Serializable JAXB root-element bean for one survey: surveyId, userId, surveyName, status, an
 * answer string and a createDate string, plus one QuestionAndAnswer and a list of
 * QuestionAndAnswer. The accessors only pass values in and out, and two differently named accessor
 * pairs share the single questionAndAnswer field.
 */
package com.belvenor.sylanex.common.bo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Survey implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int surveyId;
	private int userId;
	private String createDate; 
	private String surveyName;
	private String status; 
	private String answer;
	/**
	 * Two accessor pairs read and write this one field: getQuestion/setQuestion and
	 * getQuestionsAndAnswers/setQuestionsAndAnswers.
	 */
	private QuestionAndAnswer questionAndAnswer;
	private List<QuestionAndAnswer> questionsAndAnswersList;
	
	public String getAnswer() {
		return answer;
	}
	public String getCreateDate() {
		return createDate;
	}
	/**
	 * Returns the same field as getQuestionsAndAnswers, so a value set through
	 * setQuestionsAndAnswers is also returned here.
	 */
	public QuestionAndAnswer getQuestion() {
		return questionAndAnswer;
	}
	public QuestionAndAnswer getQuestionsAndAnswers() {
		return questionAndAnswer;
	}
	public List<QuestionAndAnswer> getQuestionsAndAnswersList() {
		return questionsAndAnswersList;
	}
	public String getStatus() {
		return status;
	}
	public int getSurveyId() {
		return surveyId;
	}
	public String getSurveyName() {
		return surveyName;
	}
	public int getUserId() {
		return userId;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setQuestion(QuestionAndAnswer questionAndAnswer) {
		this.questionAndAnswer = questionAndAnswer;
	}
	/**
	 * Writes the same field as setQuestion, and the last call through either name wins.
	 */
	public void setQuestionsAndAnswers(QuestionAndAnswer questionAndAnswer) {
		this.questionAndAnswer = questionAndAnswer;
	}
	public void setQuestionsAndAnswersList(
			List<QuestionAndAnswer> questionsAndAnswersList) {
		this.questionsAndAnswersList = questionsAndAnswersList;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}
	public void setSurveyName(String surveyName) {
		this.surveyName = surveyName;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	
		
}

/*
 * Holds one booking question, its display text and the answer given to it, as a serializable bean
 * of six String properties. Required is text rather than a boolean, so callers decide what counts
 * as required by comparing strings.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class BookingQuestionEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * All start as "", so an unanswered question reports an empty answer rather than null.
     */
    String QuestionId = "", Required = "", Title = "", SubTitle = "", Message = "",answer="";

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    public String getRequired() {
        return Required;
    }

    public void setRequired(String required) {
        Required = required;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}

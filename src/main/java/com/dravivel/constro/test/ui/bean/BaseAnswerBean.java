package com.dravivel.constro.test.ui.bean;

/**
 * One answer of a quiz question, as the quiz document at a test's link gives it.
 */
public class BaseAnswerBean {
    private String content;

    public String getContent() {
        return content;
    }
}

package com.dravivel.constro.test.ui.bean;

import java.util.List;

/**
 * A jump quiz: each answer names the question number to go to, or, when timuType is "jump", the
 * key of the result to show.
 */
public class TestJumpAnswerBean {
    private String timuType;
    private List<Questions> questions;
    private List<Result> result;

    public String getTimuType() {
        return timuType;
    }

    public List<Questions> getQuestions() {
        return questions;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Questions {
        private String title;
        private List<Answers> answers;

        public String getTitle() {
            return title;
        }

        public List<Answers> getAnswers() {
            return answers;
        }

        public static class Answers extends BaseAnswerBean {
            private String jumpto;

            public String getJumpto() {
                return jumpto;
            }
        }
    }

    public static class Result {
        private String result;
        private String content;

        public String getResult() {
            return result;
        }

        public String getContent() {
            return content;
        }
    }
}

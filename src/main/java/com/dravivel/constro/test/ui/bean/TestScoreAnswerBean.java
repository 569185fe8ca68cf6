/*
 * Holds a score quiz parsed from JSON: questions whose answers each carry a score, plus result
 * bands with a minimum and maximum score. checked is the only field with a setter, so the picked
 * answer is tracked on the answer objects themselves. Resetting a quiz therefore means clearing
 * checked on every answer.
 */
package com.dravivel.constro.test.ui.bean;

import java.util.List;

/**
 * A score quiz: each answer carries a score, and the result whose range holds the total is shown.
 */
public class TestScoreAnswerBean {
    private List<Questions> questions;
    private List<Result> result;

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
            private int score;
            /**
             * Starts false and is not part of the scoring data; it only records whether this
             * answer is currently picked.
             */
            private boolean checked;

            public int getScore() {
                return score;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }

    /**
     * Nothing here checks that bands are ordered or non-overlapping, so a total can fall into no
     * band or into several.
     */
    public static class Result {
        private int minScore;
        private int maxScore;
        private String content;

        public int getMinScore() {
            return minScore;
        }

        public int getMaxScore() {
            return maxScore;
        }

        public String getContent() {
            return content;
        }
    }
}

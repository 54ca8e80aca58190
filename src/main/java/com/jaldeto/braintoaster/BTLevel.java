package com.jaldeto.braintoaster;

/**
 * One riddle: the question, its answer, and the 12 letters that the player's buttons show.
 */
public class BTLevel {

    private final String question;
    private final String answer;
    private final String keys;

    public BTLevel(String question, String answer, String keys) {
        this.question = question;
        this.answer = answer;
        this.keys = keys;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getKeys() {
        return keys;
    }
}

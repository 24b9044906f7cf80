package com.renberia.watch.activity.chat;

/**
 * The JSON part of a question message in the chat (the text between the question markers): the
 * question's number, whether it closes the quiz, and whether the previous question was answered right.
 */
public class QuestionBean {
    private int num;
    private boolean end;
    private boolean answer;

    public int getNum() {
        return num;
    }

    public boolean isEnd() {
        return end;
    }

    public boolean isAnswer() {
        return answer;
    }
}

/*
 * Stand-in for the maker's question-format SDK (com.question.format), which no registry serves:
 * the type of one answer of a question: its content, content type, input type and score.
 */
package com.question.format;

public interface IQTQuestionAnswer {
    String getAnswerContent();

    int getAnswerContentType();

    int getInputType();

    double getScore();
}

/*
 * Stand-in for the maker's question-format SDK (com.question.format), which no registry serves:
 * the type of one answer of a question. Callers only hand answers on by this type.
 */
package com.question.format;

public interface IQTQuestionAnswer {
}

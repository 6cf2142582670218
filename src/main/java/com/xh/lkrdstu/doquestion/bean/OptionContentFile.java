/*
 * Pairs the content of one choice option with its option number, as the element type of
 * AnswerFilesBean's option list; both fields are plain get/set pairs with no checks.
 */
package com.xh.lkrdstu.doquestion.bean;

public class OptionContentFile {

    //选项内容（选择题选项内容）
    private String optionContent;
    //选项编号
    private int optionIndex;

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public int getOptionIndex() {
        return optionIndex;
    }

    public void setOptionIndex(int optionIndex) {
        this.optionIndex = optionIndex;
    }

}

/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.quesition;

/**
 * The SDK deciphers question stems; its cipher can't be known, so the stand-in server serves stems
 * in plain text and this hands them on unchanged.
 */
public class EncryptAndDecryptQuestionUtils {
    public static String decryptContent(String content) {
        return content;
    }
}

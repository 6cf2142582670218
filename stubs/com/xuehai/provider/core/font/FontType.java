// Stand-in for the school platform's font provider (com.xuehai.provider.core.font), which no registry
// serves: the fonts the app asks for, each by the name of its font resource (res/font).
package com.xuehai.provider.core.font;

public enum FontType {
    DIN_REGULAR("din_regular"),
    DIN_BOLD("din_bold"),
    SERIF_BOLD("serif_bold");

    final String resourceName;

    FontType(String resourceName) {
        this.resourceName = resourceName;
    }
}

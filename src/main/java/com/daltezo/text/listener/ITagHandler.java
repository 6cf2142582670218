package com.daltezo.text.listener;

import android.text.SpannableStringBuilder;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;

/**
 * One HTML tag's span builder: start runs when the traversal enters the node, end when it leaves.
 */
public interface ITagHandler<Config extends ITagHandlerConfig> {

    void setConfig(Config config);

    void start(SpannableStringBuilder text, Node node);

    void end(SpannableStringBuilder text, Node node);

    /**
     * What the traversal does with this node's children after start.
     */
    NodeFilter.FilterResult getFilterResult();
}

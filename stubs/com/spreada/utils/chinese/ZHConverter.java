// Stand-in for ZHConverter (simplified/traditional Chinese), handing on to opencc4j.
package com.spreada.utils.chinese;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Type 0 converts to traditional, any other type to simplified.
 */
public class ZHConverter {

    public static String convert(String text, int converterType) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return converterType == 0 ? ZhConverterUtil.toTraditional(text) : ZhConverterUtil.toSimple(text);
    }
}

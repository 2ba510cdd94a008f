/*
 * Parses an XML file with the default DOM builder and reads one attribute from the first element
 * with a given tag name.
 */
package com.zalmevel.inspector.core.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class XmlUtils {

    /**
     * 读取xml文件中第一个tagName元素的attributeName属性，元素或属性不存在时返回null
     */
    public static String getAttribute(String xmlPath, String tagName, String attributeName) throws Exception {
        // item(0) gives null when no element matches, and the next check turns that into a null
        // result rather than an exception.
        Element element = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(xmlPath)).getElementsByTagName(tagName).item(0);
        // hasAttribute tells a missing attribute from a present one, which getAttribute alone
        // cannot do because it never returns null.
        if (element == null || !element.hasAttribute(attributeName)) {
            return null;
        }
        return element.getAttribute(attributeName);
    }
}

/*
 * String constants naming the kinds of value a check parameter takes.
 */
package com.zalmevel.inspector.core.consts;

public class CheckParamType {

    public static final String STRING = "string";

    public static final String PATH = "path";
}

/*
 * Names an inspection parameter by its code and carries a value that can be changed later.
 * Equality and hashing use only the code, so two parameters with the same code but different
 * values count as one element in a set or as one map key.
 */
package com.zalmevel.inspector.core.checkitem.item;

import java.util.Objects;

/**
 * 巡检参数，以编号（code）区分，同一编号的参数视为同一个
 */
public class CheckParam {

    private final String code;

    private String value;

    public CheckParam(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // The value is not compared, so a Set keeps only the first parameter added for each code.
        // Two parameters with null codes are also equal.
        return o instanceof CheckParam && Objects.equals(code, ((CheckParam) o).code);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }
}

/*
 * Holds the custom permission name as a constant so code can refer to it without a literal.
 */
package com.taltelio.driver;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.taltelio.driver.permission.C2D_MESSAGE";
    }
}

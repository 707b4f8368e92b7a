/*
 * Declares an empty public class with no fields or methods.
 */
package com.vallanor.impay.ui.jfpal_normal;

public class Test {
}

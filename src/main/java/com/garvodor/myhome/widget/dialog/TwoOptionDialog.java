/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.garvodor.myhome.widget.dialog;

public class TwoOptionDialog {
}

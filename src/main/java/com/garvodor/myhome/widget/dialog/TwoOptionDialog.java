package com.garvodor.myhome.Widget.Dialog;

/**
 * Holds no fields or methods.
 */
public class TwoOptionDialog {
}

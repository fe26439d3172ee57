package com.garvodor.myhome.widget.shadow;

/**
 * A pair of numbers handed to a method that may change both, such as two corner radii
 * shrunk together to fit one side.
 */
public class SwapTwo {

    private int number1;
    private int number2;

    public SwapTwo(int number1, int number2) {
        this.number1 = number1;
        this.number2 = number2;
    }

    public int getNumber1() {
        return number1;
    }

    public void setNumber1(int number1) {
        this.number1 = number1;
    }

    public int getNumber2() {
        return number2;
    }

    public void setNumber2(int number2) {
        this.number2 = number2;
    }
}

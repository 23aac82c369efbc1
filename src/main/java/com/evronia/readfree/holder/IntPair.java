/*
 * Holds two mutable ints, firstInt and secondInt, set together by the constructor.
 */
package com.evronia.readfree.holder;

public class IntPair {

  public int firstInt;
  public int secondInt;

  public IntPair(int firstInt, int secondInt) {
    this.firstInt = firstInt;
    this.secondInt = secondInt;
  }
}

/*
 * Holds three strings in public mutable fields, which the constructor assigns in first, second,
 * third order.
 */
package com.evronia.readfree.holder;

public class StringTriple {

  public String first;
  public String second;
  public String third;

  public StringTriple(String first, String second, String third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }
}

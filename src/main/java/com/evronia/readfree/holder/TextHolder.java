/*
 * Holds one string in a public field that any holder of the instance can reassign.
 */
package com.evronia.readfree.holder;

public class TextHolder {
  public String text;

  public TextHolder(String text) {
    this.text = text;
  }
}

/*
 * Holds an int fixed at construction; the field is private and has only a getter.
 */
package com.evronia.readfree.holder;

/**
 * Description : 值持有者（通过引用获得变量里的值）
 */
public class ValueHolder {

  private int value;

  public ValueHolder(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}

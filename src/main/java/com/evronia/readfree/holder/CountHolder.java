/*
 * Holds one mutable int count in a public field, shared by reference.
 */
package com.evronia.readfree.holder;

/**
 * Description : 数量持有者
 */
public class CountHolder {
  public int count;

  public CountHolder(int count) {
    this.count = count;
  }
}

/*
 * Holds one mutable boolean flag in a public field, set by the constructor.
 */
package com.evronia.readfree.holder;

/**
 * Description : 标志位持有者
 */
public class FlagHolder {

  public boolean flag;

  public FlagHolder(boolean flag) {
    this.flag = flag;
  }
}

/*
 * Wraps a mutable boolean, so code holding the same instance sees each change to flag.
 */
package com.evronia.readfree.holder;

/**
 * Description : boolean值持有者类型（通过引用获得变量里的值）
 */
public class BoolHolder {

  public boolean flag;

  public BoolHolder(boolean flag) {
    this.flag = flag;
  }
}

/*
 * Holds one public boolean that any code sharing this object can read or change.
 */
package com.evronia.readfree.holder;

/**
 * Description : boolean值持有者类型（通过引用获得变量里的值）
 */
public class BoolFlag {

  public boolean flag;

  public BoolFlag(boolean flag) {
    this.flag = flag;
  }
}

/*
 * Holds an int and a long in public mutable fields. The one-argument constructor leaves longValue
 * at 0.
 */
package com.evronia.readfree.holder;

/**
 * Description : int、long值持有者类型（通过引用获得变量里的值）
 */
public class IntLongHolder {

  public long longValue;
  public int intValue;

  public IntLongHolder(int intValue) {
    this.intValue = intValue;
  }

  public IntLongHolder(int intValue, long longValue) {
    this.intValue = intValue;
    this.longValue = longValue;
  }

}

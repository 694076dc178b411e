/*
 * Groups three strings in public mutable fields, all null until assigned.
 */
package com.mm.android.logic.params;

/**
  * 描 述：文本类型的三元组数据
  */

public class TextTriple {
    public String first;
    public String second;
    public String third;
}

/*
 * Generic response holder that pairs an integer result code and a message with a typed payload.
 */
package com.mm.easy4ip.dhcommonlib.base;

import com.mm.android.mobilecommon.entity.DataInfo;

public class BaseResponse<T> extends DataInfo
{
  private int Result;
  private String Msg;
  private T data;

  public int getResult()
  {
    return this.Result;
  }

  public void setResult(int result)
  {
    this.Result = result;
  }

  public String getMsg()
  {
    return this.Msg;
  }

  public void setMsg(String msg)
  {
    this.Msg = msg;
  }

  public T getData()
  {
    return this.data;
  }

  public void setData(T data)
  {
    this.data = data;
  }

  public String toString()
  {
    // Unlike string concatenation of the field, this prints a null payload explicitly as the text
    // null.
    return "BaseResponse{Result=" + this.Result + ", Msg='" + this.Msg + '\'' + ", data=" + (this.data == null ? "null" : this.data.toString()) + '}';
  }
}

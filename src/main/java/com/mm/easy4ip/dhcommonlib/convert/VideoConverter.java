/*
 * Wraps the SDK video converter and builds an MP4 output path from a folder and a base name.
 */
package com.mm.easy4ip.dhcommonlib.convert;

import com.lorreno.lcsdk.LCSDK_Convert;
import com.lorreno.lcsdk.LCSDK_ConvertListener;

import java.io.File;

public class VideoConverter
{
  /**
   * Static, so every constructor call replaces the converter that all instances use.
   */
  private static LCSDK_Convert converter = null;

  public VideoConverter()
  {
    converter = new LCSDK_Convert();
  }

  public int startConversion(LCSDK_ConvertListener listener, String sourcePath, String folder, String name)
  {
    converter.setListener(listener);
    // For example, folder /data and name clip give /data/clip.mp4.
    return converter.startConvert(sourcePath, folder + File.separator + name + ".mp4", 1);
  }

  public int stopConversion()
  {
    return converter.stopConvert();
  }
}

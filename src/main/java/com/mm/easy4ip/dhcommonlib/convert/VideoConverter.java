package com.mm.easy4ip.dhcommonlib.convert;

import com.lorreno.lcsdk.LCSDK_Convert;
import com.lorreno.lcsdk.LCSDK_ConvertListener;

import java.io.File;

public class VideoConverter
{
  /**
   * Static, so each new VideoConverter replaces the converter that every instance uses.
   */
  private static LCSDK_Convert converter = null;

  public VideoConverter()
  {
    converter = new LCSDK_Convert();
  }

  public int startConversion(LCSDK_ConvertListener paramConvertCallback, String paramString1, String paramString2, String paramString3)
  {
    converter.setListener(paramConvertCallback);
    // Example: folder "/v", name "clip" gives "/v/clip.mp4".
    return converter.startConvert(paramString1, paramString2 + File.separator + paramString3 + ".mp4", 1);
  }

  public int stopConversion()
  {
    return converter.stopConvert();
  }
}

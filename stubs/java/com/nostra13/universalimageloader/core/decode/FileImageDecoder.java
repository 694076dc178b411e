// Stand-in for the file decoding hook of the image loader build the app was made with, which
// Universal Image Loader 1.9.5 lacks. The app's FileDecodingImageDecoder applies it to the cached
// image file before the bitmap is decoded.
package com.nostra13.universalimageloader.core.decode;

import java.io.File;

public interface FileImageDecoder {
    /**
     * Returns the file to decode the bitmap from: imageFile itself, or a decoded copy of it.
     */
    File fileImageDecode(File imageFile);
}

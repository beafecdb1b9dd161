package com.baidu.tieba.video.convert;

/**
 * What VideoCompressor tells about a conversion.
 */
public interface ConvertListener {
    void onConvertStart();

    /**
     * The service refused to start; result is its PERFORM_* code.
     */
    void onConvertError(int result);

    void onConvertSuccess();

    void onConvertFailed();

    void onConvertProgress(int progress);

    void onConvertCancelled();
}

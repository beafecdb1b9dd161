package com.baidu.next.tieba.video;

/**
 * Where the next video written goes: the topic it is posted to and whether it is posted as a
 * group resource. Set by the screen that starts the recording; WriteVideoActivityConfig reads
 * them.
 */
public class VideoWriteDefaults {
    public static String topic;
    public static boolean isResource;
}

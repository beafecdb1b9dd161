// Stand-in for the danmaku renderer's bullet collection type, under the obfuscated name com.ralnevio.v4.bo.l of the build the app was written against.
package com.ralnevio.v4.bo;

import java.util.Collection;

/**
 * Bullets, as a parser gives them.
 */
public interface l extends Collection<c> {
}

// Stand-in for the danmaku renderer's bullet list, under the obfuscated name master.flame.danmaku.danmaku.model.android.d of the build the app was written against.
package master.flame.danmaku.danmaku.model.android;

import com.ralnevio.v4.bo.c;
import com.ralnevio.v4.bo.l;

import java.util.ArrayList;

public class d extends ArrayList<c> implements l {
}

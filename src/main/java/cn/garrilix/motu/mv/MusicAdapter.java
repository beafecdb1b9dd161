package cn.garrilix.motu.mv;

import android.content.Context;

import com.baidu.next.tieba.R;

import java.io.File;

/**
 * The music list. Its built-ins are the pack's music/music_1.aac, music/music_2.aac, ... as far as
 * they are there.
 */
public class MusicAdapter extends EffectListAdapter {

    public MusicAdapter(Context context) {
        super(context);
    }

    /**
     * The chosen position, -1 with none.
     */
    public int getSelectedIndex() {
        return getSelected();
    }

    @Override
    protected String getNoneName() {
        return context.getString(R.string.mv_music_none);
    }

    @Override
    protected int getBuiltinCount() {
        int n = 0;
        while (new File(musicPath(n + 1)).exists()) {
            n++;
        }
        return n;
    }

    @Override
    protected String getBuiltinName(int n) {
        return context.getString(R.string.mv_music_builtin, n);
    }

    @Override
    protected String getBuiltinIconPath(int n) {
        return null;
    }

    private String musicPath(int n) {
        return MvEffectHelper.getBuiltinDir(context) + "music/music_" + n + ".aac";
    }
}

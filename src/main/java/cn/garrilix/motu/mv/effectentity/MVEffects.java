package cn.garrilix.motu.mv.effectentity;

import com.ralnevio.v4.media.EffectConfig;

import java.util.ArrayList;

/**
 * An effect folder's "config" file: its icon, its music and the player effects it is made of,
 * each a type and its parameters. EffectConfig reads it and adds the effects as the player takes
 * them.
 */
public class MVEffects extends BaseEntity {

    public static class Effect extends BaseEntity {
        private int type;
        private Params params;

        public int getType() {
            return type;
        }

        public Params getParams() {
            return params;
        }
    }

    private String icon;
    private String music;
    private ArrayList<Effect> effects;
    private transient ArrayList<EffectConfig.EffectEntry> effectsKV2Player;

    /**
     * The music file of the effect, null or empty when it has none.
     */
    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public ArrayList<Effect> getEffects() {
        return effects;
    }

    /**
     * The effects as the player's AddEffections takes them.
     */
    public ArrayList<EffectConfig.EffectEntry> getEffectsKV2Player() {
        return effectsKV2Player;
    }

    public void setEffectsKV2Player(ArrayList<EffectConfig.EffectEntry> effectsKV2Player) {
        this.effectsKV2Player = effectsKV2Player;
    }
}

/*
 * Loads the JSON file named config from an effect folder into MVEffects and resolves its music
 * path against that folder. It then flattens each effect's parameters into the key=value string
 * that the player reads, stamped to run across the whole video. loadEffects is the entry point,
 * and readText and EffectEntry only serve it.
 */
package com.ralnevio.v4.media;

import android.text.TextUtils;

import cn.garrilix.motu.mv.effectentity.BaseEntity;
import cn.garrilix.motu.mv.effectentity.MVEffects;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads an effect folder for the player.
 */
public class EffectConfig {

    /**
     * One effect as the player takes it: its type and its parameters as "key=value;key=value".
     */
    public static class EffectEntry {
        private final int type;
        private final String params;

        public EffectEntry(int type, String params) {
            this.type = type;
            this.params = params;
        }

        public int getType() {
            return type;
        }

        public String getParams() {
            return params;
        }
    }

    /**
     * Reads dir/config for a video of durationMs. The music becomes a path in the folder; each effect
     * runs from 0 to the end of the video. Null for no folder or a
     * config that cannot be read.
     */
    public static MVEffects loadEffects(String dir, long durationMs) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        // The file must be named exactly config and be a regular file; a directory of that name
        // also ends in null.
        File config = new File(dir, "config");
        if (!config.isFile()) {
            return null;
        }
        MVEffects effects;
        try {
            effects = (MVEffects) BaseEntity.fromString(readText(config), MVEffects.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        if (effects == null) {
            return null;
        }
        // A relative name is joined to the folder: with dir "/sdcard/fx" and music "bgm.mp3" it
        // becomes "/sdcard/fx/bgm.mp3". An absolute path is kept as it is.
        if (!TextUtils.isEmpty(effects.getMusic()) && !new File(effects.getMusic()).isAbsolute()) {
            effects.setMusic(new File(dir, effects.getMusic()).getPath());
        }
        ArrayList<EffectEntry> entries = new ArrayList<EffectEntry>();
        if (effects.getEffects() != null) {
            Gson gson = new Gson();
            for (MVEffects.Effect effect : effects.getEffects()) {
                StringBuilder params = new StringBuilder();
                if (effect.getParams() != null) {
                    JsonObject json = gson.toJsonTree(effect.getParams()).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        // Only primitive values are written, so nested objects, arrays and JSON
                        // nulls are dropped. For example, params alpha 0.5 and mode "a" give
                        // "alpha=0.5;mode=a;".
                        if (e.getValue().isJsonPrimitive()) {
                            params.append(e.getKey()).append('=').append(e.getValue().getAsString()).append(';');
                        }
                    }
                }
                // This is always appended last and without a trailing semicolon. With durationMs
                // 15000 the string ends "starttime=0;endtime=15000"; any starttime already in
                // params stays earlier in the string.
                params.append("starttime=0;endtime=").append(durationMs);
                entries.add(new EffectEntry(effect.getType(), params.toString()));
            }
        }
        // The list is set even when it is empty, so the player gets an empty list rather than
        // null.
        effects.setEffectsKV2Player(entries);
        return effects;
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) > 0) {
                text.append(buffer, 0, n);
            }
            return text.toString();
        } finally {
            // Closing the underlying stream is enough, because the reader holds no other resource.
            in.close();
        }
    }
}

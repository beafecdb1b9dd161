/*
 * A plain Gson bean for an effect's parameter block: each setting is kept as the raw string from
 * the JSON, and clips holds a list of ClipData entries. Gson matches JSON keys to field names as
 * written, so renaming a field changes the key it expects. toString from BaseEntity leaves out
 * fields that are still null.
 */
package cn.garrilix.motu.mv.effectentity;

import java.io.Serializable;
import java.util.ArrayList;

public class Params extends BaseEntity {
    /**
     * Ease-in and ease-out bounds, font size and position are all unparsed strings, and each is
     * null when the JSON omits its key.
     */
    private String ease_in_start_time;
    private String ease_in_end_time;
    private String ease_out_start_time;
    private String ease_out_end_time;
    private String font_size;
    private String xPos;
    private String yPos;

    /**
     * These are also plain strings; this class does no parsing or range checks.
     */
    private String music_style;
    private String text;
    private String alpha;

    /**
     * Null unless the JSON has a clips array or setClips is called.
     */
    private ArrayList<ClipData> clips;


    /**
     * Transform settings; this speed is separate from each ClipData's own speed.
     */
    private String angle;
    private String times;
    private String speed;
    private String repeat;
    private String scale_x;
    private String scale_y;
    private String translate_x;
    private String translate_y;


    /**
     * Like every field here, these stay null until set, and the getters return null rather than a
     * default.
     */
    private String saturation;
    private String brightness;
    private String grid;

    private String intensity;

    /**
     * Kept exactly as read; callers must convert them before doing any arithmetic.
     */
    private String threshold;
    private String quantization_levels;

    private String radius;
    private String pixels;
    private String sigma;
    private String mixPercent;


    public String getMusic_style() {
        return music_style;
    }

    public void setMusic_style(String music_style) {
        this.music_style = music_style;
    }
    
    
    public String getAlpha() {
		return alpha;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }



    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }


    public String getScale_x() {
        return scale_x;
    }

    public void setScale_x(String scale_x) {
        this.scale_x = scale_x;
    }

    public String getScale_y() {
        return scale_y;
    }

    public void setScale_y(String scale_y) {
        this.scale_y = scale_y;
    }

    public String getTranslate_x() {
        return translate_x;
    }

    public void setTranslate_x(String translate_x) {
        this.translate_x = translate_x;
    }

    public String getTranslate_y() {
        return translate_y;
    }

    public void setTranslate_y(String translate_y) {
        this.translate_y = translate_y;
    }


    public String getSaturation() {
        return saturation;
    }

    public void setSaturation(String saturation) {
        this.saturation = saturation;
    }

    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }


    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getQuantization_levels() {
        return quantization_levels;
    }

    public void setQuantization_levels(String quantization_levels) {
        this.quantization_levels = quantization_levels;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getPixels() {
        return pixels;
    }

    public void setPixels(String pixels) {
        this.pixels = pixels;
    }

    public String getSigma() {
        return sigma;
    }

    public void setSigma(String sigma) {
        this.sigma = sigma;
    }

    public String getMixPercent() {
        return mixPercent;
    }

    public void setMixPercent(String mixPercent) {
        this.mixPercent = mixPercent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFont_size() {
        return font_size;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }

    public String getEase_in_start_time() {
        return ease_in_start_time;
    }

    public void setEase_in_start_time(String ease_in_start_time) {
        this.ease_in_start_time = ease_in_start_time;
    }

    public String getEase_in_end_time() {
        return ease_in_end_time;
    }

    public void setEase_in_end_time(String ease_in_end_time) {
        this.ease_in_end_time = ease_in_end_time;
    }

    public String getEase_out_start_time() {
        return ease_out_start_time;
    }

    public void setEase_out_start_time(String ease_out_start_time) {
        this.ease_out_start_time = ease_out_start_time;
    }

    public String getEase_out_end_time() {
        return ease_out_end_time;
    }

    public void setEase_out_end_time(String ease_out_end_time) {
        this.ease_out_end_time = ease_out_end_time;
    }

    /**
     * The accessor names keep the field spelling, so xPos pairs with getxPos and setxPos.
     */
    public String getxPos() {
        return xPos;
    }

    public void setxPos(String xPos) {
        this.xPos = xPos;
    }

    public String getyPos() {
        return yPos;
    }

    public void setyPos(String yPos) {
        this.yPos = yPos;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this Params.
     */
    public ArrayList<ClipData> getClips() {
        return clips;
    }

    /**
     * Stores the given list reference, null included.
     */
    public void setClips(ArrayList<ClipData> clips) {
        this.clips = clips;
    }
    
    /**
     * A non-static inner class, so each instance holds a reference to an enclosing Params.
     */
    public class ClipData implements Serializable {
        private String source_time_range;
        /**
         * A per-clip value, independent of the outer speed field.
         */
        private String speed;

        public String getSource_time_range() {
            return source_time_range;
        }

        public void setSource_time_range(String source_time_range) {
            this.source_time_range = source_time_range;
        }


        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

    }
}

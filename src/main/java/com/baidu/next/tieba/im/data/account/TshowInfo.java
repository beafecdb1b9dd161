/*
 * Holds a protobuf-style message with three string fields (icon, name and url) and a Builder that
 * carries them in and out. Values are set on the Builder one at a time or copied from an existing
 * message. build() then turns them into an immutable instance. The no-argument build() replaces
 * any unset field with an empty string, while build(false) keeps nulls as they are.
 */
package com.baidu.next.tieba.im.data.account;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TshowInfo extends Message
{
    public static final String DEFAULT_ICON = "";
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_URL = "";
	@ProtoField(tag=1, type=Message.Datatype.STRING)
    public final String icon;
	@ProtoField(tag=2, type=Message.Datatype.STRING)
    public final String name;
	@ProtoField(tag=3, type=Message.Datatype.STRING)
    public final String url;

    /**
     * When paramBoolean is true, each null Builder field becomes an empty string, so a message
     * built with no url set has url equal to "" rather than null. When it is false, the three
     * values are copied unchanged, nulls included.
     */
    private TshowInfo(Builder builder, boolean paramBoolean)
    {
        super(builder);
        if (paramBoolean)
        {
            if (builder.icon == null)
                this.icon = "";
            else
                this.icon = builder.icon;
            if (builder.name == null)
                this.name = "";
            else
                this.name = builder.name;
            if (builder.url == null)
                this.url = "";
            else
                this.url = builder.url;
            return;
        }
        this.icon = builder.icon;
        this.name = builder.name;
        this.url = builder.url;
    }

    public static final class Builder extends Message.Builder<TshowInfo>
    {
        public String icon;
        public String name;
        public String url;

        public Builder()
        {
        }

        public Builder(TshowInfo message)
        {
            super(message);
            // A null message leaves every field null, the same as the no-argument constructor.
            if (message == null)
                return;
            this.icon = message.icon;
            this.name = message.name;
            this.url = message.url;
        }

        // wire-runtime 1.2.0 sets each parsed field through its method here.
        public Builder icon(String icon) { this.icon = icon; return this; }
        public Builder name(String name) { this.name = name; return this; }
        public Builder url(String url) { this.url = url; return this; }

        @Override
        public TshowInfo build() {
            // wire-runtime 1.2.0 parses through build(); unset fields then take their defaults.
            return build(true);
        }

        public TshowInfo build(boolean paramBoolean)
        {
            return new TshowInfo(this, paramBoolean);
        }
    }
}
